/*
 * Shows a full-screen notice dialog with Cancel and Apply buttons, for either deleting the checked
 * entries or overwriting a saved file. Callers must set the static sConfirmKind (and sSaveName for
 * Save) before constructing it, because the constructor picks the message from them once and
 * doApply reads them again on click. Apply works through FileExplorer.sFileExplorer: Delete
 * removes the checked entries and refreshes the list, while Save writes the file, closes the
 * explorer if it is open and finishes the main activity.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.brinoto.apps.explorer.MainActivity;
import kr.co.brinoto.apps.explorer.R;

/**
 * @brief  Notice Dialog 창을 위한 클래스
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public final static String TAG = "ConfirmDialog";
    // 파일 탐색기 확인창 종류에 따라 내용 텍스트가 변경됨.
    public static ConfirmKind sConfirmKind;
    // 덮어쓰기로 저장할 파일명. ConfirmKind 가 Save 인 경우에만 사용함.
    public static String sSaveName= "";
    private Context mContext;
    private View mConfirmDialog;
    private TextView mTitle, mContent;
    private Button mBtnCancel, mBtnConfirm;

    public ConfirmDialog(@NonNull Context context) {
        this(context, android.R.style.Theme_Translucent);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        // FULL SCREEN WINDOW
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set here, before setContentView at the end of the
        // constructor, because Android rejects feature requests made after content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LayoutInflater inflater = LayoutInflater.from(context);
        mConfirmDialog = inflater.inflate(R.layout.confirm_dialog, null);

        mTitle = (TextView) mConfirmDialog.findViewById(R.id.confirm_dialog_title_text);
        mContent = (TextView) mConfirmDialog.findViewById(R.id.confirm_dialog_content_text);
        mBtnCancel = (Button) mConfirmDialog.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mConfirmDialog.findViewById(R.id.btn_apply);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        String title = mContext.getResources().getString(R.string.title_notice);
        String content = "";
        // A kind that is neither Delete nor Save leaves the message empty.
        if (sConfirmKind == ConfirmKind.Delete) {
            content = mContext.getResources().getString(R.string.content_delete);
        } else if (sConfirmKind == ConfirmKind.Save) {
            content = mContext.getResources().getString(R.string.content_overwrite);
        }

        mTitle.setText(title);
        mContent.setText(content);

        setContentView(mConfirmDialog);
    }

    private void doApply() {
        if (sConfirmKind == ConfirmKind.Delete) {
            // On failure the dialog stays open, so the user can retry or cancel.
            boolean isSuccess = FileExplorer.sFileExplorer.deleteCheckedList();
            if (isSuccess) {
                dismiss();
                FileExplorer.sFileExplorer.updateFileList();
            }
        } else if (sConfirmKind == ConfirmKind.Save) {
            boolean isSuccess = FileExplorer.sFileExplorer.saveFile(sSaveName);
            if (isSuccess) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_complete_overwrite), Toast.LENGTH_SHORT).show();
                // Cleared so that a later confirmation cannot reuse this name.
                sSaveName = "";
                dismiss();
                // The explorer is only open when the save started from it, so it is dismissed only
                // in that case.
                if (FileExplorer.sFileExplorer.isShowing()) {
                    FileExplorer.sFileExplorer.dismiss();
                }
                MainActivity.sMainActivity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; any other id is ignored.
        if (v != null) {
            int eventSource = v.getId();
            if (eventSource == R.id.btn_cancel) {
                dismiss();
            } else if (eventSource == R.id.btn_apply) {
                doApply();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike Cancel, Back also finishes the main activity.
        super.onBackPressed();
        dismiss();
        MainActivity.sMainActivity.finish();
    }

    public enum ConfirmKind {Delete, Save}
}
