/*
 * Shows a full-screen, translucent dialog that the back button can't dismiss. It is built from the
 * progress_bar_dialog layout, with the title set to Pasting... and the content to 100%. All setup
 * happens in the constructor, and the class offers no method to change either text afterwards.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.brinoto.apps.explorer.R;

public class ProgressBarDialog extends Dialog {
    public static final String TAG = "ProgressBarDialog";
    private Context mContext;

    private View mProgressBarDialog;
    private TextView mTitle;
    private TextView mContent;

    public ProgressBarDialog(@NonNull Context context) {
        // Without an explicit theme, Theme_Translucent is used so the screen behind shows through.
        this(context, android.R.style.Theme_Translucent);
    }

    public ProgressBarDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        // 다이얼로그 윈도우 타이틀 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 다이얼로그 화면 전체하게 사용
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 다이얼로그 키보드 너비조절
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 다이얼로그 백버튼으로 안닫기
        setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        mProgressBarDialog = inflater.inflate(R.layout.progress_bar_dialog, null);

        mTitle = (TextView) mProgressBarDialog.findViewById(R.id.progress_dialog_title_text);
        mTitle.setText("Pasting...");
        mContent = (TextView) mProgressBarDialog.findViewById(R.id.progress_dialog_content_text);
        mContent.setText("100%");

        setContentView(mProgressBarDialog);
    }
}
