package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;
import host.UsbBoard;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UsbConnectTest {
    @Test
    public void schoolkitConnectsAt57600AndUnplugDisconnects() {
        Script script = new Script();
        // Plugged in once the app is up: the attach scan finds the port, and permission is still asked.
        String out = script.run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "initOTG",
                "@plug Schoolkit",
                "getPermission",
                "connect \"OTG\" \"Schoolkit\"",
                "@toast");
        Script.assertInOrder(out, "event connectOTG true", "toast Connected.");
        assertEquals(57600, UsbBoard.sPlugged.baudRate);
        assertEquals(0x0800, UsbBoard.sPlugged.lineControl); // 8 data bits, no parity, 1 stop bit
        assertEquals(1, ConnectContext.gDeviceMode);

        out = script.run("@unplug");
        Script.assertInOrder(out, "event connectOTG false");
    }
}
