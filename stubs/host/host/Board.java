// Stand-in for the devices the app drives: a board that runs Firmata (a Schoolkit or a Roduino) or a
// drone. A board answers with its version report when its link opens and when it is asked for it,
// keeps every frame the app sent, and reports pin values. A drone only keeps the frames.
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public abstract class Board {
    public final String type;
    private final List<byte[]> mFrames = new ArrayList<>();
    private final int[] mDigital = new int[16];

    protected Board(String type) {
        this.type = type;
    }

    /** The paired Bluetooth device that stands for a board, of a BluetoothDevice.DEVICE_TYPE_*. */
    static BluetoothDevice pairedDevice(String type, String address, int deviceType) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(type);
        shadowOf(device).setType(deviceType);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** Hands bytes to the app over the board's link. */
    protected abstract void send(byte[] data);

    public boolean isDrone() {
        return type.equals("Drone");
    }

    byte[] version() {
        return new byte[] { (byte) 0xF9, (byte) (type.equals("Schoolkit") ? 1 : 2), 5 };
    }

    /** The link drops; a board on USB has none to drop. */
    public void drop() {
    }

    /** The link is open: a Firmata board starts and reports its version. */
    protected void opened() {
        if (!isDrone()) send(version());
    }

    /** A frame from the app. The firmware query (sysex F0 79 F7) is answered with the version. */
    protected void received(byte[] frame) {
        if (frame.length == 0) return;
        synchronized (mFrames) {
            mFrames.add(frame);
        }
        if (isDrone()) return;
        for (int i = 0; i + 2 < frame.length; i++) {
            if (frame[i] == (byte) 0xF0 && frame[i + 1] == 0x79 && frame[i + 2] == (byte) 0xF7) {
                send(version());
                return;
            }
        }
    }

    /** Digital port message 0x90|port with the port's eight pins, 7 bits in each data byte. */
    public void setDigital(int pin, int value) {
        mDigital[pin] = value;
        int port = pin / 8;
        int bits = 0;
        for (int i = 0; i < 8; i++) bits |= (mDigital[port * 8 + i] & 1) << i;
        send(new byte[] { (byte) (0x90 | port), (byte) (bits & 0x7F), (byte) ((bits >> 7) & 0x7F) });
    }

    /** Analog message 0xE0|channel with the value in two 7-bit bytes. */
    public void setAnalog(int channel, int value) {
        send(new byte[] { (byte) (0xE0 | channel), (byte) (value & 0x7F), (byte) ((value >> 7) & 0x7F) });
    }

    public List<byte[]> takeFrames() {
        synchronized (mFrames) {
            List<byte[]> frames = new ArrayList<>(mFrames);
            mFrames.clear();
            return frames;
        }
    }
}
