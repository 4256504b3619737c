/*
 * Contract for a driver that exposes a USB device and the serial ports it offers.
 */
package kr.co.brinoto.apps.connector.UsbSerialPort;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver
{
    List<UsbSerialPort> getPorts();
    UsbDevice getDevice();
}
