/*
 * Static helpers for the purchase log: they build the day's file name and date prefix, format one
 * payment record line, append text to a file, read a file back and upload a file as a multipart
 * POST. Both the name and the record read DalleRio statics at call time, so they reflect the
 * current game and login state. The usual sequence is to name the file, build the line, append it,
 * and then upload the whole file.
 */
package com.dallerio.android.googleinapp.purchasefile;

import android.content.Context;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class DalleRioPurchaseLogSaveToFile {
	
	private static final String TAG = "uploadFile";
	/**
	 * Used by sendFile for both the connect and the read timeout, in milliseconds (100 seconds).
	 */
	private static final int TIME_OUT = 100000;
	/**
	 * Sent in the Charset header and in the part's Content-Type; the bytes themselves come from
	 * getBytes() with the platform default charset.
	 */
	private static final String CHARSET = "utf-8";
	public static DalleRioPurchaseLogSaveToFile insatance;
	public DalleRioPurchaseLogSaveToFile(Context context) {
		
	}

	/**
	 * Synchronized lazy creation; every helper is static, so the instance carries no state.
	 */
	public synchronized static DalleRioPurchaseLogSaveToFile getInsatnce(Context context) {
		if (insatance == null) {
			insatance = new DalleRioPurchaseLogSaveToFile(context);
		}
		return insatance;
	}
	/**
	 * 获取当前日期
	 * 
	 * @return 返回当前日期
	 */
	public static String checkTodayDate() {
		// No zero padding: month index 0 becomes 1, so day 5 of that month gives the year digits
		// followed by "15"; createFileName starts with the same digits, which is what the manager
		// compares against the part before the first underscore.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		String todayDate = "" + calendar.get(Calendar.YEAR)
				+ (calendar.get(Calendar.MONTH) + 1)
				// 月份从0开始，所以+1
				+ calendar.get(Calendar.DAY_OF_MONTH);
		return todayDate;
	}

	/**
	 * 拼接文件名
	 * 
	 * @param context
	 * @return 返回拼接后的文件名
	 */
	public static StringBuilder createFileName(Context context) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int date = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		StringBuilder fileName = new StringBuilder();
		String todayDate = null;
		String islocalDeviceId = null;

		todayDate = fileName.append(date).append(month).append(day).toString();

		// When getLocalDeviceId returns null, the MAC address fills the device slot, so the name
		// then contains the MAC twice.
		if ((DalleRioUtil.getLocalDeviceId(context) != null)) {
			islocalDeviceId = DalleRioUtil.getLocalDeviceId(context);
		} else {
			islocalDeviceId = DalleRioUtil.getLocalMacAddress(context);
		}

		/**
		 * 文件规则如下， 日期_gameid_localdeviceid_macaddress.log
		 */
		StringBuilder filename = new StringBuilder();

		// Example: with GAME_ID "g", device id "d" and MAC "m", the name is the date digits
		// followed by "_g_d_m.log".
		filename.append(todayDate.toString()).append("_")
				.append(DalleRio.GAME_ID).append("_").append(islocalDeviceId)
				.append("_").append(DalleRioUtil.getLocalMacAddress(context))
				.append(".log");
		return filename;

	}

	public static String readStrFromGooglePlayConsume(Context context,
			String payExt, String payAmount, String payCurrency,
			String server_id,String item,
			String packageName,String orderId,
			String token) {

		// The timestamp uses the default-locale calendar; its fields are not padded, and the hour
		// runs 0–23 through HOUR_OF_DAY.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		StringBuilder date = new StringBuilder();

		date.append(year).append("年").append(month).append("月")
				.append(day).append("日").append(hour).append("时").append(minute)
				.append("分").append(second).append("秒");
		DalleRioLogUtil.i(TAG, "存入文件时间：" + date);
		StringBuilder sb;
		sb = new StringBuilder();
		// Each call yields one line ending in a newline, so appended records stay separate; fields
		// are separated by " ; ", and null arguments appear as the text "null" because
		// StringBuilder prints them that way.
		sb.append("googleplayconsume:").append(date)
				.append("  ").append("product_id:")
				.append(DalleRio.GAME_ID).append(" ; ").append("union_id:")
				.append(DalleRio.UNION_ID).append(" ; ").append("child_union_id:")
				.append(DalleRio.UNION_SUB_ID).append(" ; ").append("game_code:")
				.append(DalleRio.GAMECODE).append(" ; ").append("v:")
				.append("Android5.2.6").append(" ; ").append("sign:")
				.append(DalleRio.LOGIN_AUTH_TOKEN).append(" ; ").append("cid：")
				.append(DalleRio.PAY_CHANNEL).append(" ; ").append("pay_ext：")
				.append(payExt).append(" ; ").append("pay_amount:")
				.append(payAmount).append(" ; ").append("pay_currency:")
				.append(payCurrency).append(" ; ").append("server_id:")
				.append(server_id).append(" ; ").append("item:")
				.append(item).append(" ; ").append("package_name:")
				.append(packageName).append(" ; ").append("orderId:")
				.append(orderId).append(" ; ").append("token:")
				.append(token).append(" ; ").append("\n");
		return sb.toString();
	}

	/**
	 * 写入文件
	 * 
	 * @param context
	 * @param str
	 *            存入文件的内容
	 * @param paramFile
	 *            文件
	 */
	public static boolean saveToFile(Context context, String str, File paramFile) {
		try {
			// The true flag opens the file in append mode, keeping earlier records and creating
			// the file if it is absent; false is returned only after a caught exception.
			FileOutputStream fos = new FileOutputStream(paramFile,true);
			fos.write(str.getBytes());
			fos.close();
			return true;
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
		return false;
	}

	/**
	 *  通过file读取文件
	 * @param context
	 * @param paramFile
	 * @return
	 */
	public static String getInfoFromFile(Context context, File paramFile) {
		String result = "";
		try {
			FileInputStream fis = new FileInputStream(paramFile);
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Reads 1 KB chunks until read returns -1, then decodes the collected bytes with the
			// platform default charset; on any failure the empty string set above is returned.
			while ((len = fis.read(buffer)) != -1) {
				bas.write(buffer, 0, len);
			}
			byte[] b = bas.toByteArray();
			result = new String(b);
			fis.close();
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
		return result;
	}

	/**
	 * 把文件传到后台
	 * @param context
	 * @param paramFile
	 */
	public static String sendFile(Context context, File paramFile) {
		DalleRioLogUtil.i(TAG, "sendFile begin");
		String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";// 上传数据的分隔符
		HttpURLConnection conn = null;
		String result = null;
		String BOUNDARY = "--";
		String LINE_END = "\r\n";

		try {
			// The target comes from DalleRio.PURCHASE_LOG_FILE; a malformed value throws into the
			// catch, and the method returns null.
			URL url = new URL(DalleRio.PURCHASE_LOG_FILE);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入
			conn.setDoOutput(true); // 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + boundary);

			// A null file sends no body and returns null.
			if (paramFile != null) {
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				// The part header is "--" plus the boundary, then a disposition naming form field
				// purchase_log_file with the file's own name, then a content type, then a blank
				// line before the raw file bytes.
				sb.append(BOUNDARY).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"purchase_log_file\"; filename=\""
						+ paramFile.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream inputstream = new FileInputStream(paramFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputstream.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
				inputstream.close();
				dos.write("\r\n".getBytes());

				// The closing delimiter is "--", the boundary, then "--"; the CRLF written just
				// before it ends the file part.
				dos.write((BOUNDARY + boundary + BOUNDARY + LINE_END)
						.getBytes());
				dos.flush();

				// getResponseCode completes the request and waits for the status; only 200 leads
				// to reading a body, and any other code returns null.
				int res = conn.getResponseCode();
				Log.e(TAG, "response code:" + res);
				if (res == 200) {
					Log.e(TAG, "request success");
					InputStream input = conn.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					int ss;
					// The body is read one byte at a time, and each byte becomes one char with no
					// charset decoding.
					while ((ss = input.read()) != -1) {
						sb1.append((char) ss);
					}
					result = sb1.toString();
					Log.e(TAG, "result : " + result);
					return result;

				} else {
					Log.e(TAG, "request error");
					return null;
				}

			}else{
				DalleRioLogUtil.i(TAG, "file is NULL");
				return  null;
			}
		} catch (Exception ex) {
			DalleRioExceptionUtil.handle(ex);
		}

		// Reached only after a caught exception, so result is still null here.
		return result;
	}

}
