/*
 * Holds process-wide USB serial constants (baud rates, a vendor ID, a permission action) and two
 * mutable static slots, null until assigned, for the open port and its I/O manager.
 */
package kr.co.brinoto.apps.connector.UsbSerialPort;

public class UsbConstants
{
    public static SerialInputOutputManager mSerialIoManager = null;
    public static UsbSerialPort sPort = null;
    public static final int BAUD_RATE_9600 = 9600;
    public static final int BAUD_RATE_57600 = 57600;
    public static final int BAUD_RATE_115200 = 115200;
    public static final int TARGET_VENDOR_ID = 0x10C4;
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
}
