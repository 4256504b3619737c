/*
 * Expects an OTG connection to be refused when the requested board type differs from the attached
 * board, and accepted once the matching type is requested.
 */
package kr.co.brinoto.apps.connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;
import kr.co.brinoto.apps.connector.UsbSerialPort.UsbConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UsbDeviceCheckTest {
    @Test
    public void theBoardsVersionMustMatchTheChosenType() {
        Script script = new Script();
        String out = script.run(
                Script.usb("Roduino", "Schoolkit"),
                "@frames");
        // The mismatched request still sends the Roduino board the frame ff 00 00, and afterwards
        // no port is held.
        Script.assertInOrder(out, "event connectOTG false", "frame Roduino ff 00 00");
        assertNull(UsbConstants.sPort);
        assertFalse(out.contains("connectOTG true"));

        out = script.run("getPermission", "connect \"OTG\" \"Roduino\"");
        Script.assertInOrder(out, "event connectOTG true");
        assertEquals(0, ConnectContext.gDeviceMode);
    }
}
