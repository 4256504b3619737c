/*
 * Runs saveFile through its name dialog. An empty name, a name containing .sb2 and a name with a
 * forbidden character are each refused with a toast. A valid name writes the passed bytes to
 * robot.sb2 under the root, and saving again under a taken name asks before overwriting.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import host.Script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SaveFileTest {
    @Test
    public void savesUnderAValidNameAndAsksBeforeOverwriting() throws Exception {
        Script script = new Script();
        String out = script.run(
                "@load kr.co.brinoto.apps.explorer.FileExplorerExtension",
                "permission \"StoragePermission\"",
                "@allow",
                "saveFile [1,2,3]",
                "@tap btn_save",
                "@screen",
                "@tap btn_apply",
                "@toast",
                "@type \"my.sb2\"",
                "@tap btn_apply",
                "@toast",
                "@type \"ro:bot\"",
                "@toast",
                "@screen",
                "@ls CodingStory",
                "@tap btn_apply",
                "@toast",
                "@ls CodingStory");
        // Typing ro:bot gives the character toast at once, without an apply, and the field then
        // shows robot with the colon dropped.
        Script.assertInOrder(out,
                "event StoragePermission Allow",
                "text Save project", "text Cancel", "text OK",
                "toast Enter a file name.",
                "toast A name cannot contain \".sb2\".",
                "toast These characters cannot be used: [ \\ | : * ? < > / \" ]",
                "text robot",
                "> @ls CodingStory", "> @tap btn_apply",
                "event mEditNameText robot", "toast Saved.", "file robot.sb2 3");
        // No text between that @ls and the next apply means the folder held nothing until OK was
        // tapped.
        assertEquals("", Script.between(out, "@ls CodingStory", "@tap btn_apply")); // nothing written before
        File saved = new File(MainActivity.ROOT_PATH, "robot.sb2");
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(saved.toPath()));

        // The dialog is expected to come up with robot, so the first apply meets the taken name
        // and its notice, and the second apply confirms the overwrite.
        out = script.run("saveFile [4,5]", "@tap btn_save", "@tap btn_apply", "@screen", "@tap btn_apply", "@toast");
        Script.assertInOrder(out, "text A project with this name exists. Overwrite it?",
                "event mEditNameText robot", "toast Overwritten.");
        assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(saved.toPath()));
    }
}
