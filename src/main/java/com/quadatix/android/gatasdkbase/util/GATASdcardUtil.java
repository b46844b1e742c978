/*
 * Resolves paths on external storage and writes text into millisecond-named files in a fixed
 * subfolder there. Each method first checks that external storage is mounted, and returns null or
 * returns early when it is not.
 */
package com.quadatix.android.gatasdkbase.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class GATASdcardUtil {
	
	/**
	 * 获取SD卡的目录路径功能 
	 * @return
	 */
	public static String getSDPath(){
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getPath();
		}
		return sdDir;
	}
	
	/**
	 * 在SD卡上创建文件夹
	 * @return
	 */
	public static String getGaeaPath(){
		String path = null;
		File file = null;
		File sdPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdPath = Environment.getExternalStorageDirectory();
			// Creates the folder, with any missing parents, on first use, and returns its path
			// whether or not creation succeeded.
			file = new File(sdPath.getPath(),"gaea");
			if (!file.exists()) {
				file.mkdirs();
			}
			path = file.getPath();
		}
		return path;
	}
	
	public static void saveCatchInfo2File(String ex) {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d("GAEASDK", "SD card is not avaiable/writeable right now.");
			return;
			}
		String path= getSDPath()+"/gaea/";
		 // Each call writes to a new file named by the current time in milliseconds plus .txt.
		 String pathName= String.valueOf(System.currentTimeMillis())+".txt";
		try {
			File dir = new File(path);
			File file = new File(path + pathName);
			if (!dir.exists()) {
				Log.d("GAEASDK", "Create the path:" + path);
				dir.mkdir();
			}
			if (!file.exists()) {
				Log.d("GAEASDK", "Create the file:" + pathName);
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// getBytes uses the platform default charset; any failure is logged and the text
				// is not saved.
				fos.write(ex.getBytes());
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			Log.e("GAEASDK", "Error on writeFilToSD.");
			e.printStackTrace();
		}
   }

}
