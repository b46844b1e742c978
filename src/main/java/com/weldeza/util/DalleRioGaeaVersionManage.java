/*
 * Decides from a server-supplied version string whether the running client is outdated, then
 * either shows an update dialog or finishes the activity. dalleRioVersionManage reads the client
 * version from DalleRio.ClientVersion and does nothing when either string is empty or contains a
 * letter. Purely numeric versions are compared as integers, while dotted ones are compared segment
 * by segment through the two static maps. showAlert builds the dialog, whose buttons depend on
 * DalleRioAdstrack.forced_update and down_url. The maps are cleared and refilled on each dotted
 * comparison, so they hold only the latest comparison.
 */
package com.weldeza.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Game version management class
 */
@SuppressLint("UseSparseArrays")
public class DalleRioGaeaVersionManage {

	private static String TAG = "DalleRioGaeaVersionManage";
	/**
	 * Maps segment index to numeric value; short versions are padded with zeros up to eleven
	 * entries.
	 */
	static HashMap<Integer, Integer> map_latest_version = new HashMap<Integer, Integer>();
	static HashMap<Integer, Integer> map_ClientVersion = new HashMap<Integer, Integer>();

	/**
	 * Compares latest_version with the client version and either shows the
	 * update dialog or finishes the activity
	 * 
	 * @param context
	 * @param latest_version
	 */

	public static void dalleRioVersionManage(Context context,
			String latest_version) {
		
		// A null or empty version on either side returns without showing a dialog or finishing the
		// activity.
		if (latest_version == null
				|| DalleRio.ClientVersion == null
				|| DalleRio.ClientVersion.equals("") || latest_version.equals("")) {
			return;
		}
		String alphaRegex = ".*[a-zA-Z]+.*";//include the regular string contains a letter
		Pattern pComment_latest_version = Pattern.compile(alphaRegex);
		Matcher mComment_latest_version = pComment_latest_version
				.matcher(latest_version);
		Pattern pComment_ClientVersion = Pattern.compile(alphaRegex);
		Matcher mComment_ClientVersion = pComment_ClientVersion
				.matcher(DalleRio.ClientVersion);
		// A letter anywhere in either version also skips the whole check.
		if (mComment_latest_version.matches()
				|| mComment_ClientVersion.matches()) {
			return;

		}
		// Both sides are plain integers: latest "12" against client "9" shows the dialog, while an
		// equal or lower latest version finishes the activity.
		if (!latest_version.contains(".")
				&& !DalleRio.ClientVersion.contains(".")) {
			if (Integer.parseInt(latest_version) > Integer
					.parseInt(DalleRio.ClientVersion)) {
				if (context != null) {
					AlertDialog showDalleRioSDKAlert = showAlert(context);
					// The cast requires context to be an Activity; the dialog is shown only while
					// that activity is not finishing.
					if (showDalleRioSDKAlert != null
							&& !((Activity) context).isFinishing()) {
						showDalleRioSDKAlert.show();// show AlertDialog
					}
				}
			} else {
				((Activity) context).finish();
			}
			return;
		}
		if (latest_version.contains(".")
				|| DalleRio.ClientVersion.contains(".")) {
			String[] latest_version_v = null;
			String latest_version_s;// latest_version
			String ClientVersion_s = DalleRio.ClientVersion;// ClientVersion
			String[] ClientVersion_v = null;

			int i = 0;
			int j = 0;
			map_latest_version.clear();
			map_ClientVersion.clear();
			if (latest_version.contains(".")) {
				latest_version_s = new String(latest_version);
				DalleRioLogUtil.i(TAG, "latest_version_s:" + latest_version_s);
				latest_version_v = latest_version_s.split("\\.");
				int latest_version_length = latest_version_v.length;
				DalleRioLogUtil.i(TAG, "latest_version_length:"
						+ latest_version_length);
				for (i = 0, j = 0; i < latest_version_v.length; i++, j++) {
					map_latest_version.put(j,
							Integer.parseInt(latest_version_v[i]));
					DalleRioLogUtil.i(TAG, "map_latest_version_size:"
							+ map_latest_version.size());
				}
				if (latest_version_length < 10) {
					// Runs until the map holds eleven entries, so indices up to 10 become zero;
					// for example "1.2" gives {0:1, 1:2, 2..10:0}. A version with ten or more
					// segments gets no padding.
					for (j = latest_version_length; map_latest_version.size() <= 10; j++) {
						map_latest_version.put(j, 0);

					}

				}

			} else {
				// A dotless version on one side becomes its first segment, so "2" compares like
				// "2.0.0".
				map_latest_version.put(0, Integer.parseInt(latest_version));
				// pad the remaining positions after the first one with zeros
				for (j = 1; map_latest_version.size() <= 10; j++) {
					map_latest_version.put(j, 0);

				}

			}

			if (DalleRio.ClientVersion.contains(".")) {

				ClientVersion_s = new String(ClientVersion_s);
				ClientVersion_v = ClientVersion_s.split("\\.");
				int ClientVersion_length = ClientVersion_v.length;
				for (i = 0, j = 0; i < ClientVersion_v.length; i++, j++) {
					map_ClientVersion.put(j,
							Integer.parseInt(ClientVersion_v[i]));
				}
				if (ClientVersion_length < 10) {
					for (j = ClientVersion_length; map_ClientVersion.size() <= 10; j++) {
						map_ClientVersion.put(j, 0);
					}

				}

			} else {
				map_ClientVersion.put(0,
						Integer.parseInt(DalleRio.ClientVersion));
				// pad the remaining positions after the first one with zeros
				for (j = 1; map_ClientVersion.size() <= 10; j++) {
					map_ClientVersion.put(j, 0);

				}

			}
			String map_latest_version_entry;
			String map_ClientVersion_entry;
			// These two loops only log each map entry.
			Iterator<?> iter_map_latest_version = map_latest_version
					.entrySet().iterator();
			while (iter_map_latest_version.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter_map_latest_version
						.next();
				map_latest_version_entry = (String) entry.toString();
				DalleRioLogUtil.i(TAG, "map_latest_version:"
						+ map_latest_version_entry);
			}

			Iterator<?> iter_map_ClientVersion = map_ClientVersion.entrySet()
					.iterator();
			while (iter_map_ClientVersion.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter_map_ClientVersion
						.next();
				map_ClientVersion_entry = (String) entry.toString();
				DalleRioLogUtil.i(TAG, "map_ClientVersion:"
						+ map_ClientVersion_entry);
			}

			int map_latest_version_first_value = map_latest_version.get(0)
					.intValue();
			int map_ClientVersion_first_value = map_ClientVersion.get(0)
					.intValue();
			DalleRioLogUtil.i(TAG, map_latest_version_first_value);
			DalleRioLogUtil.i(TAG, map_ClientVersion_first_value);
			int compare = 0;
			int maxSize = Math.max(map_latest_version.size(), map_ClientVersion.size());
			// Stops at the first differing segment, treating a missing index as zero. For example,
			// latest "1.2" against client "1.10" stops at index 1 with 2 < 10, giving -1, so the
			// activity finishes.
			for (int k = 0; compare == 0 && k < maxSize; k++) {
				Integer lv = map_latest_version.get(k);
				Integer cv = map_ClientVersion.get(k);
				int lvi = lv == null ? 0 : lv.intValue();
				int cvi = cv == null ? 0 : cv.intValue();
				compare = lvi > cvi ? 1 : (lvi < cvi ? -1 : 0);
			}
			// Only a strictly newer latest version shows the dialog; an equal version finishes the
			// activity just like an older one.
			if (compare > 0) {
				if (context != null) {
					AlertDialog showDalleRioSDKAlert = showAlert(context);
					if (showDalleRioSDKAlert != null
							&& !((Activity) context).isFinishing()) {
						showDalleRioSDKAlert.show();// show AlertDialog
					}

				}

			} else {
				((Activity) context).finish();
			}

			return;
		}

	}

	/**
	 * AlertDialog
	 * 
	 * @param context
	 */
	public static AlertDialog showAlert(final Context context) {

		// Returns null for a finishing activity; both call sites check for null before calling
		// show.
		if (context instanceof Activity) {
			Activity baseActivity = (Activity) context;
			if (baseActivity.isFinishing()) {
				return null;
			}
		}
		// Build a dialog box
		AlertDialog.Builder DalleRioSDKVersionAlert = new AlertDialog.Builder(
				new ContextThemeWrapper(context,
						context.getResources()
								.getIdentifier("Translucent_NoTitle", "style",
										context.getPackageName())));
		// Set the icon AlertDialog
		DalleRioSDKVersionAlert
				.setIcon(DalleRioRhelperUtil.getDrawableResIDByName(context,
						"com_dallerio_beforepay_icon"));
		// Set AlertDialog title
		DalleRioSDKVersionAlert
				.setTitle(DalleRioGaeaLanguageManage
						.DalleRioLanguageManageVersionUpdateNotice(context));
		// Set AlertDialog message
		DalleRioSDKVersionAlert.setMessage(""
				+ DalleRioGaeaLanguageManage
						.DalleRioLanguageManageVersionUpdateNoticeText1(context));

		String negativeStr = context
				.getString(DalleRioRhelperUtil.getStringResIDByName(context,
						"ko_kr_beforepay_canceltex"));
		// Configuration cancel button
		if (!TextUtils.isEmpty(DalleRioAdstrack.forced_update)
				&& "0".equals(DalleRioAdstrack.forced_update)) {
			DalleRioSDKVersionAlert.setCancelable(false);
		} else {
			DalleRioSDKVersionAlert.setNegativeButton(negativeStr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((Activity) context).finish();
						}
					});
		}
		DalleRioSDKVersionAlert.setPositiveButton(
				DalleRioGaeaLanguageManage
						.DalleRioLanguageManageVersionUpdateNoticeOK(context),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The update button opens down_url with DalleRio.UNION_ID appended through
						// ACTION_VIEW; if down_url is null the dialog only dismisses.
						if (DalleRioAdstrack.down_url != null) {
							Intent it = new Intent(Intent.ACTION_VIEW, Uri
									.parse(DalleRioAdstrack.down_url
											+ DalleRio.UNION_ID));
							context.startActivity(it);
						}
					}
				});
		return DalleRioSDKVersionAlert.create(); // Create an AlertDialog
	}

}
