/*
 * Posts one event record to the server and hands the reply's code and message to the caller's
 * listener. The request mixes the given event id with login, game and channel values read from
 * static fields on DalleRio. Only onComplete has a body, so when any of the three failure
 * callbacks fires, the listener is never called.
 */
package com.weldeza.event;

import android.content.Context;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class DalleRioAddEventLog {
	@SuppressWarnings("unused")
	private static String TAG = "DalleRioAddEventLog";
	public static void dalleRioAddEventLog(final Context ctx, int event_id, 
    		final DalleRio.IGaeaAddEventLogListener gaeaAddEventLog){
		 Bundle params = new Bundle();
	     // The id is sent as its decimal text, so 7 goes out as "7".
	     params.putString("event_id", String.valueOf(event_id));
	     params.putString("user_id", DalleRio.LOGIN_AUTH_USERID);
	     params.putString("product_id", DalleRio.GAME_ID);
	     params.putString("union_id", DalleRio.UNION_ID);
	     params.putString("ad_id", DalleRio.UNION_SUB_ID);
	     params.putString("d_time", DalleRioUtil.getNowTime());
	     
	     DalleRio.asyncRequest(DalleRio.ADD_EVENT_LOG, params, "POST", new DalleRio.IRequestListener() {
	 		
	 		@Override
	 		public void onMalformedURLException(MalformedURLException e) {
	 			
	 		}
	 		
	 		@Override
	 		public void onIOException(IOException e) {
	 			
	 		}
	 		
	 		@Override
	 		public void onFileNotFoundException(FileNotFoundException e) {
	 			
	 		}
	 		
	 		@Override
	 		public void onComplete(String response) {
	 			DalleRioLogUtil.i(TAG, response);
				try {
					JSONObject jb = new JSONObject(response);
					String code = jb.getString("code");
					String message = jb.getString("message");
					// A reply without code or message, or with a non-numeric code, throws here and
					// lands in the catch, so the listener is skipped.
					gaeaAddEventLog.onComplete(Integer.parseInt(code),message); 
				} catch (Exception e) {
					DalleRioExceptionUtil.handle(e);
				}
	 			
	 			
	 		}
	 	});
	    	
	}
}
