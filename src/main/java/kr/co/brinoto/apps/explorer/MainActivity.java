/*
 * Runs the native side's permission requests and open/save file browsing inside one activity that
 * the extension functions start after setting the static sDialogKind. onCreate branches on that
 * kind. It either finishes at once and reports a result, or stays open while a notice dialog, a
 * system permission prompt or the file explorer is showing. onRequestPermissionsResult continues
 * those flows: a grant leads to a status event or the explorer, and a denial leads to a dialog
 * that offers the app's settings page. Results go back through FileExplorerExtension.context as
 * status events, with the code naming the request and the level naming the outcome. The language
 * choice and the permission notice flag persist in the "app_setting_status" preferences.
 */
package kr.co.brinoto.apps.explorer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import java.io.File;
import java.util.Locale;

import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.FileExplorer;

public class MainActivity extends Activity {
    /**
     *  ROOT 경로 설정
     */
    public static final String ROOT_DIR = "CodingStory";
    /**
     * Computed once, when the class loads; if external storage is /storage/emulated/0, this is
     * /storage/emulated/0/CodingStory.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_DIR;

    /**
     * Each value selects one branch of onCreate; None makes the activity finish straight away.
     */
    public enum DialogKind { None, Permission, Open, Save, CameraPermission, MicePermission, StoragePermission };

    /**
     * Read by onCreate and onRequestPermissionsResult, so callers must set it before starting the
     * activity; a switch on a null value throws NullPointerException.
     */
    public static DialogKind sDialogKind;
    public static String sFilePath;
    public static String sCurrentPrjName = "";
    public static byte[] sFileDataBytes = null;

    /**
     * Assigned in onCreate and read by OpenFunction, by the settings dialog and by the file
     * explorer; it stays null until the first onCreate.
     */
    public static MainActivity sMainActivity;
    /**
     * Replaced each time openFileExplorer runs.
     */
    private static FileExplorer sFileExplorer;

    /**
     * The extension's host activity; its resources supply every dialog message and button label
     * shown here.
     */
    private Activity mAppEntry;

    /**
     * Set when the user leaves for settings from the camera denial dialog, so the next
     * CameraPermission launch that finds the permission held reports AllowAndNotice once instead
     * of AlreadyAllow.
     */
    private static boolean sIsAppSettingCamera = false;
    public static final String TAG = "MainActivity";
    /**
     * The next three values are levels of status events; PERMISSION and the three *_PERMISSION
     * values below them are the codes.
     */
    private static final String ALLOW = "Allow";
    private static final String ALLOW_AND_NOTICE = "AllowAndNotice";
    private static final String ALREADY_ALLOW = "AlreadyAllow";
    private static final String PERMISSION = "Permission";
    private static final String CAMERA_PERMISSION = "CameraPermission";
    private static final String MICE_PERMISSION = "MicePermission";
    private static final String STORAGE_PERMISSION = "StoragePermission";

    /** 퍼미션 요청 code */
    /** 퍼미션 묶음 */
    public static final int REQUEST_PERMISSION_ALL        = 1;
    /** 저장소 퍼미션 */
    public static final int REQUEST_PERMISSION_STORAGE    = 2;
    /** 카메라 퍼미션 */
    public static final int REQUEST_PERMISSION_CAMERA     = 3;
    /** 마이크 퍼미션 **/
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 4;

    /**
     * Any dialog or prompt opened here finishes the activity from its own callback, not from this
     * method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting a window feature is only allowed before any content is set, so this comes
        // right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must be taken before any branch below can show a dialog, because those dialogs read
        // their strings from it.
        mAppEntry = FileExplorerExtension.context.getActivity();
        sMainActivity = this;

        switch (sDialogKind) {
            case None:
                finish();
                break;
            case Permission:
                // Runtime permissions exist only from API 23; below that they are granted at
                // install, so success is reported at once with the SDK level as the level, for
                // example "22".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The flag defaults to false, so the notice dialog appears until the user
                    // confirms it with its box ticked; after that the request goes straight out.
                    if(getPermissionPreferences() == false) {
                        noticeAppPermission();
                    }else{
                        requestAppPermission();
                    }
                }else{
                    finish();
                    FileExplorerExtension.context.dispatchStatusEventAsync(PERMISSION, "" + Build.VERSION.SDK_INT);
                }
                break;
            case Open:
            case Save:
                // Applies the stored language before the explorer is built; this runs only on API
                // 24 and up.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setAppLanguage();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Write and read are each requested on their own under
                    // REQUEST_PERMISSION_STORAGE, and the result handler asks for read once write
                    // is held. The explorer therefore opens only when both are granted.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                    }else{
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                        }else {
                            openFileExplorer(sDialogKind);
                        }
                    }
                }else{
                    openFileExplorer(sDialogKind);
                }
                break;
            case CameraPermission:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A denial is handled in onRequestPermissionsResult; a held permission is
                    // reported here as AlreadyAllow, or once as AllowAndNotice after a trip to
                    // settings.
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                    }else{
                        finish();
                        if(sIsAppSettingCamera == true) {
                            FileExplorerExtension.context.dispatchStatusEventAsync(CAMERA_PERMISSION, ALLOW_AND_NOTICE);
                            // Cleared so that later launches report AlreadyAllow again.
                            sIsAppSettingCamera = false;
                        }else{
                            FileExplorerExtension.context.dispatchStatusEventAsync(CAMERA_PERMISSION, ALREADY_ALLOW);
                        }
                    }
                }else{
                    finish();
                    FileExplorerExtension.context.dispatchStatusEventAsync(CAMERA_PERMISSION, ALREADY_ALLOW);
                }
                break;
            case MicePermission:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_RECORD_AUDIO);
                    }else{
                        finish();
                        FileExplorerExtension.context.dispatchStatusEventAsync(MICE_PERMISSION, ALLOW);
                    }
                }else{
                    finish();
                    FileExplorerExtension.context.dispatchStatusEventAsync(MICE_PERMISSION, ALLOW);
                }
                break;
            case StoragePermission:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int storageCheck_write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int storageCheck_read  = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    // If either one is missing, both are asked for in one prompt, with write first
                    // in the array.
                    if (storageCheck_write == PackageManager.PERMISSION_DENIED || storageCheck_read == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                        return;
                    }else{
                        finish();
                        FileExplorerExtension.context.dispatchStatusEventAsync(STORAGE_PERMISSION, ALLOW);
                        return;
                    }
                }else{
                    finish();
                    FileExplorerExtension.context.dispatchStatusEventAsync(STORAGE_PERMISSION, ALLOW);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Matches the request code given to requestPermissions. A grant either reports success and
     * finishes, or continues the open/save flow. A denial shows the settings dialog, whose buttons
     * finish the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_ALL: {
                Log.e(TAG, "ALL");

                boolean allowed = true;
                // The first result that is not granted shows one dialog and stops the loop. For
                // [GRANTED, DENIED, GRANTED], nothing is dispatched here; the dialog's buttons
                // send the PERMISSION event instead.
                for (int result : grantResults) {
                    // 퍼미션 거절
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        showPermissionSettingDialog(mAppEntry.getResources().getString(R.string.msg_request_permission),mAppEntry.getResources().getString(R.string.btn_setting_later),REQUEST_PERMISSION_ALL);
                        allowed = false;
                        break;
                    }
                }

                // 퍼미션 승인
                if (allowed) {
                    FileExplorerExtension.context.dispatchStatusEventAsync(PERMISSION, "" + Build.VERSION.SDK_INT);
                    finish();
                }

                break;
            }
            case REQUEST_PERMISSION_STORAGE: {
                Log.e(TAG, "STORAGE");

                // Here grantResults[0] is the write permission, because the StoragePermission
                // branch of onCreate lists it first.
                if (sDialogKind == DialogKind.StoragePermission) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        showPermissionSettingDialog(mAppEntry.getResources().getString(R.string.msg_request_storage_permission_block_color),mAppEntry.getResources().getString(R.string.btn_setting_close),REQUEST_PERMISSION_STORAGE);
                    } else {
                        finish();
                        FileExplorerExtension.context.dispatchStatusEventAsync(STORAGE_PERMISSION, ALLOW);
                    }
                } else {
                    // 퍼미션 거절
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial during open/save uses a different message from the
                        // StoragePermission case above.
                        showPermissionSettingDialog(mAppEntry.getResources().getString(R.string.msg_request_storage_permission),mAppEntry.getResources().getString(R.string.btn_setting_close),REQUEST_PERMISSION_STORAGE);
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        // Write is held now: read is asked for next, as onCreate does.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                    } else {
                        openFileExplorer(sDialogKind);
                    }
                }

                break;
            }
            case REQUEST_PERMISSION_CAMERA: {
                Log.e(TAG, "CAMERA");

                // 퍼미션 거절
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // This code also sets sIsAppSettingCamera if the user picks the settings
                    // button.
                    showPermissionSettingDialog(mAppEntry.getResources().getString(R.string.msg_request_camera_permission),mAppEntry.getResources().getString(R.string.btn_setting_close),REQUEST_PERMISSION_CAMERA);
                }else{ // 퍼미션 승인
                    finish();
                    // A grant from the prompt reports AllowAndNotice, while a permission already
                    // held in onCreate reports AlreadyAllow.
                    FileExplorerExtension.context.dispatchStatusEventAsync(CAMERA_PERMISSION, ALLOW_AND_NOTICE);
                }

                break;
            }
            case REQUEST_PERMISSION_RECORD_AUDIO: {
                Log.e(TAG, "RECORD_AUDIO");

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // 퍼미션 거절
                    showPermissionSettingDialog(mAppEntry.getResources().getString(R.string.msg_request_mice_permission),mAppEntry.getResources().getString(R.string.btn_setting_close),REQUEST_PERMISSION_RECORD_AUDIO);
                }else{ // 퍼미션 승인
                    finish();
                    FileExplorerExtension.context.dispatchStatusEventAsync(MICE_PERMISSION, ALLOW);
                }
                break;
            }
        }
    }

    /**
     * The dialog is full screen and cannot be cancelled, so its confirm button is the only way
     * forward: it stores the checkbox state and then requests the permissions.
     */
    private void noticeAppPermission() {
        final Dialog noticePermissionDialog = new Dialog(this, android.R.style.Theme_Translucent);
        noticePermissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noticePermissionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        noticePermissionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        noticePermissionDialog.setCancelable(false);
        noticePermissionDialog.setCanceledOnTouchOutside(false);
        noticePermissionDialog.setContentView(R.layout.permission_dialog);

        final CheckBox checkBox = (CheckBox) noticePermissionDialog.findViewById(R.id.permission_check_flag);
        Button btnConfirm = (Button) noticePermissionDialog.findViewById(R.id.permission_confirm_button);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the dialog is dismissed, a repeated tap does nothing, so the state is saved
                // and the request made only once per dialog.
                if (noticePermissionDialog.isShowing()) {
                    setPermissionPreferences(checkBox.isChecked());
                    noticePermissionDialog.dismiss();
                    requestAppPermission();
                }
            }
        });

        noticePermissionDialog.show();
    }

    /**
     * Called only from paths already gated on API 23, where checkSelfPermission and
     * requestPermissions are available.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestAppPermission() {
        // When all five are already held, success is reported without a prompt; otherwise all five
        // go in one request under REQUEST_PERMISSION_ALL.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
            FileExplorerExtension.context.dispatchStatusEventAsync(PERMISSION, "" + Build.VERSION.SDK_INT);
            finish();
            return;
        }

        // 필요한 권한과 요청 코드를 넣어서 권한허가요청에 대한 결과를 받아야 한다.
        requestPermissions(new String[]{Manifest.permission.CAMERA
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE         // 쓰기 권한
                        , Manifest.permission.READ_EXTERNAL_STORAGE         // 읽기 권한
                },
                REQUEST_PERMISSION_ALL);
    }

    /**
     * Sets both the default Locale and the host's base context resources to the stored language.
     */
    private void setAppLanguage() {
        String language = getLanguagePreferences();

        // A value shorter than two characters, including the "" default, falls back to "en"; a
        // stored "ko" gives Locale("ko").
        if(language.length() < 2 || language.equals("") || language == "" || language == null) {
            language = "en";
        }

        Context context = FileExplorerExtension.context.getActivity().getBaseContext();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        // Configuration.setLocale exists from API 17; older versions assign the public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * - Open일 경우 파일을 선택하여 열 수 있게 한다.
     */
    private void openFileExplorer(DialogKind dialogKind) {
        // A failure to create the root folder is only logged, and the explorer still opens.
        try {
            if (checkDirectory() == false) {
                makeDirectory();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // The mode is stored in FileExplorer's static field before the explorer is constructed.
        // Any kind other than Open or Save closes the activity instead.
        switch (dialogKind) {
            case Open:
                FileExplorer.sFileExKind = FileExplorer.FileExKind.Normal;
                break;
            case Save:
                FileExplorer.sFileExKind = FileExplorer.FileExKind.Save;
                break;
            default:
                finish();
                return;
        }

        // sMainActivity is this activity here, since onCreate assigned it before reaching this
        // point.
        sFileExplorer = new FileExplorer(sMainActivity);
        sFileExplorer.show();
    }

    public void openProject() {
        FileExplorerExtension.context.dispatchStatusEventAsync("file://" + sFilePath, "Path");
    }

    public boolean checkDirectory() {
        File dir = new File(ROOT_PATH);
        return dir.exists();
    }

    /**
     * Creates ROOT_PATH along with any missing parents only when it is absent, and returns the
     * File either way.
     */
    public File makeDirectory() {
        File dir = new File(ROOT_PATH);

        if (dir.exists() == false) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * permissionCategory is a request code. It controls whether the settings button marks the
     * camera flag, and whether either button sends the PERMISSION event with the SDK level, which
     * happens only for REQUEST_PERMISSION_ALL. Both buttons finish the activity.
     */
    private void showPermissionSettingDialog(String setMessage, String negativeBtnText, final int permissionCategory){
        AlertDialog.Builder builder = new AlertDialog.Builder(sMainActivity);
        builder.setMessage(setMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(mAppEntry.getResources().getString(R.string.btn_setting_permission), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                if(permissionCategory == REQUEST_PERMISSION_CAMERA) {
                    sIsAppSettingCamera = true;
                }
                // 앱 상세 설정 화면으로 이동
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system's details page for this package, built from a "package" URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 0);
                if(permissionCategory == REQUEST_PERMISSION_ALL) {
                    FileExplorerExtension.context.dispatchStatusEventAsync(PERMISSION, "" + Build.VERSION.SDK_INT);
                }
                sMainActivity.finish();
            }
        });
        builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(permissionCategory == REQUEST_PERMISSION_ALL) {
                    FileExplorerExtension.context.dispatchStatusEventAsync(PERMISSION, "" + Build.VERSION.SDK_INT);
                }
                sMainActivity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setLanguagePreferences(String lang) {
        // The language and the permission flag share the "app_setting_status" file.
        SharedPreferences pref = getSharedPreferences("app_setting_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_language", lang);
        editor.apply();
    }

    /**
     * Returns "" when nothing has been stored, which setAppLanguage turns into "en".
     */
    public String getLanguagePreferences() {
        SharedPreferences pref = getSharedPreferences("app_setting_status", MODE_PRIVATE);
        return pref.getString("current_language", "");
    }

    public void setPermissionPreferences(boolean status) {
        SharedPreferences pref = getSharedPreferences("app_setting_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("permission_status", status);
        editor.apply();
    }

    /**
     * Defaults to false, which makes onCreate show the notice dialog before requesting
     * permissions.
     */
    public boolean getPermissionPreferences() {
        SharedPreferences pref = getSharedPreferences("app_setting_status", MODE_PRIVATE);
        return pref.getBoolean("permission_status", false);
    }
}
