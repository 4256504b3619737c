/*
 * Walks the file explorer through several steps: the first open after storage permission, a
 * listing of the project root, making a folder, entering and leaving a subfolder and opening a
 * project. It then reopens the explorer after that subfolder has been deleted. The listing is
 * expected to put folders before .sb2 files, with Zoo/ ahead of lesson/ and asb2.sb2 ahead of
 * b.sb2, and to leave out other files such as notes.txt.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Script;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExplorerBrowseTest {
    @Test
    public void listsFoldersThenProjectsMakesAFolderAndOpensAProject() {
        String root = MainActivity.ROOT_PATH;
        Script script = new Script();
        String out = script.run(
                "@load kr.co.brinoto.apps.explorer.FileExplorerExtension",
                "permission \"Other\"",
                // storage is asked for first: write, then read
                "openExplorer",
                "@allow",
                "@allow",
                "@screen",
                "@tap btn_close",
                "@file CodingStory/b.sb2 b",
                "@file CodingStory/asb2.sb2 a",
                "@file CodingStory/notes.txt n",
                "@file CodingStory/Zoo/c.sb2 c",
                "openExplorer",
                "@screen",
                "@tap btn_make_dir",
                "@type lesson",
                "@tap btn_apply",
                "@screen",
                "@row 0",
                "@screen",
                "@row 0",
                "@screen",
                "@row 2");
        Script.assertInOrder(out,
                "> @allow", "> @allow", "text Open project", "> @tap btn_close",
                "text Open project", "text " + root, "row 0: Zoo/", "row 1: asb2.sb2", "row 2: b.sb2",
                "text Close", "text Paste", "text New folder", "text Edit",
                "> @tap btn_apply", "row 0: Zoo/", "row 1: lesson/", "row 2: asb2.sb2", "row 3: b.sb2",
                "> @row 0", "text " + root + "/Zoo", "row 0: ..", "row 1: c.sb2",
                "> @row 0", "text " + root, "row 0: Zoo/",
                "> @row 2", "event file://" + root + "/asb2.sb2 Path");
        assertTrue(new File(root, "lesson").isDirectory());
        assertEquals("asb2", MainActivity.sCurrentPrjName);
        // Opening a project is expected to leave the activity finishing.
        assertTrue(MainActivity.sMainActivity.isFinishing());

        // The folder it was left in is gone: it opens there, empty.
        script.run("openExplorer", "@row 0", "@tap btn_close");
        // The folder is removed through FileManager directly, not through the explorer's own
        // delete button.
        new FileManager().delete(root + "/Zoo");
        Script.assertInOrder(script.run("openExplorer", "@screen"), "text " + root + "/Zoo", "row 0: ..");
    }
}
