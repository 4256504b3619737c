/*
 * Turns the first string argument into a DialogKind and launches MainActivity, which requests the
 * matching permission and later reports the outcome as a status event. An unrecognised name, or
 * one that cannot be read, becomes None, so the activity closes without sending anything.
 */
package kr.co.brinoto.apps.explorer;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class PermissionFunction implements FREFunction {
    /**
     * 함수가 여러개일 경우, TAG를 두어서 현재 호출된 함수가 무엇인지를 쉽게 파악할 수 있도록 한다.
     */
    private static final String TAG = "PermissionFunction";

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        // Stays "" if reading the argument fails, so the chain below selects None.
        String arg = "";

        try {
            arg = args[0].getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(arg.equals("Permission")) {
            MainActivity.sDialogKind = MainActivity.DialogKind.Permission;
        }else if(arg.equals("CameraPermission")) {
            MainActivity.sDialogKind = MainActivity.DialogKind.CameraPermission;
        }else if(arg.equals("MicePermission")) {
            MainActivity.sDialogKind = MainActivity.DialogKind.MicePermission;
        }else if(arg.equals("StoragePermission")) {
            MainActivity.sDialogKind = MainActivity.DialogKind.StoragePermission;
        }else{
            MainActivity.sDialogKind = MainActivity.DialogKind.None;
        }

        // Returns before any permission is decided; the outcome arrives later as a status event.
        Intent intent = new Intent(ctx.getActivity(), MainActivity.class);
        ctx.getActivity().startActivity(intent);

        return null;
    }
}
