package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDisconnectTest {
    @Test
    public void resetsTheBoardAndClosesTheLink() {
        String out = new Script().run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "@pair bt Schoolkit",
                "connect \"BT\" \"Schoolkit\"",
                "@row 0",
                "disconnect \"BT\"",
                "@frames");
        Script.assertInOrder(out, "event connect true", "> disconnect \"BT\"", "event connect false",
                "frame Schoolkit f0 ff f7", "frame Schoolkit f0 fe f7", "frame Schoolkit f0 ff f7");
        assertNull(BluetoothDialog.mBluetooth_Service.mBluetoothSocket);
        assertEquals(Constants.NONE, ConnectContext.gBTDeviceMode);
    }

    @Test
    public void aDroppedLinkReportsTheDisconnection() {
        String out = new Script().run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "@pair bt Roduino",
                "connect \"BT\" \"Roduino\"",
                "@row 0",
                "@drop");
        Script.assertInOrder(out, "event connect true", "> @drop", "event connect false");
        assertNull(BluetoothDialog.mBluetooth_Service.mBluetoothSocket);
    }
}
