/*
 * Appends one payment record to a per-day log file in the gaea_docs/pay_log folder under the app's
 * files directory, then uploads that file on a background thread. Naming, formatting, writing,
 * reading back and uploading all go through DalleRio.Log_instace. With an empty folder it creates
 * today's file directly. Otherwise it walks the listing: it deletes files whose date prefix is not
 * today's and writes to a new today file, and it writes to any file whose name equals today's full
 * name. Every write is followed by a read-back used only to log a length, and by its own upload
 * thread.
 */
package com.dallerio.android.googleinapp.purchasefile;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.File;

public class DalleRioPurchaseLogManager {
	private static final String TAG = DalleRioPurchaseLogManager.class.getSimpleName();
	/**
	 * Created lazily by getInsatnce; the constructor does nothing with the context.
	 */
	public static DalleRioPurchaseLogManager insatanceManage;
	public DalleRioPurchaseLogManager(Context context) { 
		
	}
	public synchronized static DalleRioPurchaseLogManager getInsatnce(Context context) {
		if (insatanceManage == null) {
			insatanceManage = new DalleRioPurchaseLogManager(context);
		}
		return insatanceManage;
	}
	// 将支付信息写入当天的日志文件并上传，删除非当天的旧文件
	public void DalleRioPurchaseLogManage(final Context context, final String payExt,
			final String payAmount, final String payCurrency,
			final String server_id,final String item,
			final String packageName,final String orderId,
			final String token) {

		try{
			DalleRioLogUtil.i(TAG, "" + context.getFilesDir());
			File file;
			// mkdirs also creates gaea_docs if it is missing; its result is not checked, so a
			// folder that could not be created only surfaces when the listing below fails and
			// falls into the catch.
			file = new File(context.getFilesDir() + "/gaea_docs/pay_log");// 在context中创建路径文件夹
			if(!file.exists()){
				file.mkdirs();// 创建file文件夹，必须在读写之前调用
				DalleRioLogUtil.i(TAG, "1:" + file.getAbsolutePath());
			}else{
				DalleRioLogUtil.i(TAG, "2:" + file.getAbsolutePath());
			}
			// The folder is listed once, so files created inside the loops below are not visited
			// by them.
			File filePath[] = new File(context.getFilesDir() + "/gaea_docs/pay_log").listFiles();//遍历文件
			DalleRioLogUtil.i(TAG, "----------");
			if (filePath.length== 0) {
				// 文件夹中没有任何文件
				DalleRioLogUtil.i(TAG, "all files is null");// 日志记录
				final File file1 = new File(context.getFilesDir()
						+ "/gaea_docs/pay_log", DalleRio.Log_instace
						.createFileName(context).toString());// 取得文件以备后续写入用户信息
				String message = DalleRio.Log_instace // 获取要存储的字符串
						.readStrFromGooglePlayConsume(context, payExt,
								payAmount, payCurrency, server_id,item,packageName,orderId,token);
				// saveToFile opens the file in append mode, so writing to a file that already
				// exists adds a line instead of replacing its contents.
				boolean success = DalleRio.Log_instace.saveToFile(context, message,
						file1);// 保存到文件
				DalleRioLogUtil.i(TAG,"保存内容到文件：" + success);
				
				if (success == true) {
					// 写入成功，读取文件
					String read = DalleRio.Log_instace.getInfoFromFile(context, file1);
					DalleRioLogUtil.i(TAG, "读取：" + read.length());
				}
				// 建立线程发送文件
				new Thread() {
					public void run() {

						DalleRio.Log_instace.sendFile(context, file1);
					}
				}.start();

			} else if (filePath.length > 0) {
				// 文件夹中已有文件，
				DalleRioLogUtil.i(TAG, "all files is not null");// 有文件就要判断是否有今天的文件
				DalleRioLogUtil.i(TAG, "all files length:" + filePath.length);
				int num = 0;
				do {
					DalleRioLogUtil.i(TAG, "file begin list");// 开始列出
					File file2 = filePath[num];
					DalleRioLogUtil.i(TAG, file2.getName());// 列出具体文件名称
					StringBuilder sb = new StringBuilder(file2.getName());
					// A split limit of 2 leaves everything after the first underscore in
					// fileday[1], so only the date prefix in fileday[0] is compared; a name with
					// no underscore makes the index 1 access throw into the outer catch.
					String[] fileday = sb.toString().split("_", 2);
					DalleRioLogUtil.i(TAG, fileday[0]);
					DalleRioLogUtil.i(TAG, fileday[1]);
					// Example: a file whose prefix holds yesterday's date does not equal
					// checkTodayDate(), so it is deleted and the record goes to a freshly named
					// file for today.
					if (!fileday[0]
									.equals(DalleRio.Log_instace.checkTodayDate())) {
						// 如果文件不是今天的文件，将其删除
						boolean delete = file2.delete();
						if (delete == true) {
							// 更换文件副本
							DalleRioLogUtil.i(TAG, "由于" + file2 + "是昨天的文件，删除成功");
							final File file3 = new File(
									context.getFilesDir()+ "/gaea_docs/pay_log", DalleRio.Log_instace
											.createFileName(context).toString());// 取得文件以备后续写入用户信息
							String message1 = DalleRio.Log_instace // 获取要存储的字符串
									.readStrFromGooglePlayConsume(context, payExt,
											payAmount, payCurrency, server_id,item,packageName,orderId,token);
							DalleRioLogUtil.i(TAG, "需要写入的信息：" + message1.length());
							boolean success1 = DalleRio.Log_instace.saveToFile(context,
									message1, file3);// 保存到文件
							DalleRioLogUtil.i(TAG,"保存内容到文件："+ success1);
							if (success1 == true) {
								// 写入成功，读取文件
								String read1 = DalleRio.Log_instace.getInfoFromFile(
										context, file3);
								DalleRioLogUtil.i(TAG,"读取：" + read1.length());
							}
							// 建立线程发送文件
							new Thread() {
								public void run() {
									DalleRio.Log_instace.sendFile(context, file3);
								}
							}.start();
						}

					}
					DalleRioLogUtil.i(TAG,"今天的文件格式：" + DalleRio.Log_instace.createFileName(context).toString());
					DalleRioLogUtil.i(TAG,"文件夹中的文件格式：" + file2.getName());
					// A full-name match also requires the same game id, device id and MAC address,
					// not only today's date.
					if(DalleRio.Log_instace.createFileName(context).toString().equals(file2.getName())){
						// 表明文件夹中有今天的文件
						final File file4 = file2;
						DalleRioLogUtil.i(TAG, "文件夹中有今天的文件");
						String message2 = DalleRio.Log_instace
								.readStrFromGooglePlayConsume(context, payExt,
										payAmount, payCurrency, server_id,item,packageName,orderId,token);
						DalleRioLogUtil.i(TAG, "需要写入的信息：" + message2.length());
						boolean success2 = DalleRio.Log_instace.saveToFile(context,
							message2, file4);// 保存到文件
						DalleRioLogUtil.i(TAG, "保存内容到文件：" + success2);
						if (success2 == true) {
							// 写入成功，读取文件
							String read2 = DalleRio.Log_instace
									.getInfoFromFile(context, file4);
							DalleRioLogUtil.i(TAG, "读取：" + read2.length());
						}
						
						// 建立线程发送文件
						new Thread() {
							public void run() {
								DalleRio.Log_instace.sendFile(context, file4);
							}
						}.start();
					}

					++num;
				} while (num < filePath.length);
				
				// The second pass walks the same listing from the start and compares each name
				// against today's full file name.
				num = 0;
				do{
					DalleRioLogUtil.i(TAG, "file begin list");// 开始列出
					File file2 = filePath[num];
					if(!DalleRio.Log_instace.createFileName(context).toString().equals(file2.getName())){
						DalleRioLogUtil.i(TAG, "文件夹中没有今天的文件");
						final File file3 = new File(
								context.getFilesDir()
										+ "/gaea_docs/pay_log", DalleRio.Log_instace
										.createFileName(context).toString());// 取得文件以备后续写入用户信息
						String message1 = DalleRio.Log_instace // 获取要存储的字符串
								.readStrFromGooglePlayConsume(context, payExt,
										payAmount, payCurrency, server_id,item,packageName,orderId,token);
						boolean success1 = DalleRio.Log_instace.saveToFile(context,
								message1, file3);// 保存到文件
						DalleRioLogUtil.i(TAG,"保存内容到文件："
								+ success1);
						if (success1 == true) {
							// 写入成功，读取文件
							String read1 = DalleRio.Log_instace.getInfoFromFile(
									context, file3);
							DalleRioLogUtil.i(TAG,"读取：" + read1.length());
						}
						// 建立线程发送文件
						new Thread() {
							public void run() {
								DalleRio.Log_instace.sendFile(context, file3);
							}
						}.start();
					}
					
					
							
					
					++num;
				}while(num < filePath.length);
				
				
				
			}
		}catch(Exception e){
			// Any failure, including a null listing, is handed to the handler and not rethrown, so
			// the caller cannot tell whether anything was written or sent.
			DalleRioExceptionUtil.handle(e);
		}
		

	}

}
