/*
 * Runs classic Bluetooth discovery for a BluetoothDialog and reacts to the broadcasts it produces,
 * using the dialog's adapter, device list and service. scanDevice(true) drops any earlier timed
 * stop and schedules a new one, adds bonded devices to the dialog's list, then starts discovery.
 * The receiver adds each discovered device to that list. When the link to the device held by the
 * service's socket drops, it resets the shared connection state, disconnects the service and
 * dispatches a status event. The filter from makeBluetoothUpdateIntentFilter matches the actions
 * the receiver looks at.
 */
package kr.co.brinoto.apps.connector.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.Set;

import kr.co.brinoto.apps.connector.ConnectContext;
import kr.co.brinoto.apps.connector.ConnectExtension;
import kr.co.brinoto.apps.connector.Constants;
import kr.co.brinoto.apps.connector.WriteData;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

public class Bluetooth_Scanner {
    private Handler mHandler;
    private BluetoothDialog mBluetoothDialog;
    /**
     * Discovery length in milliseconds; the delayed runnable in scanDevice cancels discovery once
     * it has passed.
     */
    private static final long SCAN_PERIOD = 5000;

    /**
     * This constructor leaves mBluetoothDialog null, and both scanDevice and the receiver
     * dereference it, so they need an instance built with the other constructor.
     */
    public Bluetooth_Scanner() {
        mHandler = new Handler();
    }

    public Bluetooth_Scanner(BluetoothDialog _bluetoothDialog) {
        this.mBluetoothDialog = _bluetoothDialog;
        mHandler = new Handler();
    }

    /**
     * The receiver only acts on ACTION_FOUND, ACTION_STATE_CHANGED and ACTION_ACL_DISCONNECTED;
     * the other two actions are matched but fall through its branches.
     */
    public static IntentFilter makeBluetoothUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        return intentFilter;
    }

    public void scanDevice(final boolean enable) {
        if(enable) {
            // Stop discovery after the scan period; an earlier scan's stop no longer applies
            mHandler.removeCallbacksAndMessages(null);
            // Handler() binds to the looper of the thread that built this object, so the timed
            // stop runs there; the isDiscovering check makes it a no-op if discovery already
            // ended.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mBluetoothDialog.mBluetoothAdapter.isDiscovering()) {
                        mBluetoothDialog.mBluetoothAdapter.cancelDiscovery();
                    }
                }
            }, SCAN_PERIOD);
            // Set paired devices list
            Set<BluetoothDevice> pairedDevices = mBluetoothDialog.mBluetoothAdapter.getBondedDevices();
            // Bonded devices go into the list before discovery starts, so they appear even if they
            // are not in range; the list is not refreshed here, only on the next found device.
            if(pairedDevices != null) {
                for(BluetoothDevice device : pairedDevices) {
                    mBluetoothDialog.mDeviceListAdapter.addDevice(device);
                }
            }
            // startDiscovery returns at once; each device it finds arrives later as an
            // ACTION_FOUND broadcast handled below.
            mBluetoothDialog.mBluetoothAdapter.startDiscovery();
        } else {
            // Stopping leaves the timed runnable queued; when it fires it sees no discovery
            // running and does nothing.
            mBluetoothDialog.mBluetoothAdapter.cancelDiscovery();
        }
    }

    public BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Every found device is added and the list adapter is told to redraw immediately.
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mBluetoothDialog.mDeviceListAdapter.addDevice(device);
                mBluetoothDialog.mDeviceListAdapter.notifyDataSetChanged();
            } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if(mBluetoothDialog.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                }
            } else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // 연결된 장치의 링크가 끊긴 경우만 처리
                BluetoothSocket socket = mBluetoothDialog.mBluetooth_Service.mBluetoothSocket;
                if(socket == null || !socket.getRemoteDevice().equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) return;
                // Cleanup runs only for the device the service is connected to: write state is
                // reset and the global mode and dispatch fields are set before the service tears
                // down its streams and socket.
                WriteData.reset(1);
                ConnectContext.gConnectionMode = Constants.NONE;
                ConnectContext.gDispatchCode = "connect";
                ConnectContext.gDispatchLevel = "false";

                mBluetoothDialog.mBluetooth_Service.disconnect(false);

                // The status event goes out after disconnect(false), which has already reset the
                // board and settings and posted MSG_BLUETOOTH_DISCONNECTED to the service's
                // handler.
                ConnectExtension.context.dispatchStatusEventAsync(ConnectContext.gDispatchCode, ConnectContext.gDispatchLevel);
            }
        }
    };
}
