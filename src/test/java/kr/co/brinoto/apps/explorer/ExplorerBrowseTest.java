package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExplorerBrowseTest {
    @Test
    public void listsFoldersThenProjectsMakesAFolderAndOpensAProject() {
        String root = MainActivity.ROOT_PATH;
        String out = new Script().run(
                "@load kr.co.brinoto.apps.explorer.FileExplorerExtension",
                "permission \"StoragePermission\"",
                "@allow",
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
                "text Open project", "text " + root, "row 0: Zoo/", "row 1: asb2.sb2", "row 2: b.sb2",
                "text Close", "text Paste", "text New folder", "text Edit",
                "> @tap btn_apply", "row 0: Zoo/", "row 1: lesson/", "row 2: asb2.sb2", "row 3: b.sb2",
                "> @row 0", "text " + root + "/Zoo", "row 0: ..", "row 1: c.sb2",
                "> @row 0", "text " + root, "row 0: Zoo/",
                "> @row 2", "event file://" + root + "/asb2.sb2 Path");
        assertTrue(new File(root, "lesson").isDirectory());
        assertEquals("asb2", MainActivity.sCurrentPrjName);
        assertTrue(MainActivity.sMainActivity.isFinishing());
    }
}
