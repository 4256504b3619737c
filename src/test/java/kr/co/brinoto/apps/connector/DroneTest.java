/*
 * Connects a Drone over Bluetooth, sends one control frame and several commands, resets twice, and
 * checks the mode flag, the frames and the toggle state.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DroneTest {
    @Test
    public void theDroneGetsItsFramesAndResetStopsItOnce() {
        // The control values 125, 125, 125 and 50 appear as 7d 7d 7d 32. Reset sends 00 in place
        // of 32, so its checksum is 05 ^ 96 ^ 7d ^ 7d ^ 7d ^ 00 ^ 05 = eb. The second reset adds
        // no frame.
        String out = new Script().run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "@pair bt Drone",
                "connect \"BT\" \"Drone\"",
                "@row 0",
                "controlDrone [125,125,125,50]",
                "toggleStart",
                "trimDrone 0",
                "setDroneMotor 1",
                "reset",
                "reset",
                "@frames",
                "@end");
        Script.assertInOrder(out, "event connect true");
        // 2 marks the Drone, where BluetoothConnectTest expects 1 for a Schoolkit.
        assertEquals(2, ConnectContext.gDeviceMode);
        // 05 ^ 96 ^ 7d ^ 7d ^ 7d ^ 32 ^ 05 = d9; toggleStart, trimDrone and setDroneMotor send empty frames.
        assertEquals(String.join("\n", "> @frames",
                "frame Drone 24 4d 3c 05 96 7d 7d 7d 32 05 d9",
                "frame Drone 24 4d 3c 05 96 7d 7d 7d 00 05 eb", ""), out.substring(out.indexOf("> @frames"), out.indexOf("> @end")));
        // After the resets the toggle state reads false.
        assertFalse(DroneToggleState.instance().getState());
    }
}
