/*
 * A singleton uncaught-exception handler that records each crash twice: once as a timestamped log
 * file, which is then echoed line by line to the system log, and once as an ERR_TYPE event in the
 * local event database. After that it passes the crash on to the handler that was installed before
 * it. recordCatchInfo can also be called directly to store a caught throwable with an optional
 * note.
 */
package com.quadatix.android.gatasdkbase;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.util.GATAStrUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class GATACrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	/**
	 * The directory path starts and ends with "/", so it can be joined straight onto a storage
	 * root and then a file name.
	 */
	public static String LOGDIR = "/GAEADATA/crashlog/";
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private static GATACrashHandler instance;

	private Context mContext;

	/**
	 * Each entry is written as a key=value line at the top of the crash file, ahead of the stack
	 * trace.
	 */
	private Map<String, String> infos = new HashMap<String, String>();

	private GATACrashHandler() {
	}

	/** 获取CrashCatch实例 ,单例模式 */
	public static GATACrashHandler getInstance() {
		if (instance == null) {
			instance = new GATACrashHandler();
		}
		return instance;
	}

	public void init(Context ctx) {
		mContext = ctx;

		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping the case where this handler is already installed stops a repeated init from
		// saving the handler as its own predecessor, which would loop forever.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		handleException(ex);

		if (mDefaultHandler == null) {// 系统默认的异常处理类，其会提示是否关闭程序
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		// The previous handler runs last, so the file and the database event are written before
		// the process continues with its normal crash handling.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

	/** 自定义异常处理 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// 保存log文件
		saveCatchInfo2File(mContext, ex);
		recordCatchInfo(ex);
		return true;
	}

	public void recordCatchInfo(Throwable th) {
		recordCatchInfo(th, "");
	}

	public void recordCatchInfo(Throwable th, String note) {

		StringBuffer sb = new StringBuffer();

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		th.printStackTrace(printWriter);
		Throwable ca = th.getCause();
		// Each cause in the chain is printed in turn until getCause returns null.
		while (ca != null) {
			ca.printStackTrace(printWriter);
			ca = ca.getCause();
		}

		printWriter.close();
		sb.append(writer.toString());

		if (!GATAStrUtil.isEmpty(note)) {
			sb.append("\n备注信息：" + note);
		}
		// When init has not run, the context falls back to GATAAgent's, so caught exceptions can
		// still be stored.
		if (mContext==null) {
			mContext = GATAAgent.getCurrentContext();
		}
		initBaseData(mContext, sb.toString());
	}
	
	public void initBaseData(Context context,String error) {
		
		// With no context available, the error is not written to the database.
		if (context!=null) {
			DBEventDao dao =  DBEventDao.getinstall(context);
			GATAEventBean baseBean = new GATAEventBean();
			baseBean.setDataType(GATAConstant.ERR_TYPE);
			// Fills in the user, device and open-id fields the same way as other events, so the
			// error can be linked to an account.
			baseBean = DaoUtil.initUserBean(context, baseBean);
			baseBean = DaoUtil.initDeviceBean(context, baseBean);
			baseBean = DaoUtil.initOpenId(context, baseBean);
			baseBean.setBeginTime(System.currentTimeMillis());
			baseBean.setError(error);
			dao.add(baseBean);
		}
		
	}

	private String getFilePath(Context context) {
		String filepath = null;

		// External storage is used only when it is mounted and its root exists; otherwise the
		// app's private files directory is used, with LOGDIR appended in both cases.
		boolean is_true = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists();
		if (is_true) {
			filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + LOGDIR;

		} else {
			filepath = context.getFilesDir().getAbsolutePath() + LOGDIR;
		}

		return filepath;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCatchInfo2File(Context c, Throwable ex) {

		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : infos.entrySet()) {

			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		sb.append(writer.toString());

		try {
			long timestamp = System.currentTimeMillis();
			// Names have the form crash-<current millis>.log, so crashes in different milliseconds
			// get separate files.
			String fileName = "crash-" + timestamp + ".log";

			String filepath = getFilePath(c);

			File dir = new File(filepath);
			if (!dir.exists())
				dir.mkdirs();

			File file = new File(filepath + fileName);
			if (!file.exists())
				file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			try {
				// The bytes are written in the platform default charset, which sendCrashLog2PM
				// also uses to read them back.
				fos.write(sb.toString().getBytes());

				sendCrashLog2PM(filepath + fileName);
			} finally {
				fos.close();
			}
			return fileName;

		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}

	/**
	 * Echoes each line of the saved file to the log under tag "info", reading it in the platform
	 * default charset it was written in.
	 */
	private void sendCrashLog2PM(String fileName) {
		if (!new File(fileName).exists()) {
			return;
		}
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = new FileInputStream(fileName);
			reader = new BufferedReader(new InputStreamReader(fis));
			String s = null;
			while ((s = reader.readLine()) != null) {

				Log.i("info", s.toString());

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				reader.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
}
