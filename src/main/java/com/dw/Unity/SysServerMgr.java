/*
 * Bridges Unity game scripts to Android services through static methods that act on the activity
 * taken from UnityPlayer.currentActivity. It reads device, package and network details, polls
 * location providers, schedules and cancels local notifications with AlarmManager, scans and
 * generates QR codes, picks, crops and shrinks photos, and copies or extracts bundled files.
 * Results go back to Unity by UnitySendMessage, using object and method names held in static
 * fields, so setSysServerRetMsg and setQRCoderRetMsg have to run before the calls whose replies
 * they route. Camera, gallery, crop and scanner screens are started with startActivityForResult,
 * and their results are handled only once the host activity passes them to onActivityResult.
 */
package com.dw.Unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dallerio.en.aoa.R;
import com.google.zxing.WriterException;
import com.fenletro.app.zxing.CameraActivity;
import com.fenletro.app.zxing.MipcaActivityCapture;
import com.fenletro.app.zxing.crop.CropActivity;
import com.fenletro.app.zxing.encoding.EncodingHandler;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All state is static, so every caller shares one activity, one set of reply targets and one photo
 * tag. A second request started before the first finishes overwrites the fields the first one will
 * read.
 */
public class SysServerMgr {
	private static LocationManager mlocationManager = null;
	/**
	 * Read once when the class is initialised. Only getVersion re-reads it when null;
	 * getMetaString, getMetaInt and GetNetState test it, and most other methods use it directly.
	 */
	private static Activity mGameActivity = UnityPlayer.currentActivity;
	/**
	 * Scales degrees to integers with six decimal places. The long cast truncates toward zero, so
	 * a latitude of 31.2304567 becomes 31230456.
	 */
	private static long mLocationRate = 1000000;

	/**
	 * Created on first use and then reused. RequestGetLocation also reads the field directly,
	 * which works because this getter has already run earlier in the same block.
	 */
	private static LocationManager getLocationManager() {
		if (mlocationManager == null) {
			mlocationManager = (LocationManager) mGameActivity
					.getSystemService(mGameActivity.LOCATION_SERVICE);
		}
		return mlocationManager;
	}

	private static String TAG = "SysServerMgr";
	
	/**
	 * Posts the lookup to the UI thread and returns true at once, before any location is known, so
	 * the boolean says nothing about success. The network provider is tried first and GPS only
	 * when that yields nothing. When neither provider is enabled or has a fix, no message is sent.
	 */
	public static boolean RequestGetLocation() {

		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				boolean bGetOK = false;
				if (getLocationManager().isProviderEnabled(
						LocationManager.NETWORK_PROVIDER)) {
					Location location = null;
					// Registers the listener and polls getLastKnownLocation up to 1000 times,
					// stopping at the first cached fix. The listener only logs, so the value used
					// always comes from the cached fix. Updates are removed after the loop whether
					// or not a fix was found.
					int iTimes = 1000;
					while (location == null && iTimes > 0) {
						getLocationManager().requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 1000, 0,
								mLocationListener);
						location = mlocationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						iTimes--;
					}
					// 停止侦听位置变化
					getLocationManager().removeUpdates(mLocationListener);
					if (location != null) {
						// Longlength holds the scaled latitude and Longweight the scaled
						// longitude, and the message sends them in that order, e.g.
						// "31230456,121473700".
						long Longlength = (long) (location.getLatitude() * mLocationRate);
						long Longweight = (long) (location.getLongitude() * mLocationRate);
						Log.d(TAG, "network getLocation pos: " + Longlength + ","
								+ Longweight);
						UnityPlayer.UnitySendMessage(mRetClass,mRetFun,
								 Longlength + ","
										+ Longweight);
						bGetOK = true;
					}

				}

				// Reached when the network provider is disabled or gave no fix within its loop;
				// this branch runs the same poll against GPS.
				if (bGetOK == false
						&& getLocationManager().isProviderEnabled(
								LocationManager.GPS_PROVIDER)) {
					Location location = null;
					int iTimes = 1000;
					while (location == null && iTimes > 0) {
						getLocationManager().requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000, 0,
								mLocationListener);
						location = getLocationManager()
								.getLastKnownLocation(
										LocationManager.GPS_PROVIDER);
						iTimes--;
					}
					// 停止侦听位置变化
					getLocationManager().removeUpdates(mLocationListener);
					if (location != null) {
						long Longlength = (long) (location.getLatitude() * mLocationRate);
						long Longweight = (long) (location.getLongitude() * mLocationRate);
						Log.d(TAG, "gps getLocation pos: " + Longlength + ","
								+ Longweight);
						UnityPlayer.UnitySendMessage(mRetClass,mRetFun,
								 Longlength + ","
										+ Longweight);
					}

				}
			}
		});

		return true;
	}

	/**
	 * 从硬件中获取需要的地理位置
	 */
	private static LocationListener mLocationListener = new LocationListener() {
		// 位置发生改变
		public void onLocationChanged(Location location) {
			// The listener is only a target for requestLocationUpdates. Its callbacks write to the
			// log and pass nothing back to RequestGetLocation.
			if (location != null) {
				Log.d("TAG", "Location changed : Lat: "
						+ location.getLatitude() + " Lng: "
						+ location.getLongitude());
			}
		}

		public void onProviderDisabled(String provider) {
			Log.d(TAG, "getLocation fail onProviderDisabled");
		}

		public void onProviderEnabled(String provider) {
			Log.d(TAG, "getLocation fail onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "getLocation fail onStatusChanged");
		}
	};

	// LocalNotifi定义

	// 循环选项
	public static final int ReapeatType_None = 0;
	/**
	 * Each type value is also the index into intervals, so the codes and the array order must stay
	 * aligned. 0 (ReapeatType_None) maps to interval 0 and goes to a one-shot alarm instead.
	 */
	public static final int RepeatType_Day = 1;
	public static final int RepeatType_Week = 2;
	public static final int RepeatType_Month = 3;
	public static final int RepeatType_Hour = 4;
	public static final int RepeatType_min = 5;

	/**
	 * Milliseconds per repeat type. A week is 604800000, which still fits in an int, while 30 days
	 * is 2592000000, past the int maximum of 2147483647; that is why only this entry multiplies by
	 * 30L.
	 */
	public static final long intervals[] = { 0, 1 * 24 * 3600 * 1000,
			7 * 24 * 3600 * 1000, 30L * 24 * 3600 * 1000,
			1 * 60 * 60 * 1000, 60 * 1000 };

	/**
	 * setAction replaces the action given to each Intent constructor below. Every alarm and cancel
	 * intent therefore ends up with this action and with PushNotificationReceiver as its
	 * component.
	 */
	public static String PushAction = "com.dw.PushAction";

	public static boolean IsLocationServicesEnabled() {
		return getLocationManager().isProviderEnabled(
				LocationManager.GPS_PROVIDER)
				|| getLocationManager().isProviderEnabled(
						LocationManager.NETWORK_PROVIDER);

	}

	private static String mRetClass = "NearFriendsPanel";
	private static String mRetFun = "_GetLocationInfoResult";

	/**
	 * One call redirects both the photo reply (ClassName and FunName, used by storeImageImp) and
	 * the location reply (mRetClass and mRetFun).
	 */
	public static void setSysServerRetMsg(String className, String funName) {
		Log.d(TAG, "setSysServerRetMsg......." + className);
		ClassName = className;
		FunName = funName;

		mRetClass = className;
		mRetFun = funName;
	}

	/**
	 * These targets start empty, so a scan finished before this call is sent to an empty object
	 * name.
	 */
	public static void setQRCoderRetMsg(String className, String funName) {
		Log.d(TAG, "setQRCoderRetMsg......." + className);
		QRClassName = className;
		QRFunName = funName;
	}

	private static int _isOpenGPS = 0;

	/**
	 * The trigger time is today's local midnight plus the given time of day. For example, hour 20,
	 * min 30, sec 0 gives 73800 s, which is 73800000 ms after midnight. Type 0 schedules a
	 * one-shot alarm and types 1 to 5 a repeating one. Any other value falls through the switch
	 * and schedules nothing, and the return value is 0 in every case.
	 */
	public static int setLocalNotification(String text, int hour, int min,
			int sec, int type) {

		Calendar localc = Calendar.getInstance();
		localc.set(localc.get(Calendar.YEAR), localc.get(Calendar.MONTH),
				localc.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long local_ms = localc.getTimeInMillis();
		// The offset is int arithmetic. Within one day it peaks at 86399000, well inside int
		// range, and it becomes long only when added to local_ms.
		long trigger_ms = local_ms + (hour * 3600 + min * 60 + sec) * 1000;
		Log.d(TAG, "setLocalNotification local ms = " + local_ms
				+ " trigger_ms = " + trigger_ms);

		// One-shot alarms get no past-time check, and AlarmManager fires an alarm whose time has
		// already passed straight away.
		switch (type) {
		case ReapeatType_None:
			setOnceAlarm(text, hour, min, sec, trigger_ms);
			break;
		case RepeatType_Day:
		case RepeatType_Hour:
		case RepeatType_min:
		case RepeatType_Month:
		case RepeatType_Week:
			setRepeatAlarm(text, hour, min, sec, type, trigger_ms);
			break;
		}

		return 0;
	}

	/**
	 * Cancels only repeating alarms, because setRepeatAlarm is the only writer of
	 * "system_push_prefs"; one-shot alarms leave no record there. Each stored value is split on
	 * "|", with field 0 giving push_id and field 1 the type. The whole preference file is then
	 * cleared.
	 */
	public static int cancelAllLocalNotifications() {
		Log.d(TAG, "cancelLocalNotification ");
		SharedPreferences sp = mGameActivity.getSharedPreferences(
				"system_push_prefs", Context.MODE_PRIVATE);
		Map<String, String> alarms = (Map<String, String>) sp
		.getAll();
		for(String s : alarms.keySet()) {
			// Text is the last field, so a "|" inside a message does not shift fields 0 and 1. A
			// value with fewer than two fields, or a non-numeric one, throws here.
			String[] data = sp.getString(s, "").split("\\|");
			cancelAlram(Integer.parseInt(data[1]), Integer.parseInt(data[0]));
		}
		sp.edit().clear().commit();
		
		return 0;
	}

	private static void setRepeatAlarm(String text, int hour, int min, int sec,
			int type, long millis) {
		Log.e(TAG,
				"setRepeatAlarm " + millis + " curr = "
						+ System.currentTimeMillis());
		// A time that has already passed today is moved on by one interval. For example, a daily
		// alarm for 08:00 set at 10:00 first fires tomorrow at 08:00.
		if (millis <= System.currentTimeMillis()) {
			millis += intervals[type];
		}
		SharedPreferences sp = mGameActivity.getSharedPreferences(
				"system_push_prefs", Context.MODE_PRIVATE);

		// 保存到sp pushid|type|timestring|text
		int push_id = 100000 * type + (hour * 3600 + min * 60 + sec);
		// push_id is 100000 * type plus the second of the day. Because a day has only 86400
		// seconds, ids of different types never collide; for example, daily 20:30:00 gives 173800.
		// The record is stored without zero padding, e.g. "173800|1|20:30:0|Hello", and is keyed
		// by push_id, so a new alarm with the same time and type replaces the earlier record.
		String pushData = String.format("%s|%s|%s|%s", push_id, "" + type, hour
				+ ":" + min + ":" + sec, text);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("" + push_id, pushData);
		editor.commit();
		Log.e(TAG, "setRepeatAlarm push_id = " + push_id + " pushData = "
				+ pushData + " Build.VERSION.SDK_INT = "
				+ Build.VERSION.SDK_INT);

		// 查看已经存在的同时间的 有就先删除
		cancelAlram(type, push_id);
		// Any alarm already using this push_id is cancelled just above, before the new one is
		// built.
		Intent intent = new Intent("system_push_dw_" + type);

		intent.setClass(mGameActivity, PushNotificationReceiver.class);
		intent.setAction(PushAction);
		intent.putExtra("id", push_id);
		intent.putExtra("content", text);
		// The request code push_id keeps alarms for different times apart. FLAG_CANCEL_CURRENT
		// discards an existing matching PendingIntent, so the new extras take effect.
		PendingIntent sender = PendingIntent.getBroadcast(mGameActivity,
				push_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) mGameActivity
				.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms do not wake a sleeping device; they are delivered when it next wakes. From
		// API 19, setRepeating is inexact, so delivery may drift from the requested times.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) // API19
		{
			alarm.setRepeating(AlarmManager.RTC, millis,
					intervals[type], sender);
		} else {
			alarm.setRepeating(AlarmManager.RTC, millis,
					intervals[type], sender);
		}
		Log.e(TAG, "setRepeatAlarm  pushid = " + push_id + " content = " + text
				+ " type = " + type + " interval = " + intervals[type]);
	}

	private static void setOnceAlarm(String text, int hour, int min, int sec,
			long millis) {
		Log.e(TAG,
				"setOnceAlarm " + millis + " curr = "
						+ System.currentTimeMillis());
		// The id is the plain second of the day, the same value the repeating formula gives for
		// type 0. The alarm is not stored in preferences, and it carries an extra "type" of 200
		// that repeating alarms do not set.
		int push_id = hour * 3600 + min * 60 + sec + 0;
		Intent intent = new Intent("system_push_dw_" + 0);
		intent.setClass(mGameActivity, PushNotificationReceiver.class);
		intent.setAction(PushAction);
		intent.putExtra("id", push_id);
		intent.putExtra("content", text);
		intent.putExtra("type", 200);

		PendingIntent sender = PendingIntent.getBroadcast(mGameActivity,
				push_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) mGameActivity
				.getSystemService(Context.ALARM_SERVICE);

		alarm.set(AlarmManager.RTC, millis, sender);
		Log.e(TAG, "setOnceAlarm  pushid = " + push_id + " content = " + text);

	}

	/*
	 * 取消定时器 parameter : type 通知类型 push_id 通知id
	 */
	private static void cancelAlram(int type, int push_id) {
		// Alarms are matched by request code and intent equality, which ignores extras. This bare
		// intent, with the shared action and receiver, therefore reaches the alarm set under
		// push_id, whether it is one-shot or repeating.
		Intent intent = new Intent("system_push_dw_" + 0);
		intent.setClass(mGameActivity, PushNotificationReceiver.class);
		intent.setAction(PushAction);
		PendingIntent pi = PendingIntent.getBroadcast(mGameActivity, push_id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager aMngr = (AlarmManager) mGameActivity
				.getSystemService(Context.ALARM_SERVICE);
		aMngr.cancel(pi);

	}

	/**
	 * Bit flags set by the caller. Bit value 1 sends the photo to the crop screen. Bit value 2
	 * picks the small 150x150 crop returned inline and skips the rescale and rotation in
	 * storeImageImp. For example, tag 3 gives a small crop, tag 1 a 300x300 crop saved to a file,
	 * and tag 0 stores the picture uncropped but scaled and rotated.
	 */
	private static int iSelectPhotoTag = 0; // 别的模块要求打开拍照模块

	/**
	 * Records the tag, shows a chooser on the UI thread and returns 0 at once. The storage state
	 * is only logged. The Back button just closes the dialog.
	 */
	public static int openSelectPhotoView(int tag) {
		
		CameraActivity.setGameActivity(mGameActivity);			
		Log.d(TAG, "openSelectPhotoView.............");
		getSdcardError();
		
		iSelectPhotoTag = tag;
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(mGameActivity)
						.setTitle(mGameActivity.getString(R.string.sysserver_choose))
						.setItems(new String[] { mGameActivity.getString(R.string.sysserver_Camera),
								mGameActivity.getString(R.string.sysserver_Gallery) },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										switch (which) {
										case 0:
											Log.w(TAG,
													"openSelectPhotoView:PHOTO_DIR= "
															+ PHOTO_DIR);

											// onActivityResult then reads zxingCaptureImg.jpg from
											// the external storage root, so this screen has to
											// leave its picture there.
											Intent it = new Intent(
													mGameActivity,
													CameraActivity.class);
											mGameActivity.startActivityForResult(
													it, FROM_CAMERA);
											break;
										case 1:
											Intent intentFromGallery = new Intent();
											intentFromGallery.setType("image/*");
											intentFromGallery
													.setAction(Intent.ACTION_GET_CONTENT);
											intentFromGallery
													.addCategory(Intent.CATEGORY_DEFAULT);

											mGameActivity.startActivityForResult(
													intentFromGallery,
													FROM_GALLERY);
											break;
										}
										dialog.dismiss();
									}

								})
						.setNegativeButton(mGameActivity.getString(R.string.sysserver_Back), null)
						.show();

			}
		});

		return 0;

	}

	/**
	 * Returns 1 immediately. The decoded text comes back through onActivityResult under
	 * SCANNIN_GREQUEST_CODE. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
	 * scanner instance in the task.
	 */
	public static int openQRCoder(int sourceType) {

		Log.d(TAG, "openQRCoder :");

		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {

				Intent intent = new Intent();
				intent.setClass(mGameActivity, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mGameActivity.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}

		});

		return 1;
	}

	// 相机识别后返回
	protected static void onActivityResult_QR(int requestCode, int resultCode,
			Intent data) {
		// Cancelled scans never reach this point, because onActivityResult returns on result code
		// 0. Empty or missing text is dropped without a message.
		if (resultCode == mGameActivity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			Log.d(TAG, "onActivityResult_QR:" + scanResult);

			if (!TextUtils.isEmpty(scanResult)) {
				UnityPlayer.UnitySendMessage(QRClassName, QRFunName,
						scanResult);
			}
		}
	}


	/**
	 * Returns the absolute path of the written QR image, or "" when contentString is empty or
	 * encoding throws WriterException. The image is stored as PNG data even though its file name
	 * ends in .jpg.
	 */
	public static String createQRImage(String contentString,int QR_WIDTH) {
		Log.w(TAG, "contentString :  " + contentString);

		try {
			if (!contentString.equals("")) {
				// 根据字符串生成二维码图片，第二个参数为图片的大小
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
						contentString, QR_WIDTH);

				// Write errors are caught inside storeQRImageImp, so the path is returned whether
				// or not the file was written.
				storeQRImageImp(qrCodeBitmap);
				return getQRPhotoImgPath();

			}

		} catch (WriterException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Maps the EXIF orientation tag to a rotation of 90, 180 or 270 degrees. Any other value
	 * yields 0, including the mirrored orientations, a missing tag (-1) and an unreadable file.
	 * The argument is a filesystem path, not a URI.
	 */
	public static int getExifOrientation(String filepath) 
	{  
	    int degree = 0;  
	    ExifInterface exif = null;  
	    try {  
	        exif = new ExifInterface(filepath);  
	    } catch (IOException ex) {  
	        Log.e(TAG, "cannot read exif", ex);  
	    }  
	    if (exif != null) {  
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
	        if (orientation != -1) {  
	            switch(orientation) {  
	                case ExifInterface.ORIENTATION_ROTATE_90:  
	                    degree = 90;  
	                    break;  
	                case ExifInterface.ORIENTATION_ROTATE_180:  
	                    degree = 180;  
	                    break;  
	                case ExifInterface.ORIENTATION_ROTATE_270:  
	                    degree = 270;  
	                    break;  
	            }  
	  
	        }  
	    }  
	      
	    return degree;  
	}

		
	/**
	 * Returns a new bitmap and leaves the source untouched. At 90 or 270 degrees, width and height
	 * swap, so 1440x1080 becomes 1080x1440.
	 */
	public static Bitmap rotateImage(Bitmap bitmap, int angle) {  
	    Matrix matrix = new Matrix();  
	    matrix.postRotate(angle);  
	      
	    Bitmap resizedBitmap = Bitmap.createBitmap(  
	        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
	      
	    return resizedBitmap;  
	}  

	/**
	 * onActivityResult tells the flows apart only by these request codes. They must differ from
	 * one another and from any other codes the host activity uses.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 7; // QRCODE
	private static final int SEND_SMS_RESULT = 8; // 发短信
	private static final int OPEN_GPS_RESULT = 9; // 打开GPS

	
	private static final int FROM_CAMERA = 1;
	private static final int FROM_GALLERY = 10;
	private static final int TO_CROP = 2;
	private static final int TO_CROP_BIG = 3;
	/**
	 * The big crop writes currentTitle.jpg to the external storage root, while storeImageImp
	 * writes its result under the same name in the app's private files directory.
	 */
	private static final String IMAGE_FILE_NAME = "currentTitle.jpg";
	private static final String QRImage_FILE_NAME = "currentQR.jpg";
	private static final String ImageCapture_FILE_NAME = "zxingCaptureImg.jpg";
	private static final File PHOTO_DIR = new File(""
			+ Environment.getExternalStorageDirectory());

	private static String ClassName = "";
	private static String FunName = "";
	private static String QRClassName = "";
	private static String QRFunName = "";

	/**
	 * runOnUiThread runs the work at once when already on the UI thread, as it is from
	 * onActivityResult, and posts it otherwise.
	 */
	public static void startPhotoZoom(final Uri uri) {
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				startPhotoZoomImp(uri);
			}
		});
	}

	/**
	 * Set just before the crop screen starts, and cleared when a crop result arrives or an image
	 * is stored.
	 */
	public static boolean isPhoto = false;
	
	private static Uri fileUri2ResourceUri(Uri uri) {

		if (uri.getScheme().equals("file")) {

			String path = uri.getEncodedPath();

			Uri mUri = Uri.parse("content://media/external/images/media");

			Cursor cursor = mGameActivity.managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			cursor.moveToFirst();
			String data = null;
			while (cursor.isAfterLast() == false) {

				data = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));

				Log.i(TAG, "" + data);
				if (path.equals(data)) {

					int ringtoneID = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));

					Uri uri_temp = Uri.withAppendedPath(mUri, ""
							+ ringtoneID);

					uri = uri_temp;
					return uri;
				}
				cursor.moveToNext();
			}
		}
		
		return uri;
	}

	/**
	 * With bit value 1 clear, the picture is decoded at full size and stored directly as
	 * TO_CROP_BIG, with its EXIF angle read from uri.getPath(). Otherwise the square crop screen
	 * starts.
	 */
	public static void startPhotoZoomImp(Uri uri) {
		if ((iSelectPhotoTag & 1) == 0) {
			int degree = getExifOrientation(uri.getPath());
			Bitmap photo = decodeUriAsBitmap(uri);
			storeImageImp(photo, TO_CROP_BIG,degree);
			return;
		}

		isPhoto = true;

		Log.w(TAG, "startPhotoZoom  uri=" + uri + ";Scheme=" + uri.getScheme());
		Intent intent = new Intent(mGameActivity, CropActivity.class);
		intent.setDataAndType(fileUri2ResourceUri(uri), "image/*");
		
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// Bit value 2 asks for a 150x150 bitmap returned in the result extras, which storeImage
		// handles. Otherwise a 300x300 JPEG is written to currentTitle.jpg in PHOTO_DIR, and
		// onActivityResult reads it back from there.
		if ((iSelectPhotoTag & 2) != 0) {

			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			mGameActivity.startActivityForResult(intent, TO_CROP);

		} else {

			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			// 保存路径
			File tempFile = new File(PHOTO_DIR, IMAGE_FILE_NAME);
			intent.putExtra("output", Uri.fromFile(tempFile));
			mGameActivity.startActivityForResult(intent, TO_CROP_BIG);
		}
	}

	/**
	 * No rotation is applied here, and storeImageImp also skips its rescale, because this path is
	 * only reached with bit value 2 set.
	 */
	private static void storeImage(Intent data, int requestCode) {

		Bitmap photo = data.getExtras().getParcelable("data");// 这里加了裁剪，所以extras里有bitmap的数据
		storeImageImp(photo,requestCode,0);
	}
	
	/**
	 * Shrinks the photo toward JPEG data of at most 6144 bytes and writes it privately as
	 * currentTitle.jpg. It then notifies ClassName.FunName and clears the tag. A null photo does
	 * nothing: no file, no message, and the tag is unchanged. requestCode only appears in the log.
	 */
	private static void storeImageImp(Bitmap photo, int requestCode, int degree) {
		isPhoto = false;

		DisplayMetrics dm = new DisplayMetrics();
		mGameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		Log.w(TAG, "storeImage : photo =" + photo + ";requestCode= "
				+ requestCode);
		if (photo != null) {
			if ((iSelectPhotoTag & 2) == 0) {
				Log.w(TAG, "storeImage:" + photo.getWidth() + ","
						+ photo.getHeight() + ";screen:" + screenWidth + ","
						+ screenHeight);
				// Scales down only when both sides exceed the screen height, fitting the long side
				// to the screen height and the short side to the screen width. With a 1080x1920
				// screen, a 4000x3000 photo gets factors 4000/1920=2.08 and 3000/1080=2.78. The
				// larger one wins, giving 1440x1080; a 3000x4000 photo becomes 1080x1440.
				if (screenHeight < photo.getWidth()
						&& screenHeight < photo.getHeight()) {
					if (photo.getWidth() > photo.getHeight()) {
						float fScaleX = photo.getWidth() / (float) screenHeight;
						float fScaleY = photo.getHeight() / (float) screenWidth;
						float fScale = fScaleX > fScaleY ? fScaleX : fScaleY;
						photo = Bitmap.createScaledBitmap(photo,
								(int) (photo.getWidth() / fScale),
								(int) (photo.getHeight() / fScale), true);

					} else {
						float fScaleX = photo.getHeight() / (float) screenHeight;
						float fScaleY = photo.getWidth() / (float) screenWidth;
						float fScale = fScaleX > fScaleY ? fScaleX : fScaleY;
						photo = Bitmap.createScaledBitmap(photo,
								(int) (photo.getWidth() / fScale),
								(int) (photo.getHeight() / fScale), true);

					}
					
				}
				
				if (degree == 90 || degree == 180 || degree == 270) {  
					photo = rotateImage(photo, degree);
		        }
			}

			// Removes earlier private files with these names; deleteFile just returns false when a
			// file is absent.
			mGameActivity.deleteFile(IMAGE_FILE_NAME);
			mGameActivity.deleteFile(ImageCapture_FILE_NAME);
			// JPEG质量逐步降低，直到数据不超过6000字节
			int scaleSize = 38;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				do {
					scaleSize -= 5;
					if (scaleSize <= 0) {
						break;
					}
					baos.reset();
					photo.compress(Bitmap.CompressFormat.JPEG, scaleSize, baos);

					Log.w(TAG, "sacleing size :" + baos.toByteArray().length
							+ " scale " + scaleSize);
				} while (baos.toByteArray().length > 1024 * 6);
				Log.w(TAG, "at ast scaling size :" + baos.toByteArray().length);
				// Up to 7 rounds. Each round decodes the latest JPEG at half width and height,
				// then tries qualities 23, 13 and 3. For example, 1440x1080 becomes 720x540 in
				// round one and 360x270 in round two.
				int repeat_cnt = 7;
				while (baos.toByteArray().length > 1024 * 6 && repeat_cnt > 0) {
					// 仍然过大时，缩小一半后再压缩
					ByteArrayInputStream isBm = new ByteArrayInputStream(
							baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
					// The bounds-only decode returns no bitmap. Only the second decode, with
					// inSampleSize 2, supplies pixels.
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
					newOpts.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeStream(isBm, null,
							newOpts);
					newOpts.inJustDecodeBounds = false;
					newOpts.inSampleSize = 2;// 设置缩放比例
					isBm = new ByteArrayInputStream(baos.toByteArray());
					// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
					bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

					// 质量压缩方法，从23开始每次降低10，把压缩后的数据存放到baos中
					int quality = 33;
					baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
					while (quality > 0) {
						quality -= 10;
						if (quality <= 0) {
							break;
						}
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
								baos);
						Log.d(TAG, "scaling size phase 2:"
								+ baos.toByteArray().length + " quality "
								+ quality);
						if (baos.toByteArray().length <= 1024 * 6) {
							break;
						}
					}
					bitmap.recycle();

					repeat_cnt--;
				}
				// An oversized result is only logged. Nothing is thrown, and the same bytes are
				// still written below.
				if (baos.toByteArray().length > 1024 * 6) {
					Log.e(TAG,
							"compress imsage repeat too much, so we stop and throw error!!! error size = "+baos.toByteArray().length);
				}
				// Any exception during compression or writing is caught and printed, and Unity is
				// notified after it all the same.
				FileOutputStream out = mGameActivity.openFileOutput(
						IMAGE_FILE_NAME, Context.MODE_PRIVATE);
				try {
					byte[] data = baos.toByteArray();
					out.write(data);
				} finally {
					out.close();
				}
				baos.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.w(TAG, "storeImage : call photoOK");

			if (photo != null) {
				photo.recycle();
			}

			// The payload is empty; the image itself is at getPhotoImgPath. Because the tag is
			// reset, a later pick that skips openSelectPhotoView is handled as tag 0.
			UnityPlayer.UnitySendMessage(ClassName, FunName, "");
			iSelectPhotoTag = 0;
		}
	}
	
	/**
	 * Opens the URI through the ContentResolver, so both file: and content: URIs work, and decodes
	 * at full resolution. Returns null when the source cannot be opened or decoded.
	 */
	private static Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			input = mGameActivity.getContentResolver()
					.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bitmap;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// 发短信后返回
	protected static void onActivityResult_SendSMS(int requestCode,
			int resultCode, Intent data) {

		Log.w(TAG, "onActivityResult_SendSMS:" + resultCode + ":RESULT_OK=");
	}

	public static String getPhotoImgPath() {
		return mGameActivity.getFilesDir().getPath() + "/" + IMAGE_FILE_NAME;
	}

	public static String getQRPhotoImgPath() {
		return mGameActivity.getFilesDir().getPath() + "/" + QRImage_FILE_NAME;
	}

	/**
	 * PNG is lossless, so the quality 100 argument has no effect. Errors from opening, compressing
	 * or closing are printed and swallowed.
	 */
	private static void storeQRImageImp(Bitmap photo) {
		try {

			FileOutputStream out = mGameActivity.openFileOutput(
					QRImage_FILE_NAME, Context.MODE_PRIVATE);
			try {
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDeviceType() {

		return Build.BRAND + "_" + Build.MODEL + "_" + Build.DEVICE;
	}

	/**
	 * Returns versionName, or "" when the package lookup fails.
	 */
	public static String getVersion() { // 获取版本号
		try {
			if (mGameActivity == null)
				mGameActivity = UnityPlayer.currentActivity;

			Log.d(TAG, mGameActivity.getPackageName());
			PackageInfo pi = mGameActivity.getPackageManager().getPackageInfo(
					mGameActivity.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, e.getMessage());

			return "";
		}
	}
	
	/**
	 * Returns "" when there is no activity, no meta-data bundle or a failed lookup. It returns
	 * null when the bundle exists but lacks this key or holds a non-string value under it.
	 */
	public static String getMetaString(String name) {
		if (mGameActivity != null) { 
		    String packageName = mGameActivity.getApplicationContext().getPackageName();
		    try {
		      ApplicationInfo appInfo = mGameActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		      if (appInfo.metaData != null) {
		    	    return appInfo.metaData.getString(name);
		      }
		    } catch (PackageManager.NameNotFoundException e) {
		      //log the exception
		    	Log.d(TAG, e.getMessage());
		    }
		}
		return "";
	}
	
	/**
	 * -1 means no activity, no bundle or a failed lookup. A missing key or a non-int value gives
	 * Bundle's default of 0.
	 */
	public static int getMetaInt(String name) {
		if (mGameActivity != null) { 
		    String packageName = mGameActivity.getApplicationContext().getPackageName();
		    try {
		      ApplicationInfo appInfo = mGameActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		      if (appInfo.metaData != null) {
		    	    return appInfo.metaData.getInt(name);
		      }
		    } catch (PackageManager.NameNotFoundException e) {
		      //log the exception
		    	Log.d(TAG, e.getMessage());
		    }
		}
		return -1;
	}
	/**
	 * "" is returned only when the platform reports a null address.
	 */
	public static String getMac() {
		//获取wifi服务  
		WifiManager wifiManager = (WifiManager) mGameActivity.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    if(wifiInfo.getMacAddress()!=null){
	            String macAddress= wifiInfo.getMacAddress();
	            return macAddress;
	    }
	    return "";
	}

	/**
	 * Result code 0 (RESULT_CANCELED) is ignored for every request, and -1 is RESULT_OK. Request
	 * codes not listed fall through and do nothing.
	 */
	protected static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.w(TAG, "onActivityResult : requestCode " + requestCode
				+ ";resultCode " + resultCode);

		if (resultCode == 0) {
			return; // 如果退出搜索界面
		}

		switch (requestCode) {
		// The picture is taken from the fixed capture file, not from the returned intent.
		case FROM_CAMERA: {
			  if (resultCode == -1)
			  {
			 File tempFile = new File(PHOTO_DIR, ImageCapture_FILE_NAME);
			 Uri uri = Uri.fromFile(tempFile);
			 Log.i(TAG, "onActivityResult : FROM_CAMERA " + tempFile +"; uri = " +uri);
			  startPhotoZoom(uri);  }
			  else 
			  {
			  	Log.e(TAG, "SysServerMgr.onActivityResult() FROM_CAMERA result no ok!!!!! code = " +resultCode); 
			  }

		    return;
		}		
		case FROM_GALLERY: {
			if (data != null) {
				Log.i(TAG, "onActivityResult : FROM_GALLERY " + data.getData());
				startPhotoZoom(data.getData());
			}
			return;
		}
		// isPhoto is cleared even when the crop fails. The big crop is read back from its file,
		// with the EXIF angle taken from that path; the small crop arrives as a bitmap in data.
		case TO_CROP:
		case TO_CROP_BIG: {
			isPhoto = false;
		    Log.e(TAG, "裁剪返回  data:" + data);
		    if (resultCode == -1)
		    {
		    if (requestCode == TO_CROP_BIG) {
		    	File tempFile = new File(PHOTO_DIR, IMAGE_FILE_NAME);
		    	Uri uri = Uri.fromFile(tempFile);
		    	Bitmap bmp = decodeUriAsBitmap(uri);
		    	int degree = getExifOrientation(uri.getPath());
		    	storeImageImp(bmp, requestCode,degree);
		      
		    } else {
		    	storeImage(data, requestCode);
		    }  } else 
			  {
			  	Log.e(TAG, "SysServerMgr.onActivityResult() TO_CROP/TO_CROP_BIG result no ok!!!!! code = " +resultCode); 
			  }
		    return;
		  }		
		case SCANNIN_GREQUEST_CODE:
			onActivityResult_QR(requestCode, resultCode, data);
			return;
		case SEND_SMS_RESULT:
			onActivityResult_SendSMS(requestCode, resultCode, data);
			return;
		case OPEN_GPS_RESULT:
			_isOpenGPS = 0;
			return;
		}

	}

	/**
	 * Set on every GetNetState call, even when no activity is available; nothing in this class
	 * clears it.
	 */
	public static boolean mNetStateSendEnable = false;
	/**
	 * The number Unity receives is an ordinal, so it depends on the declaration order of
	 * NetMonitor.NetState. Without an activity the method returns 0, the same number as that
	 * enum's first constant.
	 */
	public static int GetNetState() {
		mNetStateSendEnable = true;
		if(mGameActivity == null)
		{
			return 0;
		}
		NetMonitor.NetState ns = NetMonitor.isConnected(mGameActivity);
		Log.d(TAG, "GetNetState...NetState netCode: =" + ns);
		
		return ns.ordinal();
	}

	public static boolean hasSdcard() {
		return getSdcardError() == 0;
	}

	/**
	 * Returns 0 when mounted read-write and -2 when shared over USB. Every other state gives -1,
	 * including read-only mounts and removed media.
	 */
	public static int getSdcardError() {
		String status = Environment.getExternalStorageState();
		Log.w("Quiz", "getSdcardError : " + status);
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return 0;
		} else if (status.equals(Environment.MEDIA_SHARED)) {

			return -2;
		} else {
			return -1;
		}

	}
	
	/**
	 * Copies the asset byte for byte to unZipPath without zip decoding, overwriting any existing
	 * file. Its parent directory must already exist, or createNewFile throws IOException, which
	 * reaches the caller.
	 */
	public static void unZip(String apkPath, String unZipPath) throws IOException
    {
	
		InputStream inputStream = mGameActivity.getAssets().open(apkPath);
		try {
		
		byte[] buffer = new byte[1024*1024];
		
		File dir = new File(unZipPath);
		
		dir.createNewFile();
		  
		FileOutputStream fileOutputStream = new FileOutputStream(dir);
        try {
        int len =0;
        while ((len = inputStream.read(buffer))>0)
        fileOutputStream.write(buffer, 0, len);
        } finally {
        fileOutputStream.close();
        }
		} finally {
			inputStream.close();
		}
    }
	/**
	 * Names are lowercased before entering CopyTask's static list. unZipObb clears the list after
	 * each copy, whether it succeeds or fails.
	 */
	public static void unZipObbAddFile(String file) {
		CopyTask.mListSelFiles.add(file.toLowerCase());
	}
	public static void unZipObbClearFile() {
		CopyTask.mListSelFiles.clear();
	}
	public static boolean IsUnZipObbOver() {
		return CopyTask.is_UnZipOver; 
	}
	public static boolean IsObbExists(){
		return CopyTask.IsObbExists(mGameActivity);
	}
	/**
	 * With no OBB present, the copy is marked done and OnUnzipObbSuc is sent to TexturePanel and
	 * ThirdPtfMgr at once. While a copy is running (flag false), the call does nothing. Otherwise
	 * the flag is cleared and the copy runs on a new thread, and the method returns before it
	 * ends.
	 */
	public static void unZipObb(final String outputDirectory) throws IOException
    {
		if(IsObbExists() == false) {
			CopyTask.is_UnZipOver = true;
			UnityPlayer.UnitySendMessage("TexturePanel", "OnUnzipObbSuc", "");
			UnityPlayer.UnitySendMessage("ThirdPtfMgr", "OnUnzipObbSuc", "");
		}else if(CopyTask.is_UnZipOver){
			CopyTask.is_UnZipOver = false;
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        // Looper.prepare gives this thread a message queue; the copy quits it when it
			        // reports success or failure, so Looper.loop then returns.
			        Looper.prepare(); 
			        try {
						final Looper looper = Looper.myLooper();
						CopyTask asyncTask = new CopyTask(mGameActivity, outputDirectory);
						asyncTask.setOnDataFinishedListener(new TaskOnDataFinishedListener() {
							@Override
							public void onDataSuccessfully(Object data) {
								looper.quit();
								CopyTask.is_UnZipOver = true;
								SysServerMgr.unZipObbClearFile();
								UnityPlayer.UnitySendMessage("TexturePanel", "OnUnzipObbSuc", "");
								UnityPlayer.UnitySendMessage("ThirdPtfMgr", "OnUnzipObbSuc", "");
							}
							
							@Override
							public void onDataFailed() {
								// Failure takes the same steps as success, including the
								// OnUnzipObbSuc messages.
								looper.quit();
								CopyTask.is_UnZipOver = true;
								SysServerMgr.unZipObbClearFile();
								UnityPlayer.UnitySendMessage("TexturePanel", "OnUnzipObbSuc", "");
								UnityPlayer.UnitySendMessage("ThirdPtfMgr", "OnUnzipObbSuc", "");
							}
							
							@Override
							public void onDataRate(int length, int rate, String rateInfo) {
								// The progress string follows "%d, %d,%s", so length 1024, rate 50
								// and info "a.bin" give "1024, 50,a.bin".
								UnityPlayer.UnitySendMessage("TexturePanel", "OnUnzipObbRate", String.format("%d, %d,%s", length, rate,rateInfo));
								UnityPlayer.UnitySendMessage("ThirdPtfMgr", "OnUnzipObbRate", String.format("%d, %d,%s", length, rate,rateInfo));
								Log.v("JNI_ThirdPtf",String.format("%d, %d,%s", length, rate,rateInfo));
							}
						});
						// The copy runs synchronously on this thread, and Looper.loop below starts
						// only after it returns.
						asyncTask.doInBackground();
					} catch (Exception e) {
						e.printStackTrace();
						// An exception from setup or the copy quits this looper, so Looper.loop
						// returns at once and the thread ends. This catch sends no message to
						// Unity.
						Looper.myLooper().quit();
					}
			        Looper.loop(); 
			    }
			}).start();
		}
    }
	/**
	 * Extracts a zip asset into unZipPath, creating that directory when needed, then sends
	 * OnUnzipSuc to TexturePanel. When called off the UI thread, it returns before extraction
	 * finishes. A failure is only logged.
	 */
	public static void unZip11(final String apkPath, final String unZipPath) throws IOException
    {
    	// 在主线程中执行解压
    	mGameActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			try {
					Context bActivity = mGameActivity;
					// 创建解压输出目录
					File dir = new File(unZipPath);
					if(!dir.exists()){
						dir.mkdirs();
					}
					
					InputStream is = bActivity.getAssets().open(apkPath);
		 
					//开启解压文件并设置输出路径
					ZipInputStream inZip = new ZipInputStream(is);
					try {
		            ZipEntry zipEntry = inZip.getNextEntry();
		            //将解压的文件放入新建的文件夹中
				
		            byte[] buffer = new byte[1024*1024];
		            while (zipEntry != null) 
		            {
		            	if (!zipEntry.isDirectory()) 
		            	{
		            		
		            		File dir1 = new File(unZipPath +File.separator+ zipEntry.getName());
		    				
		    				// Parent directories are created for every file, because an entry can
		    				// come before, or without, its directory entry.
		    				dir1.getParentFile().mkdirs();
		    				dir1.createNewFile();
		    				
		    				FileOutputStream out = new FileOutputStream(dir1);
		            		
		                    int len ;
		                    try {
		                    // read returns -1 at the end of the current entry, so this loop copies
		                    // exactly one entry's bytes. The 1 MB buffer is reused for every
		                    // entry.
		                    while ((len = inZip.read(buffer))>0)
		        			out.write(buffer, 0, len);
		                    } finally {
		                    out.close();
		                    }
		                }else {  
		                	File dir1 = new File(unZipPath +File.separator+ zipEntry.getName());
		    				
		    				dir1.mkdir();
		                }
		                zipEntry = inZip.getNextEntry();
		            }
					} finally {
						//关闭流
						inZip.close();
					}
					Log.d(TAG, "unZip suc");
					
				
					UnityPlayer.UnitySendMessage("TexturePanel", "OnUnzipSuc", "");
				}catch(Exception e) {
					Log.d(TAG, "android unzip fail");
				}
    		}
        });
        
    }
}
