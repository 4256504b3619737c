/*
 * Shows a full-screen dialog that lists nearby Bluetooth devices and connects to the one the user
 * taps. Construction inflates the layout. setBluetooth then builds the handler, list adapter,
 * services and scanners, binds the BLE service and registers broadcast receivers. It then either
 * starts scanning or asks the system to enable Bluetooth. On API 18 and later, classic and LE
 * scans both run and a tapped device is routed by its reported type; older releases use classic
 * Bluetooth only. Several collaborators live in public static fields, so they are shared with
 * other classes and replaced each time a dialog is built.
 */
package kr.co.brinoto.apps.connector.lib.scratch.btdialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import kr.co.brinoto.apps.connector.BLE.BLE_Connecting;
import kr.co.brinoto.apps.connector.BLE.BLE_Scanner;
import kr.co.brinoto.apps.connector.BLE.BLE_Service;
import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_DeviceListAdapter;
import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Scanner;
import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Service;
import kr.co.brinoto.apps.connector.BluetoothActivity;
import kr.co.brinoto.apps.connector.ConnectContext;
import kr.co.brinoto.apps.connector.ConnectExtension;
import kr.co.brinoto.apps.connector.Constants;
import kr.co.brinoto.apps.connector.Handler_Bluetooth;
import kr.co.brinoto.apps.connector.R;

@SuppressWarnings("deprecation")
public class BluetoothDialog extends Dialog
{
	public static final String TAG = "BluetoothDialog";
	/**
	 * Host activity taken from the extension context; used for string resources and to launch the
	 * enable-Bluetooth request, while mContext serves toasts and the BLE scanner.
	 */
	private Activity appEntry;

	/**
	 * Request code sent with ACTION_REQUEST_ENABLE; the user's answer returns to the host
	 * activity's onActivityResult with this code.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	public ListView bluetoothDevices;
	public Button btnScan, btnCancel;

	private Handler_Bluetooth mHandler_Bluetooth;
	/**
	 * Static, so each new dialog overwrites the adapter in setBluetooth and every holder sees the
	 * latest one.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	public Bluetooth_DeviceListAdapter mDeviceListAdapter;
	public BLE_Scanner mBLE_Scanner;
	public static BLE_Connecting mBLE_Connectting;
	public static BLE_Service mBLE_Service;

	public static Bluetooth_Service mBluetooth_Service;
	/**
	 * These three flags are set true once the GATT receiver, the classic scan receiver and the
	 * service binding are in place, recording what is currently active.
	 */
	public static boolean mBleRecevFlag = false;
	public static boolean mBlueRecevFlag = false;
	public static boolean mBindServFlag = false;
	public static Bluetooth_Scanner mBluetooth_Scanner;

	private BluetoothDevice device;

	public BluetoothGattCharacteristic characteristicTx = null;
	public BluetoothGattCharacteristic characteristicRx = null;

	private Context mContext;

	public BluetoothDialog(@NonNull Context context, int themeResId)
	{
		super(context, themeResId);
		mContext = context;
		appEntry = ConnectExtension.context.getActivity();

		// Window features must be requested before setContentView or Android throws, so these
		// calls come before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		LayoutInflater inflater = LayoutInflater.from(context);
		View bluetoothDialog = inflater.inflate(R.layout.bluetooth_dialog, null);

		setContentView(bluetoothDialog);

		bluetoothDevices = (ListView) bluetoothDialog.findViewById(R.id.bluetooth_list);
		btnScan = (Button)bluetoothDialog.findViewById(R.id.btn_scan);
		btnCancel = (Button)bluetoothDialog.findViewById(R.id.btn_cancel);
		
		// Runs only after the views are looked up, because it may attach the adapter to
		// bluetoothDevices.
		setBluetooth();

		bluetoothDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Scanning is stopped before any connect call; mBLE_Scanner exists only on API 18
				// and later, hence the version guard.
				device = mDeviceListAdapter.getDevice(position);
				mBluetooth_Scanner.scanDevice(false);
				// Classic devices go to Bluetooth_Service. LE devices reach the BLE service only
				// when sCheckDevice equals "Schoolkit", and otherwise get a disconnected message.
				// Dual-mode or unknown types match neither branch, so nothing connects.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					mBLE_Scanner.scanLeDevice(false);
					// gBTDeviceMode: 0 = classic Bluetooth, 1 = BLE
					if(device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC)
					{
						ConnectContext.gBTDeviceMode= Constants.BLUETOOTH;
						mBluetooth_Service.connect(device);
					}
					else if(device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
					{
						ConnectContext.gBTDeviceMode= Constants.BLE;
						if(BLE_Service.sCheckDevice.equals("Schoolkit"))
						{
							mBLE_Service.connect(device.getAddress());
						}
						else
						{
							Toast.makeText(mContext, appEntry.getResources().getString(R.string.msg_disconnected), Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
				{
					// getType is unavailable before API 18, so every device is treated as classic
					// here.
					ConnectContext.gBTDeviceMode = Constants.BLUETOOTH;
					mBluetooth_Service.connect(device);
				}
			}
		});

		btnScan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					// When Bluetooth is off, only the enable request is sent and no scan starts in
					// this branch.
					if (!mBluetoothAdapter.isEnabled())
					{
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						appEntry.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
					else
					{
						// Clearing the list drops results from the previous scan before both
						// scanners restart; the handler message then signals that scanning is
						// under way.
						mDeviceListAdapter.clear();
						mDeviceListAdapter.notifyDataSetChanged();
						mBLE_Scanner.scanLeDevice(true);
						mBluetooth_Scanner.scanDevice(true);
						mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_SCANNING);
					}
				}
				else
				{
					// Same flow as above without the LE scanner, which is never created below API
					// 18.
					if (!mBluetoothAdapter.isEnabled())
					{
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						appEntry.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
					else
					{
						mDeviceListAdapter.clear();
						mDeviceListAdapter.notifyDataSetChanged();
						mBluetooth_Scanner.scanDevice(true);
						mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_SCANNING);
					}
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					mBluetooth_Scanner.scanDevice(false);
					mBLE_Scanner.scanLeDevice(false);
					mDeviceListAdapter.notifyDataSetChanged();
					mDeviceListAdapter.clear();
				}
				else
				{
					mBluetooth_Scanner.scanDevice(false);
					mDeviceListAdapter.notifyDataSetChanged();
					mDeviceListAdapter.clear();
				}
				
				// Closes the dialog through the static reference BluetoothActivity holds, then
				// finishes that activity so the whole picker goes away.
				BluetoothActivity.sBluetoothDialog.dismiss();
				BluetoothActivity.sBluetoothActivity.finish();
			}
		});
	}

	/**
	 * Builds the Bluetooth collaborators and starts the first scan; the handler is created first
	 * because the service and BLE objects take it in their constructors.
	 */
	private void setBluetooth()
	{
		Activity activity = ConnectExtension.context.getActivity();
		mHandler_Bluetooth = new Handler_Bluetooth(appEntry);
		mDeviceListAdapter = new Bluetooth_DeviceListAdapter(activity);
		mBluetooth_Service = new Bluetooth_Service(mHandler_Bluetooth);
		mBluetooth_Scanner = new Bluetooth_Scanner(BluetoothDialog.this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			mBLE_Scanner = new BLE_Scanner(BluetoothDialog.this, mContext, mHandler_Bluetooth);
			mBLE_Connectting = new BLE_Connecting(activity, BluetoothDialog.this, mHandler_Bluetooth);

			Intent gattServiceIntent = new Intent(activity, BLE_Service.class);
			// BIND_AUTO_CREATE starts BLE_Service if it is not running; the service connection
			// held by mBLE_Connectting receives it once bound.
			activity.bindService(gattServiceIntent, mBLE_Connectting.mServiceConnection, Context.BIND_AUTO_CREATE);
			mBindServFlag = true;
			// Receivers are registered on the host activity rather than the dialog, so they stay
			// active after the dialog closes until they are unregistered.
			activity.registerReceiver(BluetoothDialog.mBLE_Connectting.bleBroadcastReceiver, BLE_Connecting.makeGattUpdateIntentFilter());
			mBleRecevFlag = true;
			activity.registerReceiver(mBluetooth_Scanner.bluetoothBroadcastReceiver, Bluetooth_Scanner.makeBluetoothUpdateIntentFilter());
			mBlueRecevFlag = true;
		}
		else
		{
			// Older releases fetch the default adapter directly; it is null on hardware without
			// Bluetooth.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter == null)
			{
			}

			activity.registerReceiver(mBluetooth_Scanner.bluetoothBroadcastReceiver, Bluetooth_Scanner.makeBluetoothUpdateIntentFilter());
			mBlueRecevFlag = true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// A null adapter is handled like a disabled one and triggers the enable request.
			if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			else
			{
				// The list adapter is attached only in this branch, where Bluetooth is already on,
				// before the scans start filling it.
				bluetoothDevices.setAdapter(mDeviceListAdapter);

				mBLE_Scanner.scanLeDevice(true);
				mBluetooth_Scanner.scanDevice(true);
				mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_SCANNING);
			}
		}
		else
		{
			if (!mBluetoothAdapter.isEnabled())
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			else
			{
				bluetoothDevices.setAdapter(mDeviceListAdapter);

				mBluetooth_Scanner.scanDevice(true);
				mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_SCANNING);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Default back handling cancels the dialog; dismissing and finishing the host activity
		// then close the whole picker, as the cancel button does.
		super.onBackPressed();
		dismiss();
		BluetoothActivity.sBluetoothActivity.finish();
	}
}
