/*
 * Keeps a list of channel records, without duplicates, in one file on external storage, packed
 * with ZLibUtils. saveChannelInfo builds a record from four comma-joined fields ending in '|' and
 * reads the whole file back through readChannelInfo. If that exact record is already present it
 * skips the write; otherwise it rewrites the file with every earlier record followed by the new
 * one. readChannelInfo unpacks the file, splits it on '|' and adds the separator back to each
 * piece, so stored entries compare equal to freshly built records.
 */
package com.dw.Unity;

import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChannelLog
{
	private static final String m_fileNameChannel = "/fff_lr_log.log";
	private static final String TAG = "ChannelLog";

	/**
	 * Linear equality search that stops at the first match. listSaved must not be null;
	 * saveChannelInfo calls this only after its own sdcard check has passed.
	 */
	private static boolean isExistInfo(String strText, List<String>listSaved)
	{
		boolean rt = false;

		for (int i = 0; i < listSaved.size(); ++i)
		{
			if (strText.equals(listSaved.get(i)))
			{
				rt = true;
				break;
			}
		}

		return rt;
	}

	/**
	 * Replaces the file's contents rather than appending. The stream is closed in finally even
	 * when the write fails, and the IOException reaches the caller.
	 */
	public static void writeBinaryStream(String fileName, byte[] data)
		throws IOException
	{
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(fileName)));
		try
		{
			dos.write(data);
			dos.flush();
		}
		finally
		{
			dos.close();
		}
	}

	public static void saveChannelInfo(String channelId, String channelUserId, String roleName, String mac)
	{

		Log.d(TAG,
			"saveChannelInfo:channelId:" + channelId + ", channelUserId:" + channelUserId + ", roleName:" + roleName
				+ ", mac" + mac);
		if (!SysServerMgr.hasSdcard())
		{
			Log.d(TAG, "saveChannelInfo fail! no sdcard");
		}
		else
		{
			// Example: fields a, b, r and m give "a,b,r,m|"; a null field is written as the text
			// null.
			String text = "" + channelId + "," + channelUserId + "," + roleName + "," + mac + "|";
			List<String> listSaved = readChannelInfo();

			if (isExistInfo(text, listSaved))
			{
				Log.d(TAG, "saveChannelInfo fail! has same record");
			}
			else
			{
				try
				{
					File sdCardDir = Environment.getExternalStorageDirectory();
					String filePath = sdCardDir.getCanonicalPath() + m_fileNameChannel;
					String strTextAll = "";

					for (int i = 0; i < listSaved.size(); ++i)
					{
						strTextAll += listSaved.get(i);
					}

					byte[] data = ZLibUtils.compress((strTextAll + text).getBytes());

					writeBinaryStream(filePath, data);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.d(TAG, "saveChannelInfo fail!");
				}
			}
		}
	}

	public static List<String> readChannelInfo()
	{
		List<String> listData = null;

		if (!SysServerMgr.hasSdcard())
		{
			Log.d(TAG, "readChannelInfo fail! no sdcard");
		}
		else
		{
			listData = new ArrayList<String>();

			// Any failure in this block, such as a missing file, is only logged, so the caller
			// gets an empty list rather than null.
			try
			{
				File sdCardDir = Environment.getExternalStorageDirectory();
				String srcFileName = sdCardDir.getCanonicalPath() + m_fileNameChannel;
				File srcFile = new File(srcFileName);
				long srcLen = srcFile.length();
				byte[] srcBuf = new byte[(int)srcLen];
				final FileInputStream fis = new FileInputStream(srcFile);
				DataInputStream dis = new DataInputStream(fis);
				final int len;
				try
				{
					len = dis.read(srcBuf);
				}
				finally
				{
					dis.close();
				}

				if (len <= 0)
				{
					Log.d(TAG, "read fail error!");
				}

				byte[] ob = ZLibUtils.decompress(srcBuf);
				String text = new String(ob);

				Log.d(TAG, "text:" + text);
				// Example: "a,b,r,m|c,d,s,n|" splits into two pieces, which are stored back as
				// "a,b,r,m|" and "c,d,s,n|".
				String[] textArr = text.split("\\|");

				for (int i = 0; i < textArr.length; ++i)
				{
					listData.add(textArr[i] + "|");
				}
			}
			catch (Exception e)
			{
				Log.d(TAG, "readChannelInfo fail!");
			}
		}

		return listData;
	}
}
