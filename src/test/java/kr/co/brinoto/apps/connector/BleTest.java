/*
 * Drives the connector with a script and a paired BLE Schoolkit. It connects from the list,
 * initialises the board, sets pin 13 high, and checks the frames and global mode flags. The second
 * part disconnects, makes the board report pin 13 high, reconnects, and then drops the link.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BleTest {
    @Test
    public void aBleSchoolkitConnectsAnswersTheProbeDisconnectsAndDrops() {
        Script script = new Script();
        String out = script.run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "@pair ble Schoolkit",
                "connect \"BT\" \"Schoolkit\"",
                "@row 0",
                "initSchoolkit",
                "writeData [1,13,1]",
                "@frames",
                "@end");
        Script.assertInOrder(out, "event connect true");
        // The first frame comes from initSchoolkit and the next two from writeData [1,13,1].
        assertEquals(String.join("\n", "> @frames",
                "frame Schoolkit f0 fe f7 f0 79 f7",
                "frame Schoolkit f4 0d 01",
                "frame Schoolkit 91 20 00", ""), out.substring(out.indexOf("> @frames"), out.indexOf("> @end")));
        assertTrue(ConnectContext.gFirmataStartFlag);
        assertEquals(Constants.BLE, ConnectContext.gBTDeviceMode);

        // The app's own disconnect closes the link: the board's reports stop, and a reconnect connects once.
        out = script.run("disconnect \"BT\"", "@pin 13 1", "readData [0,13]", "connect \"BT\" \"Schoolkit\"", "@row 0", "@drop");
        // readData answers 0 although the board set pin 13 to 1.
        Script.assertInOrder(out, "> readData [0,13]", "= 0", "> @row 0", "event connect true", "> @drop", "event connect false");
        // One occurrence splits the text into two pieces, so exactly one connect true follows the
        // reconnect.
        assertEquals(1, out.split("event connect true").length - 1);
    }
}
