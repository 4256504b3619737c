// Stand-in for a board on USB: a CP210x bridge (vendor 4292) with bulk in and out endpoints. Its
// ConnectionShadow replaces Robolectric's UsbDeviceConnection shadow: control requests reach the
// bridge, bulk transfers carry the data both ways. Its ManagerShadow opens the device only once the
// app has asked for permission, which the user allows.
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class UsbBoard extends Board {
    static final int IFC_ENABLE = 0x00;
    static final int SET_LINE_CTL = 0x03;
    static final int SET_BAUDRATE = 0x1E;
    public static UsbBoard sPlugged;

    final UsbDevice device;
    private final LinkedBlockingQueue<Byte> mToApp = new LinkedBlockingQueue<>();
    private volatile boolean mEnabled;
    /** The UART as the app set it. */
    public int baudRate;
    public int lineControl;

    private UsbBoard(String type) {
        super(type);
        UsbInterface intf = new UsbInterface(0, 0, "CP2102 UART", 0xFF, 0, 0);
        intf.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0) });
        UsbConfiguration config = new UsbConfiguration(1, "", 0x80, 50);
        config.setInterfaces(new UsbInterface[] { intf });
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 4292, 0xEA60, 0, 0, 0, "Silicon Labs",
                type, "1.00", new UsbConfiguration[] { config }, "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    public static UsbBoard plug(String type) {
        sPlugged = new UsbBoard(type);
        shadowOf(usbManager()).addOrUpdateUsbDevice(sPlugged.device, false);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, sPlugged.device);
        return sPlugged;
    }

    public static void unplug() {
        if (sPlugged == null) return;
        UsbDevice device = sPlugged.device;
        shadowOf(usbManager()).removeUsbDevice(device);
        sPlugged = null;
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    }

    private static void broadcast(String action, UsbDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    @Override
    protected void send(byte[] data) {
        for (byte b : data) mToApp.add(b);
    }

    int read(byte[] buffer, int offset, int length, int timeout) {
        try {
            Byte first = mToApp.poll(timeout, TimeUnit.MILLISECONDS);
            if (first == null) return 0;
            int n = 0;
            buffer[offset + n++] = first;
            Byte b;
            while (n < length && (b = mToApp.poll()) != null) buffer[offset + n++] = b;
            return n;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Implements(UsbManager.class)
    public static class ManagerShadow extends ShadowUsbManager {
        /** The user allows the system's permission dialog. */
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            // Grants permission at once with no dialog and never sends pi, unlike Android, which
            // reports the user's answer through that PendingIntent.
            grantPermission(device);
        }

        /** As the system does, no connection without permission. */
        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class ConnectionShadow {
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            // Ignores intf and force and only checks that a board is plugged in, whereas Android
            // claims the given interface and can fail when another driver holds it.
            return sPlugged != null;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            return true;
        }

        /**
         * Does nothing, so later calls on this connection still work, unlike Android, which
         * releases the device when the connection is closed.
         */
        @Implementation
        protected void close() {
        }

        /** Enabling the UART opens the link; baud rate and line settings are taken as they come. */
        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            // Ignores requestType, index and timeout, and returns length as if every request fully
            // succeeded, where Android returns what the device actually transferred or a negative
            // value on failure.
            UsbBoard board = sPlugged;
            if (board == null) return -1;
            if (request == IFC_ENABLE) {
                board.mEnabled = value == 1;
                if (board.mEnabled) board.opened();
            } else if (request == SET_BAUDRATE) {
                board.baudRate = (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
            } else if (request == SET_LINE_CTL) {
                board.lineControl = value;
            }
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            UsbBoard board = sPlugged;
            if (board == null || !board.mEnabled) return -1;
            if (endpoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_IN) {
                return board.read(buffer, offset, length, timeout);
            }
            board.received(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }
    }
}
