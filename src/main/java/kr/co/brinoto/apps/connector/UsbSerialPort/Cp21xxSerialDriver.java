/*
 * Gives a CP210x device a single serial port. open claims interface 0, picks its bulk endpoints
 * and enables the UART. setParameters, read and write then use that connection until close
 * disables the UART and releases the interface. Every configuration step goes through setConfig,
 * which checks the port is open and turns a negative result into an IOException.
 */
package kr.co.brinoto.apps.connector.UsbSerialPort;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Driver for a Silicon Labs CP210x USB to UART bridge: the UART is set by vendor control requests
 * to the interface, and data goes by bulk transfer.
 */
public class Cp21xxSerialDriver implements UsbSerialDriver
{
    /**
     * In USB terms 0x41 is a vendor request from host to device addressed to an interface, and
     * setConfig puts the interface id in the index.
     */
    private static final int REQTYPE_HOST_TO_DEVICE = 0x41;
    private static final int IFC_ENABLE = 0x00;
    private static final int SET_LINE_CTL = 0x03;
    private static final int SET_BAUDRATE = 0x1E;
    private static final int UART_ENABLE = 0x0001;
    private static final int UART_DISABLE = 0x0000;
    /**
     * Used only for control requests, while read and write take the caller's timeout.
     */
    private static final int USB_WRITE_TIMEOUT_MILLIS = 5000;

    private final UsbDevice mDevice;
    private final UsbSerialPort mPort;

    public Cp21xxSerialDriver(UsbDevice device)
    {
        mDevice = device;
        mPort = new Cp21xxSerialPort();
    }

    @Override
    public List<UsbSerialPort> getPorts()
    {
        // The same port object on every call, so one instance tracks whether the port is open.
        return Collections.singletonList(mPort);
    }

    @Override
    public UsbDevice getDevice()
    {
        return mDevice;
    }

    private class Cp21xxSerialPort implements UsbSerialPort
    {
        private UsbDeviceConnection mConnection;
        private UsbInterface mInterface;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;

        @Override
        public UsbSerialDriver getDriver()
        {
            return Cp21xxSerialDriver.this;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException
        {
            if(mConnection != null)
            {
                throw new IOException("Already open");
            }
            mInterface = mDevice.getInterface(0);
            if(!connection.claimInterface(mInterface, true))
            {
                throw new IOException("Could not claim interface " + mInterface.getId());
            }
            // Only bulk endpoints count. An IN one becomes the read endpoint and any other the
            // write endpoint, and with several of a kind the last one wins.
            for(int i = 0; i < mInterface.getEndpointCount(); i++)
            {
                UsbEndpoint endpoint = mInterface.getEndpoint(i);
                if(endpoint.getType() != android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if(endpoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_IN) mReadEndpoint = endpoint;
                else mWriteEndpoint = endpoint;
            }
            // Set before the enable request, because setConfig refuses to run while mConnection is
            // null.
            mConnection = connection;
            setConfig(IFC_ENABLE, UART_ENABLE, null);
        }

        @Override
        public void close() throws IOException
        {
            if(mConnection == null)
            {
                throw new IOException("Already closed");
            }
            try
            {
                setConfig(IFC_ENABLE, UART_DISABLE, null);
            }
            catch(IOException e)
            {
                // A device that is gone can't be told; the port closes all the same.
            }
            // The interface is released before the connection closes, and the null lets open run
            // again.
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException
        {
            // The baud rate goes as a 32-bit little-endian value.
            byte[] baud = { (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24) };
            // For 115200, which is 0x0001C200, the data stage is 00 c2 01 00 and the value field
            // stays 0.
            setConfig(SET_BAUDRATE, 0, baud);

            // Line control: data bits in the high byte, parity in bits 4 to 7, stop bits in bits 0 to 3
            // (0 is one stop bit, 2 is two).
            int lineCtl = (dataBits << 8) | (parity << 4) | (stopBits == 2 ? 2 : 0);
            // For 8 data bits, no parity and one stop bit this gives 0x0800. With even parity (2)
            // and two stop bits it gives 0x0800 | 0x20 | 2 = 0x0822. Any stopBits other than 2
            // means one stop bit.
            setConfig(SET_LINE_CTL, lineCtl, null);
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException
        {
            checkOpen();
            int numBytesRead = mConnection.bulkTransfer(mReadEndpoint, dest, dest.length, timeoutMillis);
            // A negative transfer result, from an error or a timeout, is reported as 0, so read
            // never throws once the port is open.
            return Math.max(numBytesRead, 0);
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException
        {
            checkOpen();
            int numBytesWritten = mConnection.bulkTransfer(mWriteEndpoint, src, src.length, timeoutMillis);
            // A negative result throws, but a short positive count is returned as is for the
            // caller to compare with src.length.
            if(numBytesWritten < 0)
            {
                throw new IOException("Error writing " + src.length + " bytes");
            }
            return numBytesWritten;
        }

        private void checkOpen() throws IOException
        {
            if(mConnection == null)
            {
                throw new IOException("Port not open");
            }
        }

        private void setConfig(int request, int value, byte[] data) throws IOException
        {
            checkOpen();
            int result = mConnection.controlTransfer(REQTYPE_HOST_TO_DEVICE, request, value, mInterface.getId(),
                    data, data == null ? 0 : data.length, USB_WRITE_TIMEOUT_MILLIS);
            if(result < 0)
            {
                throw new IOException("Control request " + request + " failed: " + result);
            }
        }
    }
}
