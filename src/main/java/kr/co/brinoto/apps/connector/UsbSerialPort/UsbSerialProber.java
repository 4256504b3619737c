/*
 * Lists a driver for every attached USB device whose vendor id equals
 * UsbConstants.TARGET_VENDOR_ID, without looking at the product id.
 */
package kr.co.brinoto.apps.connector.UsbSerialPort;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the attached devices that a driver here can serve: the CP210x bridges of Silicon Labs.
 */
public class UsbSerialProber
{
    private static UsbSerialProber sDefaultProber;

    public static UsbSerialProber getDefaultProber()
    {
        // Created on first use and reused after.
        if(sDefaultProber == null)
        {
            sDefaultProber = new UsbSerialProber();
        }
        return sDefaultProber;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager)
    {
        List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
        for(UsbDevice device : usbManager.getDeviceList().values())
        {
            if(device.getVendorId() == UsbConstants.TARGET_VENDOR_ID)
            {
                // A new driver is made on each call, so ports from an earlier call are separate
                // objects.
                drivers.add(new Cp21xxSerialDriver(device));
            }
        }
        return drivers;
    }
}
