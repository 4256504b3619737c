/*
 * Runs a time-limited BLE scan on the shared adapter in BluetoothDialog and adds each device it
 * finds to the dialog's device list. The stop timer runs on a Handler created in the constructor,
 * so it belongs to the looper of the thread that built the scanner. The scan callback moves list
 * updates onto the UI thread through the context, which must be a BluetoothActivity. Adapter
 * changes and notifyDataSetChanged have to run on that thread.
 */
package kr.co.brinoto.apps.connector.BLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import kr.co.brinoto.apps.connector.BluetoothActivity;
import kr.co.brinoto.apps.connector.Handler_Bluetooth;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

public class BLE_Scanner {
	private BluetoothDialog mBluetoothDialog;
	private Context mContext;
	
	private Handler mHandler;
	private Handler_Bluetooth mHandler_Bluetooth;
	// Stops scanning after 5 seconds.
	private static final long SCAN_PERIOD = 5000;
	private boolean mScanning;
	
	public BLE_Scanner(BluetoothDialog bluetoothDialog, Context mContext, Handler_Bluetooth mHandler_Bluetooth) {
		mBluetoothDialog = bluetoothDialog;
		this.mContext = mContext;
		mHandler = new Handler();
		this.mHandler_Bluetooth = mHandler_Bluetooth;
	}
	
	public BLE_Scanner(Context mContext, Handler_Bluetooth mHandler_Bluetooth) {
		this.mContext = mContext;
		mHandler = new Handler();
		this.mHandler_Bluetooth = mHandler_Bluetooth;
	}
	

	/**
	 * Each enable posts its own stop 5 s later, in place of any stop an earlier call left pending.
	 */
	public void scanLeDevice(final boolean enable) {
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					BluetoothDialog.mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

			mScanning = true;
			BluetoothDialog.mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			BluetoothDialog.mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Android calls this for each advertisement it receives, on a binder thread rather than the UI
	 * thread. The same device can therefore arrive many times during one scan.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

			((BluetoothActivity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This uses mBluetoothDialog, which only the three-argument constructor sets.
					mBluetoothDialog.mDeviceListAdapter.addDevice(device);
					mBluetoothDialog.mDeviceListAdapter.notifyDataSetChanged();
				}
			});
		}
	};
}
