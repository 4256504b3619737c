/*
 * Captures standard output while GetVersionCode.main runs and checks that it printed 2.0.4, with
 * surrounding whitespace trimmed.
 */
package air.kr.co.brinoto.apps.CodingStory;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class GetVersionCodeTest {
    @Test
    public void printsTheAppVersion() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            // Restored in finally, so a throwing main still leaves later output going to the
            // console.
            System.setOut(old);
        }
        assertEquals("2.0.4", out.toString().trim());
    }
}
