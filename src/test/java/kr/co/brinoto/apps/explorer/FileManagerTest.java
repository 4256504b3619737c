/*
 * Unit tests for FileManager's zip and naming helpers, run on a plain JVM with a temporary folder
 * rather than under Robolectric. They cover compressing a folder into a sibling .zip, writing and
 * reading a single entry inside a zip, and choosing a name that does not clash in a target folder.
 */
package kr.co.brinoto.apps.explorer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.FileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FileManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileManager fileManager = new FileManager();

    @Test
    public void compressKeepsTheTreeAndLeavesEmptyFoldersOut() throws Exception {
        File project = tmp.newFolder("proj");
        fileManager.write(new File(project, "a.txt"), "alpha");
        byte[] image = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF };
        Files.write(new File(project, "b.png").toPath(), image);
        new File(project, "empty").mkdir();

        // compress is expected to write proj.zip next to the folder, with each entry name prefixed
        // by proj/, as the lookups below show.
        fileManager.compress(project);

        try (ZipFile zip = new ZipFile(new File(project.getPath() + ".zip"))) {
            assertNotNull(zip.getEntry("proj/a.txt"));
            assertNull(zip.getEntry("proj/empty"));
            assertEquals(2, zip.size());
            // These bytes include 0x89, 0x00 and 0xFF, which a text decoding would alter, so they
            // must come back byte for byte.
            assertArrayEquals(image, zip.getInputStream(zip.getEntry("proj/b.png")).readAllBytes());
        }
        assertEquals("alpha", fileManager.compressionInnerRead(project.getPath() + ".zip", "proj/a.txt"));
    }

    @Test
    public void innerWriteAndReadRoundTrip() throws Exception {
        File zip = new File(tmp.getRoot(), "data.zip");
        fileManager.compressionInnerWrite(zip, "project.json", "{\"v\":1}");
        assertEquals("{\"v\":1}", fileManager.compressionInnerRead(zip, "project.json"));
        // A missing entry reads as an empty string rather than failing.
        assertEquals("", fileManager.compressionInnerRead(zip, "missing.json"));

        // In UTF-8, 'a' takes one byte and each 한 three, so the 683rd 한 occupies bytes 2047 to
        // 2049 and straddles the 2048 boundary. The read must join the chunks before decoding.
        String text = "a" + "한".repeat(1000); // a character spans the end of the first 2048-byte chunk
        fileManager.compressionInnerWrite(zip, "project.json", text);
        assertEquals(text, fileManager.compressionInnerRead(zip, "project.json"));
    }

    @Test
    public void autoRenameFindsAFreeName() throws Exception {
        File source = tmp.newFile("a.txt");
        File target = tmp.newFolder("target");
        assertEquals("a.txt", fileManager.autoRename(source, target));
        new File(target, "a.txt").createNewFile();
        assertEquals("a (1).txt", fileManager.autoRename(source, target));
        assertEquals("a - Copy.txt", fileManager.autoRename(source, target, FileManager.MARK_COPY_EN));
        new File(target, "a - Copy.txt").createNewFile();
        // Once the copy-marked name is taken, its numbering starts at (2), whereas the plain form
        // above starts at (1).
        assertEquals("a - Copy (2).txt", fileManager.autoRename(source, target, FileManager.MARK_COPY_EN));
    }
}
