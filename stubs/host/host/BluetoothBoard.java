// Stand-in for a board or a drone on classic Bluetooth (SPP). Its SocketShadow, on top of
// Robolectric's BluetoothSocket shadow, joins the socket that the app connects to the paired
// device's link.
package host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

public class BluetoothBoard extends Board {
    private static final int END = -1;
    static final Map<String, BluetoothBoard> sPaired = new HashMap<>();
    static final Map<BluetoothSocket, BluetoothBoard> sSockets = new java.util.concurrent.ConcurrentHashMap<>();

    final BluetoothDevice device;
    private LinkedBlockingQueue<Integer> mToApp;
    private volatile boolean mConnected;

    BluetoothBoard(String type, BluetoothDevice device) {
        super(type);
        this.device = device;
    }

    public static BluetoothBoard pair(String type, String address) {
        BluetoothDevice device = pairedDevice(type, address, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        BluetoothBoard board = new BluetoothBoard(type, device);
        sPaired.put(address, board);
        return board;
    }

    @Override
    protected void send(byte[] data) {
        if (!mConnected) return;
        for (byte b : data) mToApp.add(b & 0xFF);
    }

    /** The link drops: reads end and the system reports the lost ACL link. */
    @Override
    public void drop() {
        if (!mConnected) return;
        close();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    void close() {
        if (!mConnected) return;
        mConnected = false;
        mToApp.add(END);
    }

    private void connect() {
        mToApp = new LinkedBlockingQueue<>();
        mConnected = true;
        opened();
    }

    private final InputStream mInput = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        /** Blocks for the first byte, then takes what is there. */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            LinkedBlockingQueue<Integer> queue = mToApp;
            try {
                int v = queue.take();
                // Once the link closes, every read here returns -1. On Android, a read from a
                // BluetoothSocket's stream throws an IOException once the socket has closed.
                if (v == END) {
                    queue.add(END);
                    return -1;
                }
                int n = 0;
                b[off + n++] = (byte) v;
                Integer next;
                while (n < len && (next = queue.peek()) != null && next != END) b[off + n++] = (byte) (int) queue.poll();
                return n;
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    };

    private final OutputStream mOutput = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (!mConnected) throw new IOException("link closed");
            received(Arrays.copyOfRange(b, off, off + len));
        }
    };

    /** Remembers which paired device a socket was made for. */
    @Implements(BluetoothDevice.class)
    public static class DeviceShadow extends ShadowBluetoothDevice {
        @RealObject BluetoothDevice realDevice;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            BluetoothBoard board = sPaired.get(realDevice.getAddress());
            // A paired device that is no board answers no connect.
            if (board != null) sSockets.put(socket, board);
            else sSockets.remove(socket);
            return socket;
        }
    }

    @Implements(BluetoothSocket.class)
    public static class SocketShadow extends ShadowBluetoothSocket {
        @RealObject BluetoothSocket realSocket;

        private BluetoothBoard board() {
            return sSockets.get(realSocket);
        }

        @Implementation
        @Override
        protected void connect() throws IOException {
            BluetoothBoard board = board();
            if (board == null) throw new IOException("no device answers");
            board.connect();
        }

        @Implementation
        @Override
        protected boolean isConnected() {
            BluetoothBoard board = board();
            return board != null && board.mConnected;
        }

        @Implementation
        protected BluetoothDevice getRemoteDevice() {
            BluetoothBoard board = board();
            return board == null ? null : board.device;
        }

        @Implementation
        @Override
        protected InputStream getInputStream() {
            // A socket that no board stands behind gets a NullPointerException here and in
            // getOutputStream. Android's socket hands out its streams without any connection.
            return board().mInput;
        }

        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            return board().mOutput;
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            BluetoothBoard board = board();
            if (board != null) board.close();
        }
    }
}
