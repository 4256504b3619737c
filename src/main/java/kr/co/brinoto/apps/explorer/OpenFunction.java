/*
 * Starts the open flow: it makes sure the CodingStory folder exists, sets the kind to Open, and
 * launches MainActivity, which checks storage permissions and then shows the explorer. It depends
 * on sMainActivity, which exists only after MainActivity has been created once.
 */
package kr.co.brinoto.apps.explorer;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class OpenFunction implements FREFunction {
    /**
     * 함수가 여러개일 경우, TAG를 두어서 현재 호출된 함수가 무엇인지를 쉽게 파악할 수 있도록 한다.
     */
    private static final String TAG = "OpenFunction";

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        Log.e(TAG, "call()");

        if (MainActivity.sMainActivity.checkDirectory() == false) {
            MainActivity.sMainActivity.makeDirectory();
        }

        // Must be set before startActivity, because MainActivity.onCreate switches on this value.
        MainActivity.sDialogKind = MainActivity.DialogKind.Open;

        Intent intent = new Intent(ctx.getActivity(), MainActivity.class);
        ctx.getActivity().startActivity(intent);

        return null;
    }
}
