/*
 * Cancel and Back must each close the device dialog and finish its activity, and a later connect
 * must show the dialog again. Picking a board whose name differs from the requested one must end
 * in a failed connect event only.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDialogTest {
    @Test
    public void cancelAndBackCloseTheDialogAndAnotherBoardIsRefused() {
        Script script = new Script();
        script.run("@load kr.co.brinoto.apps.connector.ConnectExtension", "@pair bt Roduino", "connect \"BT\" \"Schoolkit\"", "@tap btn_cancel");
        assertFalse(BluetoothActivity.sBluetoothDialog.isShowing());
        assertTrue(BluetoothActivity.sBluetoothActivity.isFinishing());

        script.run("connect \"BT\" \"Schoolkit\"");
        // A connect after the cancel shows the list again.
        assertTrue(BluetoothActivity.sBluetoothDialog.isShowing());
        script.run("@back");
        assertFalse(BluetoothActivity.sBluetoothDialog.isShowing());
        assertTrue(BluetoothActivity.sBluetoothActivity.isFinishing());

        String out = script.run("connect \"BT\" \"Schoolkit\"", "@row 0");
        Script.assertInOrder(out, "event connect false");
        // No successful event at all, not merely a failure after one.
        assertFalse(out.contains("connect true"));
    }
}
