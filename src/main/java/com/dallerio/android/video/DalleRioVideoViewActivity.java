/*
 * Full-screen activity that plays a logo clip from the app's raw resources and finishes when the
 * clip ends or fails. addView builds a white layout holding a VideoView and requests portrait or
 * landscape from an intent flag. It also checks the display's width against its height to pick the
 * vertical or horizontal clip, and playLogo then plays that clip.
 */
package com.dallerio.android.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.VideoView;

import com.dallerio.android.utils.DalleRioRhelperUtil;

public class DalleRioVideoViewActivity extends Activity {
	private static final String TAG = "DalleRioVideoView";
	private VideoView mVideoView;
	/**
	 * An intent extra under this key set to false requests landscape. If the extra is missing or
	 * true, portrait is requested.
	 */
	public static String KEY_SCREEN_ORIENTATION = "key_screen_orientation";
	private Boolean bScreenOrientationVertical = true;
	private Boolean bAnimationVertical = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order is required: playLogo uses mVideoView and bAnimationVertical, and addView sets
		// both.
		addView();
		playLogo();
	}

	private void addView() {
		// A window feature has to be requested before any content is added, and addContentView
		// only runs at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER);
		mVideoView = new VideoView(this);
		
		LayoutParams videoView_lp= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mVideoView.setLayoutParams(videoView_lp);
		mVideoView.setBackgroundColor(Color.WHITE);
		// The video surface is placed above the window, so it draws over the white layout.
		mVideoView.setZOrderOnTop(true);
		mVideoView.setClickable(false);
		mVideoView.setFocusable(false);
		layout.addView(mVideoView);
		
		
		Intent intent = getIntent();
		if (intent != null) {
			bScreenOrientationVertical = intent.getBooleanExtra(KEY_SCREEN_ORIENTATION, true);
		}
		
		@SuppressWarnings("deprecation")
		Display  display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		Log.i(TAG, "screenWidth=" + screenWidth + "," + "screenHeigh=" + screenHeight);

		// Only a display wider than it is tall picks the horizontal clip: 1920×1080 gives
		// horizontal, and 1080×1920 or a square display gives vertical.
		if(screenWidth > screenHeight){
			bAnimationVertical = false;
		}
		else{
			bAnimationVertical = true;
		}
		
		// The requested orientation comes from the intent flag alone. The clip choice above uses
		// the size measured before this request takes effect.
		if (bScreenOrientationVertical) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	private void playLogo() {
		String logo = "android.resource://" + getPackageName() + "/" + DalleRioRhelperUtil.getRawResIDByName(this, "com_welbetec_logo_vertical");
		String videoviewLogo;
		// Raw resources named com_welbetec_logo_vertical and com_welbetec_logo_horizontal are looked up by
		// name in the app package.
		if (bAnimationVertical) {
			videoviewLogo = "android.resource://" + getPackageName() + "/" + DalleRioRhelperUtil.getRawResIDByName(this, "com_welbetec_logo_vertical");
		} else {
			videoviewLogo = "android.resource://" + getPackageName() + "/"
					+ DalleRioRhelperUtil.getRawResIDByName(this, "com_welbetec_logo_horizontal");
		}

		Log.i(TAG, "videoviewLogo uri = " + videoviewLogo);

		// setVideoURI must run before start. The listeners below are set before playback begins.
		mVideoView.setVideoURI(Uri.parse(videoviewLogo));

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
			}
		});
		// The activity closes as soon as the clip plays to its end.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "videoviewLogo finish");
				finish();
			}
		});
		
		// Returning false leaves VideoView's own error handling in place as well as this finish.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "videoviewLogo finish");
				finish();
				return false;
			}
		});
		
		// start can be called before the clip is prepared; VideoView records it as the target
		// state and begins playing once preparation completes.
		mVideoView.start();

	}

}
