/*
 * Checks OBB extraction by SysServerMgr. obb writes a zip named main.1.<package>.obb under
 * SDCARD's OBB folder. unZipObb extracts it to SDCARD/res and polls until IsUnZipObbOver reports
 * true and both completion messages for Unity have arrived. The tests check file contents, that an
 * entry with "../" stays inside the output, the marker file named after the output path plus "1",
 * the progress messages, and that a name added by unZipObbAddFile matches regardless of case. A
 * missing archive must still send both completion messages without a marker, while CopyTask run
 * alone reports failure. After each test, every looper other than the main one is quit, so no copy
 * thread outlives it.
 */
package com.dw.Unity;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** OBB extraction: unZipObb with CopyTask, progress, marker file and the failure path. */
public class ObbTest extends SysServerHost {
    static final File OBB_DIR = new File(SDCARD, "Android/obb/com.dallerio.en.aoa");
    static final File OUT = new File(SDCARD, "res");
    static final List<String> DONE = Arrays.asList("TexturePanel|OnUnzipObbSuc|", "ThirdPtfMgr|OnUnzipObbSuc|");

    static void obb(String... entries) throws Exception {
        OBB_DIR.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(OBB_DIR, "main.1.com.dallerio.en.aoa.obb")))) {
            for (String name : entries) {
                zip.putNextEntry(new ZipEntry(name));
                // Folder entries are written empty, and each file holds "content of <name>", which
                // the assertions read back.
                if (!name.endsWith("/")) zip.write(("content of " + name).getBytes());
                zip.closeEntry();
            }
        }
    }

    static void unZipObb() throws Exception {
        SysServerMgr.unZipObb(OUT.getPath());
        // The copy thread sets the flag before it sends the two messages: Unity waits for both.
        for (int i = 0; i < 500 && !(SysServerMgr.IsUnZipObbOver() && messages().containsAll(DONE)); i++) Thread.sleep(10);
        assertTrue(SysServerMgr.IsUnZipObbOver());
    }

    @After
    public void stopCopyThread() {
        // quitSafely lets each copy looper finish its pending messages before stopping, so none
        // runs into the next test.
        for (Looper looper : ShadowLooper.getAllLoopers()) if (looper != Looper.getMainLooper()) looper.quitSafely();
    }

    @Test
    public void obbIsExtractedWithProgressAndMarker() throws Exception {
        // The "../" entry would land directly in SDCARD if it were written relative to the output
        // folder.
        obb("data/", "data/a.bin", "data/b.bin", "../outside.bin");
        assertTrue(SysServerMgr.IsObbExists());
        unZipObb();
        assertEquals("content of data/b.bin", new String(Files.readAllBytes(new File(OUT, "data/b.bin").toPath())));
        assertFalse(new File(SDCARD, "outside.bin").exists());
        assertTrue(new File(OUT.getPath() + "1").exists());
        List<String> sent = messages();
        // The fifth message is the progress report for data/b.bin.
        assertEquals("TexturePanel|OnUnzipObbRate|1, 2,data/b.bin", sent.get(4));
        assertEquals(DONE, sent.subList(sent.size() - 2, sent.size()));
    }

    @Test
    public void filesWithoutAFolderEntryAreExtracted() throws Exception {
        // No folder entries are written, so extraction must create data/sub from the file's own
        // path.
        obb("data/sub/a.bin");
        unZipObb();
        assertEquals("content of data/sub/a.bin", new String(Files.readAllBytes(new File(OUT, "data/sub/a.bin").toPath())));
    }

    @Test
    public void onlySelectedFilesAreExtracted() throws Exception {
        obb("a.bin", "b.bin", "c.bin");
        SysServerMgr.unZipObbAddFile("B.bin");
        unZipObb();
        assertEquals(Arrays.asList("b.bin"), Arrays.asList(OUT.list()));
        // The selection is emptied after the run, so it does not limit the next extraction.
        assertTrue(CopyTask.mListSelFiles.isEmpty());
    }

    @Test
    public void missingObbEndsWithTheSameMessagesAndNoMarker() throws Exception {
        assertFalse(SysServerMgr.IsObbExists());
        // With no archive at all, the run still ends and sends the same two messages.
        unZipObb();
        assertEquals(DONE, messages());
        // The copy thread may still append messages, so clearing holds the same lock that await
        // uses.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // The folder now exists but holds no archive, and the run must again end with no marker.
        OBB_DIR.mkdirs();
        unZipObb();
        assertEquals(DONE, messages());
        assertFalse(new File(OUT.getPath() + "1").exists());
        // the copy itself, started without its archive, reports a failure
        List<String> told = new ArrayList<>();
        CopyTask task = new CopyTask(activity, OUT.getPath());
        task.setOnDataFinishedListener(new TaskOnDataFinishedListener() {
            public void onDataSuccessfully(Object data) { told.add("done"); }
            public void onDataFailed() { told.add("failed"); }
            public void onDataRate(int total, int remain, String szName) { }
        });
        // Runs on the test thread, so the failure callback has been called before the assertion
        // reads the list.
        task.doInBackground();
        assertEquals(Arrays.asList("failed"), told);
    }
}
