/*
 * Shows a full-screen portrait camera preview, lets the user switch between the back and front
 * lenses, and on a button or hardware-key press captures a JPEG, rotates it upright, writes it to
 * a fixed file in external storage and finishes with RESULT_OK. The static setGameActivity must
 * run before the preview surface exists, because the screen size it records drives preview and
 * picture size selection, and the host activity it stores shows the camera error toast. The
 * surface callback opens the camera and starts the preview, and releases it when the surface goes
 * away. The static camera field is shared by that callback, lens switching and capture. The
 * isPhotoing flag keeps one capture in flight at a time.
 */
package com.fenletro.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CameraActivity extends Activity {
	private static final String TAG = "CameraActivity";
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Static and shared by the surface callback, changeCamera and takePic; it is set to null after
	 * every release so later null checks skip it.
	 */
	private static Camera camera;
	private File picture;
	private Button btnSave, btnChange, btnBack;
	/**
	 * 1 means the back lens is active and 0 the front; it starts at 1 because surfaceCreated opens
	 * the default camera, and it selects a 90 or 270 degree rotation for the saved photo.
	 */
	private int cameraPosition = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera);
		setupViews();
	}

	/**
	 * Stores the host activity and its screen size in pixels in static fields that size selection
	 * and the error toast read later.
	 */
	public static void setGameActivity(Activity activity){
		mGameActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		mGameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	public static Activity mGameActivity = null;
	private static int screenWidth = 0, screenHeight = 0;

	/**
	 * Returns the first supported preview size whose aspect ratio exactly equals the screen's and
	 * that fits inside it, otherwise the size with the nearest ratio, or null when the camera
	 * reports no list.
	 */
	private Camera.Size getOpimalPreviewSize() {
		List<Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		if (sizes != null) {
			float[] tempSizes = new float[sizes.size()];
			for (int i = 0; i < sizes.size(); i++) {
				float ts = 1.0f * sizes.get(i).width / sizes.get(i).height;
				tempSizes[i] = ts;
				// Cross-multiplying compares ratios in integers; for a portrait 1080x1920 screen,
				// a 1920x1080 size gives 3686400 against 1166400, so it does not match and falls
				// through.
				if(sizes.get(i).width * screenHeight == sizes.get(i).height * screenWidth)
				if(sizes.get(i).width <= screenWidth && sizes.get(i).height <= screenHeight){
					Log.i(TAG, "getOpimalPreviewSize i =" + i + "  w = "
							+ sizes.get(i).width + " h = " + sizes.get(i).height);
					return sizes.get(i);
				}
			}
			int sel = findApproximateIndex(tempSizes);
			return sizes.get(sel);
		}
		return null;
	}

	// 取采集尺寸
	private Camera.Size getOpimalPictureSizes() {
		// Picks a capture size with the same rules as getOpimalPreviewSize, applied to the
		// supported picture sizes.
		List<Size> sizes = camera.getParameters().getSupportedPictureSizes();
		if (sizes != null) {
			float[] tempSizes = new float[sizes.size()];
			for (int i = 0; i < sizes.size(); i++) {
				float ts = 1.0f * sizes.get(i).width / sizes.get(i).height;
				tempSizes[i] = ts;
				if(sizes.get(i).width * screenHeight == sizes.get(i).height * screenWidth)
				if(sizes.get(i).width <= screenWidth && sizes.get(i).height <= screenHeight){
					Log.i(TAG, "getOpimalPictureSizes i =" + i + "  w = "
							+ sizes.get(i).width + " h = " + sizes.get(i).height);
					return sizes.get(i);
				}
			}
			int sel = findApproximateIndex(tempSizes);
			return sizes.get(sel);
		}
		return null;
	}
	
	// 找出宽高比最接近屏幕宽高比的尺寸下标
	private int findApproximateIndex(float[] tempSizes){
		// Long side over short side gives a target above 1 whatever the screen orientation, so it
		// compares directly with width/height ratios.
		float tempRatio = 1f * Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
		// The middle index is kept only if no error is below the sentinel; with an unset screen of
		// 0x0 the target is NaN, every comparison fails, and the middle size is returned.
		int sel = tempSizes.length / 2;
		float temp = 10;
		for (int i = 0; i < tempSizes.length; i++) {
			float e = Math.abs(tempSizes[i] - tempRatio);
			// Strict less-than keeps the earlier index on ties; e.g. a 1080x1920 screen gives target
			// 1.777, which picks 1.777 over 1.333, the difference of 0 beating 0.44.
			if (e < temp) {
				sel = i;
				temp = e;
			}
		}
		Log.i(TAG, "findApproximateIndex final sel i =" + sel);
		return sel;
	}

	private void setupViews() {
		surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		surfaceHolder = surfaceView.getHolder();
		// The camera is opened only once this callback reports that the surface exists.
		surfaceHolder.addCallback(surfaceCallback);
		// Push buffers were required for camera preview surfaces on early Android versions; later
		// versions ignore the type.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		btnSave = (Button) findViewById(R.id.button_photo);
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takePic();
			}
		});

		btnChange = (Button) findViewById(R.id.button_change);
		btnChange.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeCamera();
			}
		});

		btnBack = (Button) findViewById(R.id.button_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back returns RESULT_CANCELED with no data intent.
				setResult(RESULT_CANCELED,null);
				finish();
			}
		});
	}

	/**
	 * 切換鏡頭
	 */
	private void changeCamera() {
		// 計算攝像頭數目
		int numberOfCameras = Camera.getNumberOfCameras();
		// Switches to the first camera facing the other way; if there is none, the loop ends
		// without touching the current camera.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// 遍歷取得目標鏡頭ID
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraPosition == 1) {

				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// The open camera must be released before Camera.open, because a camera that
					// is already in use cannot be opened again.
					camera.stopPreview();
					camera.release();
					camera = null;
					camera = Camera.open(i);
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException exception) {
						exception.printStackTrace();
					}

					// 设置最优预览尺寸
					camera.setDisplayOrientation(90);
					// Sizes and orientation are applied before startPreview, so the new lens
					// previews at the chosen size.
					SetPictureSize(true);
					camera.startPreview();
					// The position flips only after a camera of the wanted facing was found and
					// opened.
					cameraPosition = 0;
					break;
				}

			} else {

				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					camera.stopPreview();
					camera.release();
					camera = null;
					camera = Camera.open(i);
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException exception) {
						exception.printStackTrace();
					}
					SetPictureSize(false);
					camera.setDisplayOrientation(90);
					camera.startPreview();
					cameraPosition = 1;
					break;
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware camera and search keys trigger the same capture as the photo button.
		if ((keyCode == KeyEvent.KEYCODE_CAMERA)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH)) {
			takePic();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void takePic() {
		// A capture that succeeds finishes the activity, so the flag is cleared only on failure,
		// letting the user retry.
		if (!isPhotoing) {
			isPhotoing = true;
			Log.i(TAG,"takePic");
			// Only the JPEG callback is passed; no shutter or raw callback is given.
			camera.takePicture(null, null, pictureCallback);
		}
	}

	private boolean isPhotoing = false;

	/**
	 * Blocks the calling thread for one second when the shutter fires.
	 */
	ShutterCallback shutterCallback = new ShutterCallback() {
		// 拍摄的一瞬间调用
		public void onShutter() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	// 对jpeg图像数据的回调,最重要的一个回调
	PictureCallback pictureCallback = new PictureCallback() {
		// Every capture overwrites the same file name, and the caller receives an empty extras
		// bundle, so it must read the image from that known path.
		public void onPictureTaken(byte[] data, Camera camera) {
			picture = new File(Environment.getExternalStorageDirectory() + "",
					"zxingCaptureImg.jpg");
			Log.i(TAG, "fname=" + picture.getPath());
			try {
				Bitmap photoBmp = BitmapFactory.decodeByteArray(data, 0,data.length);
				if(cameraPosition == 1){
					// adjustPhotoRotation recycles its input and returns null when memory runs
					// out; compress on null then throws, which the catch below handles.
					photoBmp = adjustPhotoRotation(photoBmp,90);
				}else{
					photoBmp = adjustPhotoRotation(photoBmp,270);
				}
				
				// 以zxingCaptureImg.jpg保存至SD卡
				FileOutputStream outputStream = new FileOutputStream(picture.getPath());
				try {
					// Quality 100 re-encodes the rotated bitmap at maximum JPEG quality.
					photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);// 1~100
					outputStream.flush();
				} finally {
					// Closing in finally releases the stream even if compress or flush throws.
					outputStream.close();
				}
				// The rotated bitmap is recycled only after it is fully written.
				photoBmp.recycle();
				
				Intent retIntent = new Intent();
				Bundle retData = new Bundle();
				retIntent.putExtras(retData);
				setResult(RESULT_OK, retIntent);
				CameraActivity.this.finish();

			} catch (Exception e) {
				// Clearing the flag lets another capture start after a failed decode or write.
				e.printStackTrace();
				isPhotoing = false;
			}
			// The preview stops after takePicture, so it is restarted here on both the success and
			// failure paths.
			camera.startPreview();
		}
	};

	/**
	 * Writes the raw JPEG bytes unrotated to currentTitle.jpg; the timestamped name is only
	 * logged.
	 */
	class SavePictureTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(byte[]... params) {
			String fname2 = DateFormat.format("yyyyMMddhhmmss", new Date())
					.toString()
					+ ".jpg";
			Log.i(TAG, "fname=" + fname2 + ";dir="
					+ Environment.getExternalStorageDirectory());

			picture = new File(Environment.getExternalStorageDirectory() + "",
					"currentTitle.jpg");
			try {
				// 以currentTitle.jpg保存至SD卡
				FileOutputStream outputStream = new FileOutputStream(picture.getPath());
				outputStream.write(params[0]);
				outputStream.close();

				// after save the picture finish
				Intent retIntent = new Intent();
				Bundle retData = new Bundle();
				retIntent.putExtras(retData);
				setResult(RESULT_OK, retIntent);
				CameraActivity.this.finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// 當SurfaceHolder被建立時呼叫此方法
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "surfaceCallback====");
			try {
				// 開啟相機功能
				camera = Camera.open();
			} catch (Exception e) {
				mGameActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mGameActivity, getString(R.string.camera_permission_error),Toast.LENGTH_LONG).show();
                    }
    			});
				finish();
				return;
			}
			// Camera.open returns null when the device has no back-facing camera.
			if(camera == null){
				mGameActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mGameActivity, getString(R.string.camera_permission_error),Toast.LENGTH_LONG).show();
                    }
    			});
				finish();
				return;
			}
			try {
				// 設定即時影像的顯示者
				camera.setPreviewDisplay(holder);
			} catch (IOException exception) {
				// 如果發生例外，釋放相機資源
				camera.release();
				// Nulling the field makes surfaceDestroyed skip a second release.
				camera = null;
				exception.printStackTrace();
				return;
			}
			// 設定相機即時影像的角度
			camera.setDisplayOrientation(90);

			// 設定最優預覽尺寸
			SetPictureSize(false);
			
			// 開始更新即時影像
			camera.startPreview();
		}

		// 當SurfaceHolder有變更時呼叫此方法
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Log.i(TAG, "====surfaceChanged");
			// Each surface change starts one autofocus pass, and the callback ignores its result.
			if (camera != null) {
				// 更新自動對焦狀態
				camera.autoFocus(new Camera.AutoFocusCallback() {
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "====surfaceDestroyed");
			// The camera may already be null after an open or preview error.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	};

	/**
	 * 所捕获的图片旋转 得到新的图片
	 * 
	 * @param bm
	 * @param orientationDegree
	 * @return 旋转后的图片，内存不足时为null
	 */
	Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
		// Rotating about the centre and letting createBitmap bound the result swaps the sides for
		// 90 or 270 degrees, so 1920x1080 becomes 1080x1920.
		Matrix matrix = new Matrix();
		matrix.setRotate(orientationDegree, (float) bm.getWidth()/2, (float) bm.getHeight()/2);
		// The finally block recycles the input in both outcomes, so callers must use only the
		// returned bitmap.
		try{
			Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,true);
			return bm1;
		}catch(OutOfMemoryError ex){
			//错误时直接return 空，这样也就不保存了，也避免后面引用出几情况
			return null;
		}
		finally{
			//直接recycle一下，防止oom
			bm.recycle();
		}
	}

	// 设置最优尺寸
	void SetPictureSize(boolean bFront) {
	  	// Commits the JPEG format and the chosen preview and picture sizes in one setParameters
	  	// call, then resizes the preview view to match the preview's aspect ratio.
	  	Camera.Parameters parameters = camera.getParameters();
		
		// 设置输出照片格式
		parameters.setPictureFormat(ImageFormat.JPEG);

		Size size = getOpimalPreviewSize();
		if (size != null)
			parameters.setPreviewSize(size.width, size.height);

		Size sizePicture = getOpimalPictureSizes();
		if (sizePicture != null)
			parameters.setPictureSize(sizePicture.width, sizePicture.height);
		
		// 保存device参数
		camera.setParameters(parameters);
		
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		RelativeLayout wrapper = (RelativeLayout)findViewById(R.id.wrapper);
		int rworkH= wrapper.getHeight();
		int rworkW = wrapper.getWidth();
		// With the display rotated 90 degrees the preview width runs vertically, so the height is
		// width × size.width / size.height; a 1080-wide wrapper and a 1920x1080 preview give 1920,
		// and integer division truncates.
		params.width = rworkW;
		// 预览图片预览尺寸需与屏幕尺寸比例相同，PreviewSize width 与 height 是反过来的
		params.height = rworkW * size.width / size.height;
		surfaceView.setLayoutParams(params);
	}

	// 初始化摄像头设备库
	private void initCamera() {
	  	// Sets the JPEG output format, torch flash mode, auto focus and a 90 degree display
	  	// rotation on the current camera.
	  	Camera.Parameters parameters = camera.getParameters();
		
		// 设置输出照片格式
		parameters.setPictureFormat(ImageFormat.JPEG);
		 
		// 设置屏幕就绪后启动camera激活闪光灯
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		
		// 设置自动聚焦
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

		// 保存device参数
		camera.setParameters(parameters);
		
		// 预览画面旋转90度
		camera.setDisplayOrientation(90);
	}

}
