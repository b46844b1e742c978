/*
 * Posts local notifications when the app's push broadcast arrives. onReceive accepts only intents
 * whose action equals SysServerMgr.PushAction, and posts the intent's content under its id extra.
 * pushNotify is a separate entry point: it reads scheduled entries from the system_push_prefs
 * preferences and posts those whose daily or weekly time matches the current minute. sendNotify
 * builds each notification, which opens the app's launch activity when tapped.
 */
package com.dw.Unity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zendesk.sdk.R;

import java.util.Calendar;

public class PushNotificationReceiver extends BroadcastReceiver
{
	static final String TAG = "SysServerMgr";
	public static final int REQUEST_CODE = 100;
	public static final int TYPE_ONCE_NOTIFY = 200;
	Context mContext = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		mContext = context;
		Log.d(TAG, "PushNotificationReceiver. onReceive......" + action);

		// Both branches post the same notification, so the type extra does not change the outcome.
		if (intent.getAction().equals(SysServerMgr.PushAction))
		{
			Log.d(TAG, "PushNotificationReceiver. onReceive2" + intent.getIntExtra("id", 0) + " cnt = " + intent.getStringExtra("content"));

			if (intent.getIntExtra("type", 0) == TYPE_ONCE_NOTIFY)
			{
				sendNotify(intent.getIntExtra("id", 0), intent.getStringExtra("content"), context);
			}
			else
			{
				sendNotify(intent.getIntExtra("id", 0), intent.getStringExtra("content"), context);
			}
		}
	}
	
	public void pushNotify(int id, String body, Context ctx)
	{
		// request sharedPreferents
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("system_push_prefs", android.content.Context.MODE_PRIVATE);;
		// The stored value is a list of entries joined by '^', each written as
		// index|type|time|content. For example, 1|2|08:05|Hi fires daily at 08:05, and
		// 1|3|7:21:30|Hi fires on Sundays at 21:30.
		String con = sharedPreferences.getString(id + "","");
		Log.e(TAG, con);
		String[] temp = con.split("\\^");
		
		// get the DayOfWeek
		if(temp.length > 0)
		{
			int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			String strHour;
			
			// Hours and minutes are padded to two digits so they compare equal to stored times
			// such as 08:05.
			if(hour <= 9)
				strHour = "0" + hour;
			else
				strHour = hour + "";
			
			int mimute = Calendar.getInstance().get(Calendar.MINUTE);
			String strMimute;
			if(mimute <= 9)
				strMimute = "0" + mimute;
			else
				strMimute = mimute + "";

			for(int i = 0; i< temp.length; i++)
			{
				String[] pushStr = temp[i].split("\\|");
				int index = Integer.parseInt(pushStr[0]);
				int type = Integer.parseInt(pushStr[1]);
				String time= pushStr[2];
				String content = pushStr[3];

				switch(type)
				{
				
				case 2://daily
					String t = strHour + ":" + strMimute;//取得小时 ，分钟
                    if (time.equals(t)) {
                        sendNotify(id, content, ctx);
                    }
					break;
					
				case 3: //weekly
					int tempWeek = 0;
					// Calendar numbers Sunday as 1. This maps Monday through Sunday to 1 through
					// 7, so Sunday becomes 7.
					switch(week)
					{
					case Calendar.SUNDAY:
						tempWeek = 7;
						break;
					case Calendar.MONDAY:
						tempWeek = 1;
						break;
					case Calendar.TUESDAY:
						tempWeek = 2;
						break;
					case Calendar.WEDNESDAY:
						tempWeek = 3;
						break;
					case Calendar.THURSDAY:
						tempWeek = 4;
						break;
					case Calendar.FRIDAY:
						tempWeek = 5;
						break;
					case Calendar.SATURDAY:
						tempWeek = 6;
						break;
					}
					t = tempWeek + ":"+ strHour + ":" + strMimute;//取得小时 ，分钟
                    if (time.equals(t)) {
                        sendNotify(id, content, ctx);
                    }
					break;
				}
			}
		}
	}

	private void sendNotify(int id, String body, Context ctx)
	{
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.ic_dialog_info;
		
		// mContext is set only by onReceive, so pushNotify called on a fresh receiver keeps the
		// system info icon. If app_icon is absent, getIdentifier returns 0.
		if(mContext != null)
			icon = mContext.getResources().getIdentifier("app_icon", "drawable", mContext.getPackageName());
		
		CharSequence tickerText = body; // ticker-text
		long when = System.currentTimeMillis(); // notification time

		Notification noti = new Notification(icon, tickerText, when);
		noti.defaults = Notification.DEFAULT_SOUND;
		String title = ctx.getString(R.string.app_name);
		
		CharSequence contentText = body;
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using the notification id as the request code keeps a separate pending intent for each
		// id. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		PendingIntent ci = PendingIntent.getActivity(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(ctx, title, contentText, ci);
		// Posting again with the same id replaces the earlier notification rather than adding
		// another.
		nm.notify(id, noti);
	}
}
