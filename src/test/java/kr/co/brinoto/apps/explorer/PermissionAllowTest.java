/*
 * Grants permissions through the notice screen and expects each permission request to report its
 * state as an event. Permission reports 35, the camera AlreadyAllow, and the microphone and
 * storage Allow, while Other dispatches nothing.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionAllowTest {
    @Test
    public void allowedPermissionsAreReported() {
        String out = new Script().run(
                "@load kr.co.brinoto.apps.explorer.FileExplorerExtension",
                "permission \"Permission\"",
                "@screen",
                "@tap permission_check_flag",
                "@tap permission_confirm_button",
                "@allow",
                "permission \"Permission\"",
                "@screen",
                "permission \"CameraPermission\"",
                "permission \"MicePermission\"",
                "permission \"StoragePermission\"",
                "permission \"Other\"");
        Script.assertInOrder(out,
                "text Don't show again", "text OK",
                "> @allow", "event Permission 35",
                // ticked: no notice the second time, and all five are held already
                "> permission \"Permission\"", "event Permission 35", "> @screen",
                "> permission \"CameraPermission\"", "event CameraPermission AlreadyAllow",
                "> permission \"MicePermission\"", "event MicePermission Allow",
                "> permission \"StoragePermission\"", "event StoragePermission Allow",
                "> permission \"Other\"");
        // Only the output after the last @screen is searched, which is the screen shown on the
        // second Permission request.
        assertFalse(out.substring(out.lastIndexOf("> @screen")).contains("Don't show again"));
        // The search starts at the Other request, so events from earlier requests do not count.
        assertFalse(out.substring(out.indexOf("> permission \"Other\"")).contains("event"));
        // The sequence is expected to leave the activity finishing.
        assertTrue(MainActivity.sMainActivity.isFinishing());
    }
}
