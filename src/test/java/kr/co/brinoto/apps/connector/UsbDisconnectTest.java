/*
 * Expects disconnect "OTG" on a connected Schoolkit to return null, send three frames, clear the
 * static port and set the connection mode to NONE.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;
import kr.co.brinoto.apps.connector.UsbSerialPort.UsbConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UsbDisconnectTest {
    @Test
    public void resetsTheBoardAndClosesThePort() {
        Script script = new Script();
        String out = script.run(
                Script.usb("Schoolkit", "Schoolkit"),
                "@frames",
                "disconnect \"OTG\"",
                "@frames",
                "@end");
        // Compares only the output between the disconnect command and @end, so the setup is
        // ignored. The connectOTG false event must come before the call's null result, and the
        // three frames must come in this exact order. The trailing empty element means the text
        // must end with a newline.
        assertEquals(String.join("\n",
                "event connectOTG false",
                "= null",
                "> @frames",
                "frame Schoolkit f0 ff f7",
                "frame Schoolkit f0 fe f7",
                "frame Schoolkit f0 ff f7", ""), Script.between(out, "disconnect \"OTG\"", "@end"));
        assertNull(UsbConstants.sPort);
        assertEquals(Constants.NONE, ConnectContext.gConnectionMode);
    }
}
