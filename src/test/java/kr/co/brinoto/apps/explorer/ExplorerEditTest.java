/*
 * Exercises the explorer's edit mode (copy, cut, paste, rename and delete) and checks the toast or
 * folder listing each step is expected to produce. The long script is one sequence, so each step
 * starts from the folder and selection the previous steps left. The final check reuses that state
 * after removing the paste target.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Script;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.FileManager;

@RunWith(RobolectricTestRunner.class)
public class ExplorerEditTest {
    @Test
    public void copiesCutsRenamesAndDeletes() {
        Script script = new Script();
        script.run("@load kr.co.brinoto.apps.explorer.FileExplorerExtension", "permission \"StoragePermission\"", "@allow",
                "@file CodingStory/a.sb2 a", "@file CodingStory/dir/b.sb2 b", "openExplorer");
        // root rows: dir/, a.sb2
        String out = script.run(
                "@tap btn_edit", "@tap btn_copy", "@toast",
                "@tick 1", "@screen", "@tap btn_copy", "@row 0", "@tap btn_paste", "@toast", "@ls CodingStory/dir",
                "@tap btn_paste", "@toast",
                "@row 0", "@tap btn_edit", "@tick 1", "@tap btn_copy", "@tap btn_paste", "@ls CodingStory",
                "@tap btn_edit", "@tick 2", "@tap btn_cut", "@tap btn_paste", "@toast",
                "@row 0", "@tap btn_paste", "@ls CodingStory", "@ls CodingStory/dir",
                "@row 0", "@tap btn_edit", "@tick 0", "@tap btn_copy", "@row 0", "@tap btn_paste", "@ls CodingStory/dir",
                "@row 0", "@tap btn_edit", "@tick 0", "@tick 1", "@tap btn_rename", "@toast",
                "@tap btn_back", "@tap btn_edit", "@tick 1", "@tap btn_rename", "@type robot", "@tap btn_apply", "@ls CodingStory",
                "@tap btn_edit", "@tick 1", "@tap btn_delete", "@screen", "@tap btn_apply", "@toast", "@ls CodingStory",
                "@end");
        // Row numbers shift as files appear. After the first paste into the root, the rows are
        // dir/, a (1).sb2 and a.sb2, so @tick 2 selects a.sb2. Inside dir, row 0 is .. and leads
        // back to the root. A second paste with nothing newly chosen gives the empty-selection
        // toast, so the chosen items are not kept after a paste. Rename keeps the extension:
        // typing robot yields robot.sb2.
        Script.assertInOrder(out,
                "> @tap btn_copy", "toast Nothing is selected.",
                "row 1 [x]: a.sb2",
                "> @tap btn_paste", "toast Pasted.", "> @ls CodingStory/dir", "file a.sb2 1", "file b.sb2 1",
                "> @tap btn_paste", "toast Nothing is selected.",
                // a clash gets a new name
                "> @ls CodingStory", "file a (1).sb2 1", "file a.sb2 1", "file dir/",
                // cut into the same folder is refused; pasted in dir, a.sb2 moves there under a new name
                "> @tap btn_cut", "> @tap btn_paste", "toast Cut items cannot be pasted into the folder they came from.",
                "> @ls CodingStory", "file a (1).sb2 1", "file dir/",
                "> @ls CodingStory/dir", "file a (1).sb2 1", "file a.sb2 1", "file b.sb2 1",
                // a folder is not pasted into itself
                "> @ls CodingStory/dir", "file a (1).sb2 1", "file a.sb2 1", "file b.sb2 1", "> @row 0",
                "> @tap btn_rename", "toast Select only one item.",
                "> @ls CodingStory", "file dir/", "file robot.sb2 1",
                "text Notice", "text Delete the selected items?", "toast Deleted.",
                "> @ls CodingStory", "file dir/", "> @end");

        // A cut whose copy fails keeps its source: here the folder to paste in is gone.
        script.run("@file CodingStory/keep.sb2 k", "@tap btn_edit", "@tick 1", "@tap btn_cut", "@row 0");
        // Removing dir while the explorer is inside it makes the paste target vanish just before
        // the paste.
        new FileManager().delete(MainActivity.ROOT_PATH + "/dir");
        Script.assertInOrder(script.run("@tap btn_paste", "@ls CodingStory"), "> @ls CodingStory", "file keep.sb2 1");
    }
}
