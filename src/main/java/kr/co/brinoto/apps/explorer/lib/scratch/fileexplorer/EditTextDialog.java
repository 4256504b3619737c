/*
 * Shows a full-screen dialog with a single text field, used to create a folder, rename an entry or
 * save the project. The static sEditTextKind must be set before construction, because it selects
 * the title and, for Save, prefills the current project name. A TextWatcher undoes any edit that
 * adds a forbidden character. Apply first requires a non-empty name with no ".sb2" in it, then
 * calls FileExplorer.sFileExplorer for the chosen kind. A Save whose name already exists is handed
 * to ConfirmDialog through its static fields. A new name is saved directly, and the main activity
 * is then finished.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.brinoto.apps.explorer.MainActivity;
import kr.co.brinoto.apps.explorer.R;

/**
 * @brief  EditText 를 사용하는 Dialog 창을 위한 클래스
 */
public class EditTextDialog extends Dialog implements View.OnClickListener {
    public final static String TAG = "EditTextDialog";
    // 파일 탐색기 Edit Text 창 종류에 따른 타이틀 텍스트 변경.
    public static EditTextKind sEditTextKind;
    private Context mContext;
    private View mEditTextDialog;

    private TextView mTitle;
    private EditText mContent;
    private Button mBtnCancel, mBtnApply;

    public EditTextDialog(@NonNull Context context) {
        this(context, android.R.style.Theme_Translucent);
    }

    public EditTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        // FULL SCREEN WINDOW
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LayoutInflater inflater = LayoutInflater.from(context);
        mEditTextDialog = inflater.inflate(R.layout.edit_text_dialog, null);

        mTitle = (TextView) mEditTextDialog.findViewById(R.id.edit_text_dialog_title_text);
        mContent = (EditText) mEditTextDialog.findViewById(R.id.edit_text_dialog_content_input_field);
        // Only the raw input type changes, which turns off keyboard suggestions for the name.
        mContent.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The watcher is attached before the Save prefill below, so the prefilled name also passes
        // the character check; one holding a listed character is reset to the empty text from
        // before the change.
        mContent.addTextChangedListener(makeTextWatcher());

        mBtnCancel = (Button) mEditTextDialog.findViewById(R.id.btn_cancel);
        mBtnApply = (Button) mEditTextDialog.findViewById(R.id.btn_apply);

        mBtnCancel.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);

        String title = "";
        if (sEditTextKind == EditTextKind.Create) {
            title = mContext.getResources().getString(R.string.title_new_folder);
        } else if (sEditTextKind == EditTextKind.Rename) {
            title = mContext.getResources().getString(R.string.title_change_name);
        } else if (sEditTextKind == EditTextKind.Save) {
            title = mContext.getResources().getString(R.string.title_save_project);
            // Prefilling the current name means that confirming it unchanged finds the existing
            // file and leads to the overwrite confirmation.
            mContent.setText(MainActivity.sCurrentPrjName);
        }

        mTitle.setText(title);

        setContentView(mEditTextDialog);
    }

    /**
     * 유효한 입력값인지 확인하기 위해 최소 한글자 이상 글자가 있는지 확인함
     * @param inputText EditText 에 입력된 문자열
     * @return 문자열의 길이가 0보다 크면 true, 0이면 false
     */
    private boolean checkEditTextLength(String inputText) {
        // Rename and Save share one message; an unset kind leaves the toast empty.
        String toastMsg = "";
        boolean isValid;

        if (sEditTextKind == EditTextKind.Create) {
            toastMsg = mContext.getResources().getString(R.string.msg_input_folder_name);
        } else if (sEditTextKind == EditTextKind.Rename) {
            toastMsg = mContext.getResources().getString(R.string.msg_input_file_name);
        } else if (sEditTextKind == EditTextKind.Save) {
            toastMsg = mContext.getResources().getString(R.string.msg_input_file_name);
        }

        // Only zero length fails, so a name of spaces, such as " ", passes.
        if (inputText.length() != 0 && inputText != null) {
            isValid = true;
        } else {
            isValid = false;
            Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    private boolean checkExtension(String inputText) {
        boolean isValid;

        // The check matches anywhere in the name, not only at the end: both "demo.sb2" and
        // "a.sb2x" are rejected.
        if (inputText.contains(".sb2")) {
            isValid = false;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_not_allow_sb2), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 각각의 경우에 따라 기능을 수행하는 부분.
     * CREATE -> 폴더 생성
     * RENAME -> 파일명 변경
     * SAVE -> 입력한 파일명으로 프로젝트 파일을 저장. 같은 이름의 파일이 있으면 덮어쓰기 확인창을 띄움
     */
    private void doApply() {
        String inputText = mContent.getText().toString();

        // The && stops at the first failed check, so an empty name shows one toast and never
        // reaches the extension check.
        if (checkEditTextLength(inputText) && checkExtension(inputText)) {
            if (sEditTextKind == EditTextKind.Create) {
                boolean isSuccess = FileExplorer.sFileExplorer.createNewDir(inputText);
                // On failure the dialog stays open with the typed name, ready for correction.
                if (isSuccess) {
                    dismiss();
                    FileExplorer.sFileExplorer.updateFileList();
                }
            } else if (sEditTextKind == EditTextKind.Rename) {
                boolean isSuccess = FileExplorer.sFileExplorer.reNameTo(inputText);
                if (isSuccess) {
                    dismiss();
                    FileExplorer.sFileExplorer.updateFileList();
                }
            } else if (sEditTextKind == EditTextKind.Save) {
                // When the name exists, this dialog is not dismissed, so it stays under the
                // confirmation; an overwrite that succeeds there finishes the activity.
                boolean isExist = FileExplorer.sFileExplorer.isExistCheck(inputText);
                if (isExist) {
                    // Both static fields are set before constructing ConfirmDialog, because its
                    // constructor reads the kind to choose its message.
                    ConfirmDialog.sSaveName = inputText;
                    ConfirmDialog.sConfirmKind = ConfirmDialog.ConfirmKind.Save;
                    ConfirmDialog save = new ConfirmDialog(mContext);
                    save.show();
                } else {
                    boolean isSuccess = FileExplorer.sFileExplorer.saveFile(inputText);
                    if (isSuccess) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_complete_save), Toast.LENGTH_SHORT).show();
                        dismiss();

                        // The explorer may also be open over the main screen; it is closed first
                        // so finishing the activity leaves nothing on top.
                        if (FileExplorer.sFileExplorer.isShowing()) { // 탐색기에서 호출한 경우에만 !!!!!
                            FileExplorer.sFileExplorer.dismiss();
                        }

                        MainActivity.sMainActivity.finish();
                    }
                }
            }
        }
    }

    private TextWatcher makeTextWatcher() {
        TextWatcher watcher = new TextWatcher() {

            // Holds the full text as it was before the current edit, refreshed by
            // beforeTextChanged on every change.
            private String mBeforeStr;
            // 사용할 수 없는 특수문자 리스트. 입력이 되었을 때 리스트 안의 품목이 있는지 확인함.
            private String[] mNotUsableChar = {"\\", "|", ":", "*", "?", "<", ">", "/", "\""};

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mBeforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();

                for (String notUsableChar : mNotUsableChar) {
                    if (name.contains(notUsableChar)) {
                        // Calling setText here runs this watcher again with the restored text.
                        // That text holds no listed character, so the second pass changes nothing
                        // and the recursion stops, but its beforeTextChanged overwrites mBeforeStr,
                        // so the restored text is kept aside first. A paste containing one listed
                        // character is thrown away whole, and the caret moves to the end.
                        String restoredStr = mBeforeStr;
                        mContent.setText(restoredStr);
                        mContent.setSelection(restoredStr.length());

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_not_allow_char) + " [ \\ | : * ? < > / \" ]", Toast.LENGTH_SHORT).show();
                        // Stopping at the first match gives one restore and one toast per edit,
                        // even if the edit added several listed characters.
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        return watcher;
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
        // Unlike Cancel, Back also finishes the main activity, so leaving the dialog this way
        // closes the screen that opened it.
        super.onBackPressed();
        dismiss();
        MainActivity.sMainActivity.finish();
    }

    public enum EditTextKind {Create, Rename, Save}
}
