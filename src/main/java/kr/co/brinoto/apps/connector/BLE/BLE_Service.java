/*
 * Keeps one GATT connection to a BLE board for the clients bound to the service. A client calls
 * initialize, then connect with an address. Connection changes come back through mGattCallback,
 * which starts service discovery itself as soon as the link is up. Once services are known,
 * setCharacteristicNotification and writeCharacteristic work on the GATT object that connect
 * created, and onUnbind closes that object again.
 */
package kr.co.brinoto.apps.connector.BLE;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Attributes;
import kr.co.brinoto.apps.connector.ReadData;

/**
 * Holds the GATT link to a BLE board. Its state goes out as the ACTION_GATT_* broadcasts that
 * BLE_Connecting listens for, and RX notifications go to ReadData.
 */
public class BLE_Service extends Service {
    private static final String TAG = "BLE_Service";

    public static String sCheckDevice = "";
    public static String sCheckDeviceVer = "";
    public static boolean sCheckDeviceFlag = false;

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Returns the running instance, so a bound client calls its methods directly.
     */
    public class LocalBinder extends Binder {
        public BLE_Service getService() {
            return BLE_Service.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After this, disconnect and close do nothing and getSupportedGattService returns null
        // until connect runs again.
        close();
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not checked. Any change to connected or disconnected is
            // broadcast, and other states send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate("ACTION_GATT_CONNECTED");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate("ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only logged, so listeners never hear
            // ACTION_GATT_SERVICES_DISCOVERED for that link.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Log.e(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // Every notified characteristic lands here, not only the RX one, and a null value is
            // dropped.
            if (data != null) {
                ReadData.setReadData(data.length, data);
            }
        }
    };

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // False when there is no Bluetooth service or adapter, and connect then refuses every
        // address.
        return mBluetoothAdapter != null;
    }

    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // autoConnect false asks for a direct connection now. True here only means the request
        // started, and the outcome arrives in onConnectionStateChange.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the GATT object, so close is still needed to release it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public List<BluetoothGattService> getSupportedGattService() {
        // The list is filled only after discovery succeeded.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    /**
     * Turns notifications on at the board too, through the characteristic's client configuration.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(Bluetooth_Attributes.CLIENT_CHARACTERISTIC_CONFIG));
        // Without the client configuration descriptor only the local flag changes, and the board
        // sends nothing.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Sends the value the caller set on the characteristic beforehand, and needs a prior
        // connect.
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
