/*
 * Shows status toasts for Bluetooth progress messages and reports connection changes to the AIR
 * side as "connect" status events. One toast is created lazily and reused, so a new status
 * replaces the text of the previous one instead of stacking. On disconnect it releases only the
 * receivers and service bindings whose flags show they were registered, clears the device check
 * values, resets the shared board state, then dispatches "false".
 */
package kr.co.brinoto.apps.connector;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Service;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

public class Handler_Bluetooth extends Handler {

	@SuppressWarnings("unused")
	private static final String TAG = "Handler_Bluetooth";

	/**
	 * Created on the first message and reused afterwards; later messages only change its text.
	 */
	private Toast mToast;
	private Activity appEntry;


	public Handler_Bluetooth(Activity entry) {
		this.appEntry = entry;
	}


    @Override
    public void handleMessage(Message msg) {
        // MSG_BLUETOOTH_CONECT and any other value reach default and do nothing.
        switch (msg.what) {
			case Constants.MSG_BLUETOOTH_SCANNING:
				String scanningTip = appEntry.getResources().getString( R.string.msg_scanning );

                if ( mToast == null ) {
                    mToast = Toast.makeText( appEntry.getApplicationContext(), scanningTip, Toast.LENGTH_SHORT );
                } else {
                    mToast.setText( scanningTip );
                }
                mToast.show();

				break;
			case Constants.MSG_BLUETOOTH_CONNECTING:
				String connectingTip = appEntry.getResources().getString(R.string.msg_connecting);

				if (mToast == null) {
                    mToast = Toast.makeText(appEntry.getApplicationContext(), connectingTip, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(connectingTip);
				}
				mToast.show();

				break;

			case Constants.MSG_BLUETOOTH_CONNECTED: {
				String connectedTip = appEntry.getResources().getString(R.string.msg_connected);

				if (mToast == null) {
					mToast = Toast.makeText(appEntry.getApplicationContext(), connectedTip, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(connectedTip);
				}
				mToast.show();

				// The shared dispatch fields are set first because the dispatch call reads them,
				// giving code "connect" with level "true".
				ConnectContext.gDispatchCode = "connect";
				ConnectContext.gDispatchLevel = "true";
				ConnectExtension.context.dispatchStatusEventAsync(ConnectContext.gDispatchCode, ConnectContext.gDispatchLevel);


				// The activity is finished only while the dialog is showing, but the dialog is
				// dismissed in both cases.
				if(BluetoothActivity.sBluetoothDialog.isShowing()){
					BluetoothActivity.sBluetoothActivity.finish();
				}
				BluetoothActivity.sBluetoothDialog.dismiss();
			}
				break;

			case Constants.MSG_BLUETOOTH_DISCONNECTED: {
				String disconnectTip = appEntry.getResources().getString(R.string.msg_disconnected);

				if (mToast == null) {
					mToast = Toast.makeText(appEntry.getApplicationContext(), disconnectTip, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(disconnectTip);
				}
				mToast.show();

                Activity entry = ConnectExtension.context.getActivity();
                // On API 18 and up, BLE resources are torn down before classic Bluetooth; below
                // that only the classic path runs.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// Each flag is cleared right after its release, so a second disconnect message
					// does not unregister or unbind again.
					if(BluetoothDialog.mBleRecevFlag) {
						entry.unregisterReceiver(BluetoothDialog.mBLE_Connectting.bleBroadcastReceiver);
						BluetoothDialog.mBleRecevFlag = false;
					}

					if(BluetoothDialog.mBindServFlag) {
						entry.unbindService(BluetoothDialog.mBLE_Connectting.mServiceConnection);
						BluetoothDialog.mBindServFlag = false;
					}
					BluetoothDialog.mBLE_Service = null;

					BluetoothDialog.mBluetooth_Service.disconnect( true );
                    if(BluetoothDialog.mBlueRecevFlag) {
                        entry.unregisterReceiver(BluetoothDialog.mBluetooth_Scanner.bluetoothBroadcastReceiver);
                        BluetoothDialog.mBlueRecevFlag = false;
                    }
                } else if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
                    BluetoothDialog.mBluetooth_Service.disconnect( true );
                    if(BluetoothDialog.mBlueRecevFlag) {
                        entry.unregisterReceiver(BluetoothDialog.mBluetooth_Scanner.bluetoothBroadcastReceiver);
                        BluetoothDialog.mBlueRecevFlag = false;
                    }
                }

                Bluetooth_Service.sCheckDevice = "";
                Bluetooth_Service.sCheckDeviceVer = "";
                Bluetooth_Service.sCheckDeviceFlag = false;

				ConnectContext.gDispatchCode = "connect";
				ConnectContext.gDispatchLevel = "false";

                // The reset runs before the dispatch, so when "false" arrives the pin tables are
                // back at defaults; initBoard sets gDeviceMode to 0, so motor pins become 9 to 12.
                ConnectContext.initBoard();
                ConnectContext.initSettingValues();
				ConnectExtension.context.dispatchStatusEventAsync(ConnectContext.gDispatchCode, ConnectContext.gDispatchLevel);
			}
				break;

			default:
				break;
		}
		super.handleMessage(msg);
	}
}
