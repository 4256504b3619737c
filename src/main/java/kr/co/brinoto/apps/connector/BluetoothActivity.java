package kr.co.brinoto.apps.connector;

import android.app.Activity;
import android.os.Bundle;

import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

/**
 * Description : Bluetooth 장치 목록 Dialog 를 띄우는 Activity
 * Connect starts it, and the dialog, Handler_Bluetooth and Connect close it through the statics.
 */
public class BluetoothActivity extends Activity {

    public static BluetoothActivity sBluetoothActivity = null;
    public static BluetoothDialog sBluetoothDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sBluetoothActivity = this;
        sBluetoothDialog = new BluetoothDialog(this, android.R.style.Theme_Translucent);
        sBluetoothDialog.show();
    }
}
