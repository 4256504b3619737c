/*
 * Loads both extensions and checks the exact function names each context hands back. It then runs
 * two functions that need no board or screen: initNewPrj, which is expected to clear the current
 * project name, and log_e, which logs its argument under the LogFunction tag.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

import host.Script;
import kr.co.brinoto.apps.connector.ConnectExtension;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
    @Test
    public void bothExtensionsHandBackTheirFunctionsAndPlainOnesRun() {
        Script script = new Script();
        script.run("@load kr.co.brinoto.apps.connector.ConnectExtension", "@load kr.co.brinoto.apps.explorer.FileExplorerExtension");
        // The names are compared as sets, so order does not matter, but any added or missing name
        // fails.
        assertEquals(new HashSet<>(Arrays.asList("connect", "disconnect", "initSchoolkit", "initOTG", "getPermission",
                "writeData", "runMotor", "readData", "setColorPinMode", "getColorRead", "reset", "trimDrone",
                "controlDrone", "toggleStart", "setDroneMotor")), ConnectExtension.context.getFunctions().keySet());
        assertEquals(new HashSet<>(Arrays.asList("openExplorer", "longToast", "shortToast", "log_e", "saveFile",
                "permission", "initNewPrj", "setLanguage", "moveFile")), FileExplorerExtension.context.getFunctions().keySet());

        MainActivity.sCurrentPrjName = "robot";
        script.run("initNewPrj", "log_e \"hello\"");
        assertEquals("", MainActivity.sCurrentPrjName);
        // get(0) relies on hello being the first log under that tag in this run.
        assertEquals("hello", ShadowLog.getLogsForTag("LogFunction").get(0).msg);
    }
}
