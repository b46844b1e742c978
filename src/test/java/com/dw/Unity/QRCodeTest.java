/*
 * Checks that a QR image written by SysServerMgr is read back by the scanner screen, and that its
 * text reaches the target set with setQRCoderRetMsg. It also covers the empty-text case and a
 * cancelled scan, where nothing reaches Unity.
 */
package com.dw.Unity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenletro.app.zxing.MipcaActivityCapture;

import host.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** QR code: createQRImage writes a PNG; openQRCoder scans it back to the set target. */
public class QRCodeTest extends SysServerHost {
    @Test
    public void scanOfTheWrittenCodeGivesBackItsText() throws Exception {
        // The text mixes ASCII with non-ASCII characters, so the round trip also checks the text's
        // encoding. The result path must be the fixed QR image path, and the PNG must be 300
        // pixels wide as asked.
        String path = SysServerMgr.createQRImage("room 42 \u623f\u95f4", 300);
        assertEquals(SysServerMgr.getQRPhotoImgPath(), path);
        Bitmap png = BitmapFactory.decodeFile(path);
        assertEquals(300, png.getWidth());
        SysServerMgr.setQRCoderRetMsg("FriendPanel", "OnQRResult");
        // openQRCoder(0) is expected to return 1. The scanner only appears after idle and is
        // expected under request code 7.
        assertEquals(1, SysServerMgr.openQRCoder(0));
        idle();
        // The screen is built through its controller rather than started(), so the test can pause
        // and resume it below.
        ActivityController<MipcaActivityCapture> screen = Robolectric.buildActivity(MipcaActivityCapture.class, lastStarted().intent).setup();
        MipcaActivityCapture capture = screen.get();
        assertEquals(7, lastRequest.requestCode);
        Device.showSurfaces(capture);
        screen.pause().resume(); // a dialog covers the scanner for a while; its surface stays
        Device.handCamera(new File(path));
        // A successful decode finishes the scanner at once, and finished() hands its result to the
        // host, which sends the decoded text as the payload.
        assertTrue(capture.isFinishing());
        finished(capture);
        assertEquals(Arrays.asList("FriendPanel|OnQRResult|room 42 \u623f\u95f4"), messages());
    }

    @Test
    public void emptyTextMakesNoCodeAndACancelledScanSendsNothing() throws Exception {
        // Empty text yields an empty string in place of a path, and no file is left at the QR
        // path.
        assertEquals("", SysServerMgr.createQRImage("", 300));
        assertTrue(!new File(SysServerMgr.getQRPhotoImgPath()).exists());
        SysServerMgr.openQRCoder(0);
        idle();
        MipcaActivityCapture capture = started(MipcaActivityCapture.class);
        Device.showSurfaces(capture);
        File blank = new File(SDCARD, "blank.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(blank)) {
            // A freshly created ARGB bitmap has all pixels zero, so this 40x40 PNG holds no code
            // and the scanner must keep running.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Device.handCamera(blank);
        assertTrue(!capture.isFinishing());
        // Pressing back ends the scan with RESULT_CANCELED, and no Unity message follows.
        capture.onBackPressed();
        finished(capture);
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(capture).getResultCode());
        assertTrue(messages().isEmpty());
    }
}
