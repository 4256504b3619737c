package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {
    @Test
    public void aPairedSchoolkitIsListedPickedAndDriven() {
        String out = new Script().run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "@pair bt Schoolkit",
                "connect \"BT\" \"Schoolkit\"",
                "@screen",
                "@row 0",
                "writeData [1,13,1]",
                "@frames");
        Script.assertInOrder(out,
                "row 0: Schoolkit 00:11:22:33:44:01", "text Scan", "text Cancel",
                "event connect true",
                "frame Schoolkit f4 0d 01", "frame Schoolkit 91 20 00");
        assertTrue(BluetoothActivity.sBluetoothActivity.isFinishing());
        assertEquals(1, ConnectContext.gDeviceMode);
    }
}
