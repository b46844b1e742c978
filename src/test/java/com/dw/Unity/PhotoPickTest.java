/*
 * Drives the photo pick flow end to end on the host activity. choose opens the source dialog and
 * taps an item, then each test plays the camera, gallery and crop screens through the base class's
 * started and finished helpers. stored checks the file SysServerMgr leaves behind. Every case ends
 * by checking the stored picture's pixel size and the single Unity message, whose payload is
 * empty.
 */
package com.dw.Unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.fenletro.app.zxing.CameraActivity;
import com.fenletro.app.zxing.R;
import com.fenletro.app.zxing.crop.CropActivity;

import host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo pick: Camera/Gallery dialog -> (crop) -> small JPEG at getPhotoImgPath -> Unity. */
public class PhotoPickTest extends SysServerHost {
    /**
     * Writes a w by h JPEG whose red channel rises with x and green with y, so a turn or a crop
     * changes the picture, then stamps the EXIF orientation tag. For w = 640, a pixel at x = 320
     * gets red 320 * 255 / 640 = 127.
     */
    static File jpeg(File file, int w, int h, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) b.setPixel(x, y, 0xff000000 | (x * 255 / w) << 16 | (y * 255 / h) << 8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is written afterwards through ExifInterface, which rewrites the file
        // in place on saveAttributes.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return file;
    }

    /**
     * The return target is set first so the later result goes to PhotoPanel.OnPhoto. The first
     * idle lets the dialog show, and the second runs what the tapped item posts. In these tests
     * item 0 leads to the camera screen and item 1 to a gallery request.
     */
    void choose(int tag, int item) {
        SysServerMgr.setSysServerRetMsg("PhotoPanel", "OnPhoto");
        SysServerMgr.openSelectPhotoView(tag);
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    static Bitmap stored() {
        File file = new File(SysServerMgr.getPhotoImgPath());
        // The stored photo must fit in 6 KiB (6144 bytes), whatever its pixel size.
        assertTrue(file.length() <= 6 * 1024);
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void cameraPictureIsCroppedAndStored() throws Exception {
        // Tag 1 with item 0 opens the camera under request 1, then a crop screen under request 3.
        choose(1, 0);
        CameraActivity camera = started(CameraActivity.class);
        assertEquals(1, lastRequest.requestCode);
        Device.showSurfaces(camera);
        Device.handCamera(jpeg(new File(SDCARD, "shot.jpg"), 640, 480, ExifInterface.ORIENTATION_NORMAL));
        camera.findViewById(R.id.button_photo).performClick();
        finished(camera);
        CropActivity crop = started(CropActivity.class);
        assertEquals(3, lastRequest.requestCode);
        crop.findViewById(R.id.save).performClick();
        finished(crop);
        Bitmap photo = stored();
        // A 640x480 upright shot comes out of the crop screen as 300 by 300.
        assertEquals(Arrays.asList(300, 300), Arrays.asList(photo.getWidth(), photo.getHeight()));
        assertEquals(Arrays.asList("PhotoPanel|OnPhoto|"), messages());
    }

    @Test
    public void galleryPictureIsScaledToTheScreenAndTurnedUpright() throws Exception {
        // Tag 0 with item 1 asks for the gallery under request 10, and no crop screen follows: the
        // picked file is handed straight back to the host.
        choose(0, 1);
        assertEquals(10, lastStarted().requestCode);
        File picked = jpeg(new File(SDCARD, "big.jpg"), 2000, 1200, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(activity).receiveResult(lastRequest.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        int screenH = activity.getResources().getDisplayMetrics().heightPixels;
        // The picture is 2000x1200 with a 90 degree EXIF turn, so upright it is 1200 wide and 2000
        // high. The larger of height over screen height and width over screen width sets the
        // scale. On a 480x800 screen, scale = max(2.5, 2.5) = 2.5, giving 480x800.
        float scale = Math.max(2000f / screenH, 1200f / screenW);
        Bitmap photo = stored();
        assertEquals(Arrays.asList((int) (1200 / scale), (int) (2000 / scale)), Arrays.asList(photo.getWidth(), photo.getHeight()));
        assertEquals(Arrays.asList("PhotoPanel|OnPhoto|"), messages());
    }

    @Test
    public void smallCropReturnsDataAndDiscardSendsNothing() throws Exception {
        // Tag 3 goes through the gallery and then a crop screen under request 2, whose saved
        // result is 150 by 150, half the camera case's 300.
        choose(3, 1);
        Intent gallery = lastStarted().intent;
        Intent picked = new Intent().setData(Uri.fromFile(jpeg(new File(SDCARD, "pick.jpg"), 400, 200, 1)));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        idle();
        CropActivity crop = started(CropActivity.class);
        assertEquals(2, lastRequest.requestCode);
        // Discarding must send nothing; the same gallery result is then delivered again to show
        // that a fresh crop screen still works.
        crop.findViewById(R.id.discard).performClick();
        finished(crop);
        assertTrue(messages().isEmpty());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        idle();
        crop = started(CropActivity.class);
        crop.findViewById(R.id.save).performClick();
        finished(crop);
        Bitmap photo = stored();
        assertEquals(Arrays.asList(150, 150), Arrays.asList(photo.getWidth(), photo.getHeight()));
        assertEquals(Arrays.asList("PhotoPanel|OnPhoto|"), messages());
    }
}
