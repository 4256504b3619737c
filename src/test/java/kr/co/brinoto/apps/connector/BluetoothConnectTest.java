/*
 * Connects to a Schoolkit over Bluetooth twice. The first time only a paired device that never
 * answers exists, and picking it must end in a failed connect event. The second time a responding
 * board is added by @pair, and it must be listed in the dialog, connect, and receive the pin 13
 * frames.
 */
package kr.co.brinoto.apps.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import host.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {
    @Test
    public void aPairedSchoolkitIsListedPickedAndDriven() {
        Script script = new Script();
        // A paired device that does not answer: the connect fails, and says so.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice silent = adapter.getRemoteDevice("00:11:22:33:44:99");
        shadowOf(silent).setName("Schoolkit");
        shadowOf(silent).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(adapter).setBondedDevices(Collections.singleton(silent));
        // The failure event must come after the row is picked.
        Script.assertInOrder(script.run("@load kr.co.brinoto.apps.connector.ConnectExtension", "connect \"BT\" \"Schoolkit\"", "@row 0"),
                "> @row 0", "event connect false");

        String out = script.run(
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
        // After a successful pick, the activity that hosted the dialog is finishing.
        assertTrue(BluetoothActivity.sBluetoothActivity.isFinishing());
        // Mode 1 here, whereas DroneTest expects 2 for a Drone.
        assertEquals(1, ConnectContext.gDeviceMode);
    }
}
