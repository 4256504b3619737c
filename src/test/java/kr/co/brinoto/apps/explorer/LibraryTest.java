/*
 * Tests the explorer library's helper classes one at a time under Robolectric: reading an entry
 * from the app's expansion file and sending it as an event, the progress dialog's texts, the
 * scroll view's stop callback, the reused toast and the media scanner. Every test except the
 * expansion-file one builds its own activity; that one uses the activity the extension sets up.
 */
package kr.co.brinoto.apps.explorer;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.Host;
import host.Script;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.LoadAssetsFromObb;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.MakeToast;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.MediaScanner;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.ProgressBarDialog;
import kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer.ScrollViewCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void loadAssetsFromObbSendsTheEntryAsHex() throws Exception {
        Script script = new Script();
        script.run("@load kr.co.brinoto.apps.explorer.FileExplorerExtension", "permission \"Other\"");
        Activity activity = MainActivity.sMainActivity;
        String pkg = activity.getPackageName();
        int versionCode = activity.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        new LoadAssetsFromObb().getAssetsToByteArray("sounds/beep.wav"); // no expansion file yet: nothing is sent
        // The path follows the expansion-file layout
        // Android/obb/<package>/main.<versionCode>.<package>.obb, so the version code must be the
        // installed package's.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + versionCode + "." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("sounds/beep.wav"));
            zip.write(new byte[] { 0x0A, (byte) 0xFF, 0x00 });
        }

        // This time the shared instance does the call. The written bytes 0x0A, 0xFF, 0x00 are
        // expected as the lowercase hex 0aff00, followed by the entry name.
        LoadAssetsFromObb.getInstance().getAssetsToByteArray("sounds/beep.wav");
        Script.assertInOrder(script.run("@end"), "event 0aff00 sounds/beep.wav");
    }

    @Test
    public void progressBarDialogShowsItsTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressBarDialog dialog = new ProgressBarDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        // A dialog built with only the activity shows Pasting... as its title and 100% as its
        // content.
        assertEquals("Pasting...", ((TextView) dialog.findViewById(R.id.progress_dialog_title_text)).getText().toString());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_dialog_content_text)).getText().toString());
    }

    @Test
    public void scrollViewCustomReportsOnceWhenScrollingStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollViewCustom scrollView = new ScrollViewCustom(activity, null);
        View content = new View(activity);
        content.setMinimumWidth(5000);
        scrollView.addView(content);
        activity.setContentView(scrollView);
        // Runs pending main-looper work so the view is laid out before any scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        int[] stops = { 0 };
        scrollView.setOnScrollStopListener(() -> stops[0]++);

        scrollView.startScrollerTask();
        scrollView.scrollTo(300, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0, stops[0]); // still moving at the first check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Across 550 ms of main-looper time the listener fires exactly once: not at the 50 ms
        // check, then once after the further 500 ms, rather than on every later check.
        assertEquals(1, stops[0]);
    }

    @Test
    public void makeToastReplacesTheShownMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MakeToast makeToast = new MakeToast(activity);
        makeToast.viewMessage("first");
        Toast shown = ShadowToast.getLatestToast();
        makeToast.viewMessage("second");
        // assertSame shows that MakeToast reuses one Toast and swaps its text instead of making a
        // new toast.
        assertSame(shown, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaScannerScansEveryQueuedFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts the host's MediaProvider under MediaStore.AUTHORITY for the scan to work against.
        Robolectric.setupContentProvider(Host.MediaProvider.class, MediaStore.AUTHORITY);
        // The map is synchronized because the scan callback can run on a thread other than the one
        // polling its size below.
        Map<String, Uri> completed = Collections.synchronizedMap(new HashMap<>());
        // The override records each completed path, then calls the superclass method so the
        // scanner's own handling still runs.
        MediaScanner scanner = new MediaScanner(activity) {
            @Override
            public synchronized void onScanCompleted(String path, Uri uri) {
                completed.put(path, uri);
                super.onScanCompleted(path, uri);
            }
        };
        String[] names = { "a.sb2", "b.sb2", "c.sb2" };
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            scanner.addScanInfo(file);
        }

        scanner.scanStart();
        // Polls at most 500 rounds of idling plus a 10 ms sleep, which caps the wait near 5 s; it
        // stops as soon as all three files have reported.
        for (int i = 0; i < 500 && completed.size() < names.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(names.length, completed.size());
        for (String name : names) {
            // The keys are absolute paths built the same way as the files above; the file name
            // serves as the failure message.
            assertNotNull(name, completed.get(new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath()));
        }
    }
}
