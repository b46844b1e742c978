/*
 * Initialises and starts the native GameMaster engine when Unity calls in, tracking state in two
 * volatile flags. InitSBEngine posts the init to the UI thread of the current Unity activity. On
 * success it marks the engine initialised and starts it. On failure it shows a toast and clears
 * the pending flag, so a later call can retry. StartSBEngine starts the engine directly once it is
 * initialised, and otherwise triggers init.
 */
package com.dw.Unity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dalvolin.gamemaster.GameMaster;
import com.unity3d.player.UnityPlayer;

public class SBEngineMgr
{

	private static final String TAG = "SBEngineMgr";

	private static volatile boolean bIsSBEngineInitSuc = false;

	private static volatile boolean bIsSBEngineInitPending = false;

	public static void StopSBEngine()
	{
		Log.d(TAG, "StopSBEngine calling");

		if (bIsSBEngineInitSuc)
		{
			GameMaster.stop();
		}
	}

	public static void InitSBEngine()
	{
		// Skips a second init when already initialised, when an init is already posted, or when the engine is already running.
		if (bIsSBEngineInitSuc || bIsSBEngineInitPending || GameMaster.isEngineRunning())
		{
			return;
		}

		// Set before posting, so a second call made before the runnable runs returns early. It
		// stays set after a successful init.
		bIsSBEngineInitPending = true;

		Activity mActivity = UnityPlayer.currentActivity;

		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				int r =
					GameMaster.init(mActivity,
						1,
						"YOUR_DALVOLIN_APP_ID",
						"Dalvolin",
						"libmono.so,lib360Nt.so");

				if (r != 0)
				{
					Toast.makeText(UnityPlayer.currentActivity, "Error: SBEngine Init Fail!", Toast.LENGTH_SHORT).show();

					bIsSBEngineInitPending = false;
				}
				else
				{
					bIsSBEngineInitSuc = true;

					boolean ret = GameMaster.start(0);

					Log.i(TAG, "StartSBEngine ret:" + (ret ? 1 : 0));
				}
			}
		});
	}

	public static int StartSBEngine()
	{
		// the engine is started asynchronously after init, so this reports success
		boolean ret = true;

		Log.i(TAG, "StartSBEngine calling");

		if (!bIsSBEngineInitSuc)
		{
			InitSBEngine();
		}
		else
		{
			ret = GameMaster.start(0);

			Log.i(TAG, "StartSBEngine ret:" + (ret ? 1 : 0));
		}

		return ret ? 1 : 0;
	}
}
