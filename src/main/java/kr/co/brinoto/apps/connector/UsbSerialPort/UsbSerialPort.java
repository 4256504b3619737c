package kr.co.brinoto.apps.connector.UsbSerialPort;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a USB device. open and close bracket every other call.
 */
public interface UsbSerialPort
{
    UsbSerialDriver getDriver();
    void open(UsbDeviceConnection connection) throws IOException;
    void close() throws IOException;
    /**
     * parity: 0 none, 1 odd, 2 even, 3 mark, 4 space. stopBits: 1 or 2.
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
    /**
     * Returns the number of bytes read, 0 when nothing came within timeoutMillis.
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;
    int write(byte[] src, int timeoutMillis) throws IOException;
}
