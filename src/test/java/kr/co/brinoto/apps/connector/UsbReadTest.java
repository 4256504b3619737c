/*
 * Drives readData and getColorRead against values the simulated board reports. It also checks that
 * a message split across two ReadData.setReadData calls is joined before it is read.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

@RunWith(RobolectricTestRunner.class)
public class UsbReadTest {
    @Test
    public void readsWhatTheBoardReported() {
        Script script = new Script();
        String out = script.run(
                Script.usb("Schoolkit", "Schoolkit"),
                "readData [0,2]",
                "@pin 2 1",
                "readData [0,2]",
                "@analog 3 512",
                "readData [2,3]",
                "setColorPinMode [4,5,6]",
                "@pin 4 1",
                "getColorRead 0",
                "getColorRead 1",
                "getColorRead \"red\"",
                "getColorRead 9");
        // After @pin 2 1, readData [0,2] turns from 0 to 1, and after @analog 3 512, readData
        // [2,3] gives 512. getColorRead 0 and 1 follow pins 4 and 5, while a string or 9 gives -1.
        Script.assertInOrder(out,
                "> readData [0,2]", "= 0",
                "> readData [0,2]", "= 1",
                "> readData [2,3]", "= 512",
                "> getColorRead 0", "= 1",
                "> getColorRead 1", "= 0",
                "> getColorRead \"red\"", "= -1",
                "> getColorRead 9", "= -1");

        // A message split over two reads is joined, not dropped.
        ReadData.setReadData(4, new byte[] { (byte) 0xE1, 0x10, 0x01, (byte) 0x90 });
        // The first chunk ends mid-message; only after this second one do readData [2,1] give 144
        // and readData [0,3] give 1.
        ReadData.setReadData(2, new byte[] { 0x08, 0x00 });
        Script.assertInOrder(script.run("readData [2,1]", "readData [0,3]"), "= 144", "= 1");
    }
}
