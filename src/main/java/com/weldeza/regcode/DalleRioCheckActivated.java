/*
 * Sends message 13 to DalleRio's shared handler when DalleRioAdstrack.limited_reg parses to 1 and
 * the given login JSON has an activated field that is 0 or null. Every other case sends nothing.
 */
package com.weldeza.regcode;

import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;

import org.json.JSONObject;

public class DalleRioCheckActivated {
	
	private static String TAG = "DalleRioCheckActivated";
	public static void DalleRioCheckActivated(String data){
		if (DalleRioAdstrack.limited_reg!=null&&!DalleRioAdstrack.limited_reg.equals("")) {
			
			// A non-numeric limited_reg throws here, outside the try, and reaches the caller.
			if(Integer.parseInt(DalleRioAdstrack.limited_reg)==1){
				try {
					JSONObject jb = DalleRioUtil.parseJson(data);
					if (jb.has("activated")) {
						String activated = jb.getString("activated");
						DalleRioLogUtil.i(TAG, "activated ."+jb.getString("activated"));
						// A JSON null reads back from getString as the text "null", which is why
						// that text is checked before parseInt.
						if (!"null".equals(activated)) {
							if(Integer.parseInt(activated) == 0){
								Message msg = new Message();
								msg.what = 13;
								DalleRio.DalleRioHandler.sendMessage(msg);
							}
						}else if ("null".equals(activated)){
							Message msg = new Message();
							msg.what = 13;
							DalleRio.DalleRioHandler.sendMessage(msg);
						}
						
					}
						
					
				} catch (Exception e) {
					
				}
			}
		}
		
	}
}
