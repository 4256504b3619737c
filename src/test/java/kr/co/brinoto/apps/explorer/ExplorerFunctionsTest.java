/*
 * Checks that saveFile shows the current project name until initNewPrj clears it, and that
 * moveFile moves a top-level file into CodingStory. It also checks that setLanguage switches both
 * the explorer's texts and the default locale, and that both toast functions show their text.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import host.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ExplorerFunctionsTest {
    @Test
    public void newProjectMoveFileLanguageAndToasts() {
        Script script = new Script();
        script.run("@load kr.co.brinoto.apps.explorer.FileExplorerExtension", "permission \"StoragePermission\"", "@allow");
        MainActivity.sCurrentPrjName = "robot";
        String out = script.run("saveFile [1]", "@tap btn_save", "@screen", "@tap btn_cancel", "@tap btn_cancel");
        Script.assertInOrder(out, "text Save project", "text robot");

        out = script.run("initNewPrj", "saveFile [1]", "@tap btn_save", "@screen", "@tap btn_cancel", "@tap btn_cancel");
        assertFalse(out.contains("text robot"));

        out = script.run("@file lesson.sb2 abc", "moveFile \"lesson.sb2\"", "@ls CodingStory", "@ls",
                "setLanguage \"ko\"", "openExplorer", "@screen", "@tap btn_close",
                "shortToast \"hi\"", "@toast", "longToast \"bye\"", "@toast");
        Script.assertInOrder(out, "> @ls CodingStory", "file lesson.sb2 3", "> @ls", "file CodingStory/",
                "text 프로젝트 열기", "text 닫기", "toast hi", "toast bye");
        // The search starts at the top-level @ls, because the CodingStory listing above also names
        // lesson.sb2; no lesson.sb2 may remain at the top level.
        assertFalse(out.substring(out.indexOf("> @ls\n")).contains("file lesson.sb2"));
        assertEquals("ko", Locale.getDefault().getLanguage());
    }
}
