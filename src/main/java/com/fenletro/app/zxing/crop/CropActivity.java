/*
 * Shows the picture named by the intent's data URI and waits for save or discard. Save cuts a
 * centred area, may scale it, then either puts the bitmap in the result or writes it to the output
 * file. Discard, an unreadable picture or a failed write all end the screen with RESULT_CANCELED.
 */
package com.fenletro.app.zxing.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenletro.app.zxing.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen: shows the picture of the intent's data URI and, on save, cuts the largest centred
 * area of aspect aspectX:aspectY, scales it to outputX x outputY, and returns it as the Bitmap
 * extra "data" (return-data) or writes it in outputFormat to the "output" file URI.
 */
public class CropActivity extends Activity {
	private static final String TAG = "CropActivity";
	private Bitmap source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			source = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + getIntent().getData(), e);
		}
		// Finishing without setResult gives the caller Android's default RESULT_CANCELED.
		if (source == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.cropView)).setImageBitmap(source);
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void save() {
		Bundle extras = getIntent().getExtras();
		// A missing key reads as 0, which skips the aspect step and keeps the whole picture.
		int aspectX = extras.getInt("aspectX");
		int aspectY = extras.getInt("aspectY");
		int width = source.getWidth();
		int height = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// 取最大的居中区域，宽高比为 aspectX:aspectY
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		// Half of the leftover on each side centres the cut: the 1000x600 case starts at x=200,
		// y=0, and the 600x1000 case starts at x=0, y=275.
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		int outputX = extras.getInt("outputX");
		int outputY = extras.getInt("outputY");
		// Scaling needs scale set and both sizes positive; otherwise the crop keeps its own size.
		if (extras.getBoolean("scale") && outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		Intent result = new Intent();
		if (extras.getBoolean("return-data")) {
			result.putExtra("data", cropped);
		} else {
			Uri output = extras.getParcelable("output");
			String format = extras.getString("outputFormat");
			try {
				// The format is a CompressFormat constant name such as PNG; an unknown name throws
				// and takes the cancel path.
				Bitmap.CompressFormat compressFormat = format == null ? Bitmap.CompressFormat.JPEG
						: Bitmap.CompressFormat.valueOf(format);
				// Only the URI's path is used, so the output must name a local file.
				OutputStream out = new FileOutputStream(output.getPath());
				cropped.compress(compressFormat, 90, out);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, "cannot write " + output, e);
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			result.setData(output);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
