/*
 * Bridges a bound BLE service to the app's Bluetooth handler. The service connection puts the
 * bound service in the static BluetoothDialog.mBLE_Service, which other classes also use, and
 * finishes the activity if the service fails to initialize. The broadcast receiver, registered
 * with the filter from makeGattUpdateIntentFilter, turns GATT connect and disconnect broadcasts
 * into handler messages. On services discovered, it keeps the RX and TX characteristics on the
 * dialog and then reports connected. The receiver reads mBLE_Service, so the service must be bound
 * before a discovery broadcast arrives.
 */
package kr.co.brinoto.apps.connector.BLE;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Attributes;
import kr.co.brinoto.apps.connector.Constants;
import kr.co.brinoto.apps.connector.Handler_Bluetooth;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

public class BLE_Connecting {
	private final String TAG = "BLE_Connecting";
	private BluetoothDialog mBluetoothDialog;
	private Handler_Bluetooth mHandler_Bluetooth;
	private Activity activity;
	
	public BLE_Connecting(Activity activity, BluetoothDialog bluetoothDialog, Handler_Bluetooth mHandler_Bluetooth) {
		this.activity = activity;
		mBluetoothDialog = bluetoothDialog;
		this.mHandler_Bluetooth = mHandler_Bluetooth;
	}
	
	// Code to manage Service lifecycle.
	public final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast to the local binder only works for a service running in the same process.
			BluetoothDialog.mBLE_Service = ((BLE_Service.LocalBinder) service).getService();
			if (!BluetoothDialog.mBLE_Service.initialize()) {
				activity.finish();
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			BluetoothDialog.mBLE_Service = null;
		}
	};
	
	
	public final BroadcastReceiver bleBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Actions are compared as exact strings, so they must match what the service
			// broadcasts and what makeGattUpdateIntentFilter registers.
			if ("ACTION_GATT_CONNECTED".equals(action)) {
				// 연결 성공
				mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_CONNECTING);
			} else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
				// 연결 해제
				mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_DISCONNECTED);	
			} else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// Service들을 발견했다는 것은 연결이 되어있다는 것!
				// Service목록 가져오기
				getGattService(BluetoothDialog.mBLE_Service.getSupportedGattService());	
			} else if ("ACTION_DATA_AVAILABLE".equals(action)) {
			}
		}
	};
	
	/**
	 * BLE Shield 로부터 TX or RX 지정 하여 가져오기
	 */
	private void getGattService(List<BluetoothGattService> gattServices)
	{
		if (gattServices == null) return;

		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics =
					gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				String uuid = gattCharacteristic.getUuid().toString();
				// UUID.toString gives lowercase hex, and the compare is case-sensitive, so the
				// stored constants must use the same form.
				if(Bluetooth_Attributes.BLE_SHIELD_RX.equals(uuid)){
					mBluetoothDialog.characteristicRx = gattCharacteristic;
					// Notification 활성화
					BluetoothDialog.mBLE_Service.setCharacteristicNotification(gattCharacteristic, true);
				}else
				if(Bluetooth_Attributes.BLE_SHIELD_TX.equals(uuid)){
					mBluetoothDialog.characteristicTx = gattCharacteristic;
				}
			}
			// This runs once for each service in the list, so the handler gets one connected
			// message per discovered service.
			mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_CONNECTED);
		}
	}
	
	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_GATT_CONNECTED");
		intentFilter.addAction("ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("ACTION_DATA_AVAILABLE");
		intentFilter.addAction("ACTION_GATT_RSSI");

		return intentFilter;
	}
}
