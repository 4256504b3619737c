/*
 * Runs commands against a Schoolkit on USB. It first writes before the board is plugged in, then
 * runs initSchoolkit, writeData, runMotor and reset. It compares every result and frame that
 * follows initSchoolkit.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UsbCommandsTest {
    @Test
    public void theBoardGetsTheFirmataFrames() {
        Script script = new Script();
        String out = script.run(
                "@load kr.co.brinoto.apps.connector.ConnectExtension",
                "initOTG",
                // written while no board is there: nothing goes out, and nothing is taken as sent
                "connect \"OTG\" \"Schoolkit\"",
                "writeData [1,13,1]",
                "writeData [1,13,1]",
                "@plug Schoolkit",
                "getPermission",
                "connect \"OTG\" \"Schoolkit\"",
                "@frames",
                "initSchoolkit",
                "writeData [1,13,1]",
                "writeData [1,13,1]",
                "writeData [3,5,200]",
                "writeData [4,9,90]",
                "runMotor [0,0,150]",
                "runMotor [2,1,100]",
                "reset",
                "@frames",
                "@end");
        // In Firmata terms, writeData [3,5,200] sets pin 5 to mode 3 (f4 05 03) and then sends e5
        // 48 01, whose 7-bit halves give 0x48 + 1 × 128 = 200. [4,9,90] gives 0x5a = 90 the same
        // way. writeData [1,13,1] goes out once although sent twice, and the writes made before
        // plugging did not keep it from going out.
        assertEquals(String.join("\n",
                "= null",
                "> writeData [1,13,1]", "= null",
                "> writeData [1,13,1]", "= null",
                "> writeData [3,5,200]", "= null",
                "> writeData [4,9,90]", "= null",
                "> runMotor [0,0,150]", "= null",
                "> runMotor [2,1,100]", "= null",
                "> reset", "= null",
                "> @frames",
                "frame Schoolkit f0 fe f7 f0 79 f7",
                "frame Schoolkit f4 0d 01",
                "frame Schoolkit 91 20 00",
                "frame Schoolkit f4 05 03",
                "frame Schoolkit e5 48 01",
                "frame Schoolkit f4 09 04",
                "frame Schoolkit e9 5a 00",
                "frame Schoolkit f4 00 03",
                "frame Schoolkit e0 16 11",
                "frame Schoolkit f4 07 03",
                "frame Schoolkit e7 64 20",
                "frame Schoolkit f0 ff f7", ""), Script.between(out, "initSchoolkit", "@end"));
        // The expected value is 7, the pin that runMotor [2,1,100] set up in f4 07 03.
        assertEquals(new int[] { 0, 7, 1, 8 }[1], ConnectContext.gMotorPins[1]);
    }
}
