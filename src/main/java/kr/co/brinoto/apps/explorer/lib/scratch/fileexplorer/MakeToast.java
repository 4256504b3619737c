/*
 * Keeps one Toast for all viewMessage calls: the first creates it with the application context,
 * and later calls only swap its text and show it again, so a new message replaces the old one
 * instead of queuing behind it.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.content.Context;
import android.widget.Toast;

public class MakeToast extends Toast {
    Context context;
    Toast mToast;
    String msg;

    public MakeToast(Context context) {
        super(context);
        this.context = context;
    }


    public void viewMessage(String msg) {
        this.msg = msg;
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else
            mToast.setText(msg);
        mToast.show();
    }

}
