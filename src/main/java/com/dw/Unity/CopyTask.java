/*
 * Extracts the app's main expansion archive from the package's obb folder into an output folder,
 * and reports progress and the result through a TaskOnDataFinishedListener. SetParam must run
 * first: it stores the context and output path, and derives the archive path from the package name
 * and version code. doInBackground then creates the output folder and unpacks the entries. When
 * the static mListSelFiles is non-empty, only the entries it names are unpacked. On success it
 * creates a marker file named after the output path and version code.
 */
package com.dw.Unity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CopyTask
{
	static String LOG_TAG = "JNI_ThirdPtf";

	/**
	 * Shared by all instances. Matched items are removed as their entries are extracted, so the
	 * list drains during UnZipFolder.
	 */
	public static List<String> mListSelFiles = new ArrayList<String>();
	public static boolean is_UnZipOver = true;

	TaskOnDataFinishedListener onDataFinishedListener;

	public void setOnDataFinishedListener(TaskOnDataFinishedListener onDataFinishedListener)
	{
		this.onDataFinishedListener = onDataFinishedListener;
	}

	String strMainPath = "";
	public int mainVersion = 1;
	public String outPath = "";
	private Context context;
	private ProgressDialog mProgressDialog;

	/**
	 * True only when the package's obb directory and the .obb file itself exist.
	 */
	public static boolean IsObbExists(Context context)
	{
		CopyTask copyTask = new CopyTask();
		return copyTask.SetParam(context, "") && new File(copyTask.strMainPath).exists();
	}

	public CopyTask() {}

	public CopyTask(Context context, String out)
	{
		SetParam(context, out);
	}

	/**
	 * Returns true only when external storage is mounted and the package's obb folder exists; the
	 * archive itself is not checked. Example: package com.x with version code 3 gives
	 * <storage>/Android/obb/com.x/main.3.com.x.obb.
	 */
	public boolean SetParam(Context context, String out)
	{
		this.context = context;
		outPath = out;

		try
		{
			final String packageName = context.getPackageName();
			final String versionName =
				context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			mainVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			Log.v(LOG_TAG, String.format("CopyTask- mainVersion=%d , outPath=%s", mainVersion, out));

			if (Environment.getExternalStorageState().equals("mounted"))
			{
				File root = Environment.getExternalStorageDirectory();
				File expPath = new File(root.toString() + "/Android/obb/" + packageName);
				strMainPath = expPath + File.separator + "main." + mainVersion + "." + packageName + ".obb";
				Log.v(LOG_TAG, String.format("CopyTask- %s", strMainPath));

				if (expPath.exists())
				{
					return true;
				}
			}
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Lower-cases the entry name and searches for it as a substring of each list item, so list
	 * items must be lower case to match. The first matching item is removed, so each item admits
	 * one entry.
	 */
	public boolean IsFileInSelList(String name)
	{
		boolean bFound = false;
		String sname = name.toLowerCase();

		for (int j = 0; j < mListSelFiles.size(); j++)
		{
			String temp = mListSelFiles.get(j);

			if (temp.indexOf(sname) >= 0)
			{
				bFound = true;
				mListSelFiles.remove(j);
				break;
			}
		}

		return bFound;
	}

	/**
	 * Compares canonical paths, so '..' segments and symbolic links are resolved first. A
	 * separator is appended to the base so that a sibling such as out2 does not pass as inside
	 * out. The second test accepts the base folder itself.
	 */
	private static boolean isInsideFolder(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();

		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}

		return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
	}

	public void UnZipFolder(String zipFileString, String outPathString) throws Exception
	{
		// total stays 1. i counts every entry read, skipped ones included, and is passed to
		// onDataRate as its remain argument.
		int total = 1;
		File baseDir = new File(outPathString + File.separator);
		boolean isSelFileUnzip = mListSelFiles.size() > 0;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		byte[] buffer = new byte[1024];
		int i = 0;

		try
		{
		while ((zipEntry = inZip.getNextEntry()) != null)
		{
			szName = zipEntry.getName();

			// Once a selective extraction has used up every listed name, the remaining entries are
			// not read.
			if (isSelFileUnzip && mListSelFiles.size() == 0)
			{
				break;
			}

			if (mListSelFiles.size() > 0 && !IsFileInSelList(szName))
			{
				i++;
				continue;
			}

			if (onDataFinishedListener != null)
			{
				onDataFinishedListener.onDataRate(total, i, szName);
			}

			if (zipEntry.isDirectory())
			{
				// drop the trailing separator of the directory entry
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);

				if (!isInsideFolder(baseDir, folder))
				{
					Log.v(LOG_TAG, "skip entry outside output folder: " + szName);
					i++;
					continue;
				}

				folder.mkdirs();
			}
			else
			{
				try
				{
					File file = new File(outPathString + File.separator + szName);

					if (!isInsideFolder(baseDir, file))
					{
						Log.v(LOG_TAG, "skip entry outside output folder: " + szName);
						i++;
						continue;
					}

					// An existing file is renamed to a name with a timestamp suffix, and that copy
					// is deleted before the entry is written fresh.
					if (file.exists())
					{
						Log.v(LOG_TAG, outPathString + File.separator + szName + " exists");
						File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
						file.renameTo(to);
						to.delete();
					}

					file.getParentFile().mkdirs();
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);
					int len;

					try
					{

					while ((len = inZip.read(buffer)) != -1)
					{
						out.write(buffer, 0, len);
						out.flush();
					}

					file.setReadable(true);
					file.setWritable(true);
					}
					finally
					{
						out.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Log.v(LOG_TAG, e.getMessage());
					throw e;
				}
			}

			i++;
		}
		}
		finally
		{
			inZip.close();
		}
	}

	/**
	 * The listener is told success with true, or failure when extraction threw.
	 */
	public void doInBackground(Void... params)
	{
		// The extraction runs synchronously inside this call, between showing this non-cancellable
		// dialog and dismissing it.
		mProgressDialog = ProgressDialog.show(context, "", "copy data", true, false);
		Log.v(LOG_TAG, "doInBackground");
		boolean success = true;

		try
		{
			File file = new File(outPath);

			if (!file.exists())
			{
				file.mkdirs();
			}

			// Example: outPath /data/out/ with version 3 gives /data/out/3. The marker is created
			// only after UnZipFolder returns without throwing.
			File file1 = new File(String.format("%s%d", outPath, mainVersion));

			UnZipFolder(strMainPath, outPath);

			try
			{
				file1.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			Log.v(LOG_TAG, "doInBackground- success");
		}
		catch (IOException e)
		{
			success = false;
			e.printStackTrace();
			Log.v(LOG_TAG, e.getMessage());
		}
		catch (Exception e)
		{
			success = false;
			e.printStackTrace();
			Log.v(LOG_TAG, e.getMessage());
		}

		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}

		if (onDataFinishedListener != null)
		{
			if (success)
			{
				onDataFinishedListener.onDataSuccessfully(true);
			}
			else
			{
				onDataFinishedListener.onDataFailed();
			}
		}
	}
}
