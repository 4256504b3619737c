/*
 * Denies each permission request and checks the prompt that follows. Tapping button1 (Settings) is
 * expected to start the app-details settings screen. The general Permission request reports event
 * 35 after either button, while the camera, microphone and storage requests dispatch no event.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PermissionDenyTest {
    @Test
    public void deniedPermissionsOfferTheSettings() {
        String out = new Script().run(
                "@load kr.co.brinoto.apps.explorer.FileExplorerExtension",
                "permission \"Permission\"",
                "@tap permission_confirm_button",
                "@deny",
                "@screen",
                "@tap button2",
                "permission \"Permission\"",
                "@screen",
                "@tap permission_confirm_button",
                "@deny",
                "@tap button1",
                "permission \"CameraPermission\"",
                "@deny",
                "@screen",
                "@tap button1",
                "permission \"MicePermission\"",
                "@deny",
                "@screen",
                "@tap button2",
                "permission \"StoragePermission\"",
                "@deny",
                "@screen",
                "@tap button2",
                "@end");
        // For a Permission request, the event follows the tap on the prompt, and the settings
        // screen starts after that event.
        Script.assertInOrder(out,
                "text Some permissions were denied. You can allow them in the app settings.", "text Settings", "text Later",
                "> @tap button2", "event Permission 35",
                // unticked, the notice comes again
                "text Don't show again",
                "> @tap button1", "event Permission 35", "started android.settings.APPLICATION_DETAILS_SETTINGS",
                "text Camera permission is needed. You can allow it in the app settings.", "text Settings", "text Close",
                "> @tap button1", "started android.settings.APPLICATION_DETAILS_SETTINGS",
                "text Microphone permission is needed. You can allow it in the app settings.",
                "text Storage permission is needed. You can allow it in the app settings.", "> @end");
        // Every request from the camera one onward must dispatch nothing, whichever button is
        // tapped.
        assertFalse(out.substring(out.indexOf("> permission \"CameraPermission\"")).contains("event"));
    }
}
