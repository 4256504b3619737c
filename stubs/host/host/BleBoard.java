// Stand-in for a Schoolkit on Bluetooth LE: a GATT service with the RX (notify) and TX (write)
// characteristics of Bluetooth_Attributes, on Robolectric's BluetoothGatt shadow. Its events reach
// the app's GATT callback from the board's own thread, as they come from the system.
package host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Attributes;

import static org.robolectric.Shadows.shadowOf;

public class BleBoard extends Board {
    private static final UUID SERVICE = UUID.fromString("713d0000-503e-4c75-ba94-3148f18d941e");

    final BluetoothDevice device;
    private final ExecutorService mRadio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ble-board");
        t.setDaemon(true);
        return t;
    });
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mCallback;
    private BluetoothGattCharacteristic mRx;

    private BleBoard(String type, BluetoothDevice device) {
        super(type);
        this.device = device;
    }

    public static BleBoard pair(String type, String address) {
        BluetoothDevice device = pairedDevice(type, address, BluetoothDevice.DEVICE_TYPE_LE);
        BleBoard board = new BleBoard(type, device);
        shadowOf(device).setGattConnectionInterceptor(board::connected);
        return board;
    }

    private void connected(BluetoothGatt gatt) {
        mGatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        mCallback = shadow.getGattCallback();

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mRx = new BluetoothGattCharacteristic(UUID.fromString(Bluetooth_Attributes.BLE_SHIELD_RX),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        mRx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(Bluetooth_Attributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.fromString(Bluetooth_Attributes.BLE_SHIELD_TX),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(mRx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(mRx);

        // Writes from the app reach the board; the rest goes on to the app's callback.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // A closed link, by the app's disconnect or a drop, sends nothing more.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) mGatt = null;
                mCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                mCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // Writes from the app reach only the board. Unlike Android, which reports each of
                // these to the app, the app's callback never gets onCharacteristicWrite here.
                // Descriptor writes, reads and MTU events also stop in this wrapper, since it
                // leaves them to BluetoothGattCallback's empty defaults.
                received(characteristic.getValue().clone());
            }
        });
        mRadio.execute(() -> shadow.notifyConnection(device.getAddress()));
    }

    @Override
    protected void send(byte[] data) {
        if (mGatt == null) return;
        byte[] copy = data.clone();
        mRadio.execute(() -> {
            // The app is notified whether or not it wrote the configuration descriptor, unlike a
            // GATT server on a device, which notifies only once that descriptor enables it.
            mRx.setValue(copy);
            mCallback.onCharacteristicChanged(mGatt, mRx);
        });
    }

    @Override
    public void drop() {
        BluetoothGatt gatt = mGatt;
        if (gatt == null) return;
        mRadio.execute(() -> shadowOf(gatt).notifyDisconnection(device.getAddress()));
    }
}
