package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

/**
 * Host side: the phone's hardware and system for the system services, played on Robolectric.
 * A mounted sd card, a wall clock that alarms follow, a location fix, the preview surface and a
 * camera that is handed its picture. Tests and the console use it; the project's classes do not.
 */
public class Device {
    /** Mounts the sd card at the folder sdcard, sets the clock to the real time, plays any sound. */
    public static void start(File sdcard) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c2a61d05b7e48"); // the phone's id
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        PictureCamera.picture = new byte[0];
        PictureCamera.previewing = null;
    }

    /** A network (cell/Wi-Fi) fix at lat, lng. */
    public static void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(ShadowSystem.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * Moves the clock on by ms and fires each alarm that is due, once, as AlarmManager does after
     * a jump: a repeating one then waits for its next time after now.
     */
    public static int advanceClock(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = rtc ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime > now) continue;
            shadowOf(manager).fireAlarm(alarm);
            if (alarm.interval > 0) {
                manager.cancel(alarm.operation);
                long next = alarm.triggerAtTime + ((now - alarm.triggerAtTime) / alarm.interval + 1) * alarm.interval;
                manager.setRepeating(alarm.type, next, alarm.interval, alarm.operation);
            }
            fired++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fired;
    }

    /** The window shows: each SurfaceView's surface is created and sized. */
    public static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(0, 480, 640);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void showSurfaces(Activity activity) {
        showSurfaces(activity.getWindow().getDecorView());
    }

    /**
     * Points the camera at a picture file: takePicture gives its bytes, and a running preview
     * gets it as a frame (luminance of the picture over white, fitted into the preview size).
     */
    public static void handCamera(File picture) throws Exception {
        PictureCamera.picture = Files.readAllBytes(picture.toPath());
        PictureCamera camera = PictureCamera.previewing;
        if (camera == null) return;
        Camera.Size size = camera.real.getParameters().getPreviewSize();
        Bitmap image = BitmapFactory.decodeByteArray(PictureCamera.picture, 0, PictureCamera.picture.length);
        float scale = Math.min((float) size.width / image.getWidth(), (float) size.height / image.getHeight());
        int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(image, w, h, false).getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - w) / 2, top = (size.height - h) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x], a = p >>> 24;
                int lum = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
                frame[(top + y) * size.width + left + x] = (byte) ((lum * a + 255 * (255 - a)) / 255);
            }
        }
        camera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera: takePicture delivers the picture handed to it (Robolectric's gives no bytes). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] picture = new byte[0];
        static PictureCamera previewing;
        @RealObject Camera real;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing = this;
        }

        @Implementation
        protected void release() {
            super.release();
            if (previewing == this) previewing = null;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(picture, real);
        }
    }
}
