/*
 * VideoView whose measured size ignores the video's own dimensions.
 */
package com.dallerio.android.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class DalleRioMyVideoView extends VideoView {
	private int mVideoWidth;
	private int mVideoHeight;

	public DalleRioMyVideoView(Context context) {
		super(context);
	}

	public DalleRioMyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DalleRioMyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// mVideoWidth and mVideoHeight are never assigned and stay 0. getDefaultSize then returns
		// the parent's size for EXACTLY and AT_MOST specs and 0 for UNSPECIFIED, so the view fills
		// the space it is offered.
		setMeasuredDimension(getDefaultSize(mVideoWidth, widthMeasureSpec), getDefaultSize(mVideoHeight, heightMeasureSpec));
	}
}
