/*
 * Scans a QR code from the live camera. surfaceCreated opens the camera, starts the preview and
 * arms a one-shot preview callback, so onPreviewFrame gets one frame at a time. A frame without a
 * code arms the callback again. The first decoded frame plays a beep and returns its text. onPause
 * and surfaceDestroyed release the camera, and onResume reopens it when the surface survived the
 * pause.
 */
package com.fenletro.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Hashtable;

/**
 * QR code scanner: shows the camera preview, decodes preview frames until one holds a QR code,
 * then beeps and finishes RESULT_OK with the decoded text in extra "result".
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Lives as long as the activity: onCreate sets its hints once, and onPreviewFrame reuses it
	 * for every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Limiting the reader to QR_CODE stops it from trying every other format the multi-format
		// reader knows on each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		reader.setHints(hints);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			// Any failure here, including a device with no camera to open, lands in the catch,
			// which frees what was opened and closes the scanner.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			// A one-shot callback fires for a single frame, so frames are never decoded in
			// parallel; onPreviewFrame is the only place that arms it again.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.e(TAG, "camera cannot be opened", e);
			releaseCamera();
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface can outlive a pause, and then surfaceCreated is not called again; reopening
		// here restores the preview that onPause released. A null holder means the surface is gone
		// and surfaceCreated will run when it comes back.
		if (surfaceHolder != null && camera == null) {
			surfaceCreated(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// Drops the preview callback before the preview stops and the camera is released, and
			// nulls the field so a second call does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 预览帧为NV21格式，前 width*height 字节即亮度
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Runs whether the frame decoded or threw, so state kept by decodeWithState never
			// carries over into the next frame.
			reader.reset();
		}
		if (result == null) {
			// No code in this frame: arm the callback for the next one. The loop ends only on a
			// decode, a pause or a destroyed surface.
			cam.setOneShotPreviewCallback(this);
			return;
		}
		Log.d(TAG, "decoded: " + result.getText());
		playBeep();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result.getText());
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void playBeep() {
		// create returns null when the sound cannot be prepared, and then the scan finishes
		// silently. The player frees itself on completion, which comes after finish has already
		// run.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
