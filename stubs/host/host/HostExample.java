// Runs the host example on the script that -Dscript names (README).
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        new Host(System.out).run(Host.read(System.getProperty("script")));
    }
}
