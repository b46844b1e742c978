/*
 * Robolectric test that starts CameraActivity through create, start and resume, checks that its
 * camera_preview view is a SurfaceView, then clicks button_back and expects the activity to be
 * finishing with RESULT_CANCELED as its result.
 */
package com.fenletro.app.zxing;

import android.app.Activity;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Test
    public void showsItsLayoutAndBackCancels() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.camera_preview) instanceof SurfaceView);
        activity.findViewById(R.id.button_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
