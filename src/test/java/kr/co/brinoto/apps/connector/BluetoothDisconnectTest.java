/*
 * Checks the two ways a classic Bluetooth link ends. An app disconnect must report the loss, send
 * the reset frames and leave the mode NONE. A dropped link must report the loss too, while an ACL
 * drop for another address changes nothing. In both cases the service's socket ends null.
 */
package kr.co.brinoto.apps.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Script;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // assertInOrder walks forward, so the frames listed by @frames must follow the disconnect
        // event, with f0 ff f7 on both sides of f0 fe f7.
        Script.assertInOrder(out, "event connect true", "> disconnect \"BT\"", "event connect false",
                "frame Schoolkit f0 ff f7", "frame Schoolkit f0 fe f7", "frame Schoolkit f0 ff f7");
        assertNull(BluetoothDialog.mBluetooth_Service.mBluetoothSocket);
        assertEquals(Constants.NONE, ConnectContext.gBTDeviceMode);
    }

    @Test
    public void aDroppedLinkReportsTheDisconnection() {
        Script script = new Script();
        String out = script.run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "@pair bt Roduino",
                "connect \"BT\" \"Roduino\"",
                "@row 0");
        // Another device's link drops: this one stays.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99")));
        out += script.run("@end", "@drop");
        Script.assertInOrder(out, "event connect true", "> @end", "> @drop", "event connect false");
        // between returns only the text from the @end line to the @drop line, so an event there
        // would mean the other device's drop was taken for this link.
        assertFalse(Script.between(out, "@end", "@drop").contains("event"));
        // The dialog's static service holds the socket, and null shows the drop closed the link.
        assertNull(BluetoothDialog.mBluetooth_Service.mBluetoothSocket);
        // and the link's reader has stopped
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("$BluetoothInThread")));
    }
}
