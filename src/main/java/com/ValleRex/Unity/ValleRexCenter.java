package com.ValleRex.Unity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dewmobile.api.DmApiConfig;
import com.dewmobile.api.DmLinkCallbackAbastract;
import com.dewmobile.api.DmZapyaApiProxy;
import com.dewmobile.sdk.connection.network.DmNetworkInfo;
import com.dewmobile.sdk.user.client.DmBaseProfile;
import com.dewmobile.sdk.user.client.DmUserHandle;
import com.dewmobile.sdk.user.client.DmWlanUser;

import java.util.ArrayList;
import java.util.List;

public class ValleRexCenter {
	
	public static String hotName = "";
	
	/**
	 * Registered with the proxy in initGameCenter. Most handlers forward results to Unity through
	 * SendRoomMessage.
	 */
	DmLinkCallbackAbastract callback = new DmLinkCallbackAbastract() {
	    @Override
	    public void startGroupDone(int isSuccess, int extra) {
	    	_Notify("startGroupDone", isSuccess, extra);
	    	Log.d(TAG, "startGroupDone: getIpAddr = " + proxy.getLocalUser().getIpAddr());
	    }

	    @Override
	    public void stopGroupDone(int isSuccess, int extra) {
	    
	    	_Notify("stopGroupDone", isSuccess, extra);
	    }

	    @Override
	    public void joinGroupDone(int isSuccess, int extra) {
	    	
	    	// 1 = joined successfully
	    	if (isSuccess == 1) {
	    		// Runs on its own thread, so the pause never blocks the callback.
	    		// initAllDmUserHandle may therefore run off the UI thread, and only if users are
	    		// listed after 1 s.
	    		new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							if (proxy.getAllUsers().size() > 0) {
				    			Log.d(TAG, "ValleRexCenter  ValleRexCenter  all users : " + proxy.getAllUsers().size());
				    			if (currentProtocol != null) {
				    				currentProtocol.initAllDmUserHandle();
				    			}
				    		}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						
					}
				}).start();
	    	}
	    	
	    	// Unity is notified at once, before the delayed user refresh.
	    	_Notify("joinGroupDone", isSuccess, extra);
	    }

	    @Override
	    public void leaveGroupDone(int isSuccess, int extra) {
	        _Notify("leaveGroupDone", isSuccess, extra);
	        // 3 = the group is full
	        if (extra == 3) {
	        	// Sent after leaveGroupDone, so Unity sees the leave result first.
	        	JavaCallUnity.SendRoomMessage("HotspotFull", ""); 
	        }
	    }

	    @Override
	    public void userUpdate(DmUserHandle user,
	            int operationType) {
	    	
	    	Log.d(TAG, "userUpdate: user = " + user + ";operationType = " + operationType);
	    	
	    	// 1 = user added, 2 = user removed
	    	if (operationType == 1) {
	    		// Other operation types are ignored. Both branches need the protocol set in
	    		// initGameCenter.
	    		if (currentProtocol != null) {
	    			currentProtocol.initAllDmUserHandle();
	    		}
	    	}else if (operationType == 2) {
	    		if (currentProtocol != null) {
	    			currentProtocol.userQuitHotspot();
	    		}
	    	}
	    }

	    @Override
	    public void onInvite(DmWlanUser wlanUser,
	            String param) {
	        Log.d(TAG, "onInvite: wlanUser = " + wlanUser + ";param = "+param);
	    }

	    @Override
	    public void onInviteResponse(int isGranted, int reason,
	            DmWlanUser wlanUser) {
	        Log.d(TAG, "onInviteResponse: wlanUser = " + wlanUser + ";isGranted = "+isGranted + ";reason = "+reason);
	    }

	    @Override
	    public void onFspFilePushed(String content) {
	        Log.d(TAG, "onFspFilePushed: content = " + content);
	        
	    }

	    @Override
	    public void onFspMessaged(String message) {
	        Log.d(TAG, "onFspMessaged: message = " + message);
	    }

	    @Override
	    public void onUserLoginRequest(DmUserHandle user, boolean isExceed,
	            boolean autoAcceptedByService) {
	        Log.d(TAG, "onUserLoginRequest: user = " + user + ";isExceed = " + isExceed + ";autoAcceptedByService = " + autoAcceptedByService);

	        // reason codes: 5 = users exceeded, 3 = group full, 2 = accepted
	        if (isExceed) {
	            proxy.userLoginResponse(user, false, 5L, null);
	        } else if ((proxy.getAllUsers().size() + 1) >= currentProtocol.getMaxPlayerNum()) {
	            proxy.userLoginResponse(user, false, 3L, null);
	        } else {
	        	proxy.userLoginResponse(user, true, 2L, null);
	        }
	    }

	    @Override
	    public void onLoginResponse(boolean isGranted, int reason) {
	        Log.d(TAG, "onLoginResponse: isGranted = "+isGranted + ";reason = "+reason);
	    }

	    @Override
	    public void onLoginDone(boolean isSucess, int reason) {
	        Log.d(TAG, "onLoginDone: isSucess = "+isSucess + ";reason = "+reason);
	    }

	    @Override
	    public void onLogout(DmUserHandle user) {
	        Log.d(TAG, "onLogout: user = "+user);
	        // Unity gets the leaving user's IMEI, the same kind of id sent with SetMac.
	        JavaCallUnity.SendRoomMessage("userQuitHotspot", user.getImei()); 
	    }

	    @Override
	    public void updateNetworkInfo(final List<DmNetworkInfo> networks) {
	        //界面显示刷新  list网络热点
	        Log.d(TAG, "updateNetworkInfo: networks = "+ networks);
	        
	        // Rebuilt on the UI thread. Both arrays are cleared first, so a null or empty scan
	        // leaves no stale entries for JoinHotspot(int).
	        currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.d(TAG, "------------------------------------");
	    			hotspots = null;
	    			infos = null;
		    		if (networks == null || networks.size() == 0) {
		    			Log.d(TAG, "hotspotList null");
		    			JavaCallUnity.UpdateHotspotListCallback(null);		    			
		    		}else {				    			
		    			Log.d(TAG, "hotspotList count = " + networks.size());
		    			// Sized to all networks, but only the first tempInfos.size() slots get
		    			// filled. The remaining slots stay null and are skipped by
		    			// JoinHotspot(int).
		    			hotspots = new DmNetworkInfo[networks.size()];
		    			List<DmNetworkInfo> tempInfos = new ArrayList<DmNetworkInfo>();
		    			for(int n = 0; n < networks.size(); n++ ) {
		    				DmNetworkInfo info = networks.get(n);
		    				String str = info.getDisplayName();
		    				// Keeps only networks whose name starts with nickPrefix, the prefix
		    				// getNickName puts on every profile. The length check keeps substring
		    				// in range.
		    				if (str.length() >= nickPrefix.length() ) {
			    	        	if (str.substring(0, nickPrefix.length()).equals(nickPrefix) ) {
			    	        		tempInfos.add(info);
			    	        	}
			    	        }
		    			}
		    			infos = new HotspotInfo[tempInfos.size()];
		    			for(int idx =0;idx<tempInfos.size();idx++)
		    			{
		    				DmNetworkInfo one = tempInfos.get(idx);
		    				hotspots[idx] = one;
		    				infos[idx] = new HotspotInfo();
		    				infos[idx].name = one.getDisplayName();
		    				// This index is what Unity passes back to JoinHotspot(int), and it
		    				// matches the slot in hotspots.
		    				infos[idx].index = idx;
		    				Log.d(TAG, "info : " + infos[idx] + " " + infos.length + " | DisplayName : " + one.getDisplayName() + " , NetworkId : " + one.getNetworkId());
		    			}
    	    			
		    			JavaCallUnity.UpdateHotspotListCallback(infos);
		    		}
				}
			});
	    }

		@Override
		public void receiveGroupNotification(String msg) {
			Log.d(TAG, "receiveGroupNotification:" + msg);
			// Only messages starting with "{" reach Unity. All others are just logged.
			if (msg.startsWith("{")) {
				JavaCallUnity.SendRoomMessage("ReceiveGroupMessage", msg); 
			}
			
		}

		@Override
		public void receiveUserNotification(String msg) {
			Log.d(TAG, "receiveUserNotification:" + msg);
		}

		@Override
		public void onDmMessageReceived(String msg, String sourceAddress) {
			Log.d(TAG, "onDmMessageReceived:" + msg + ":sourceAddress=" + sourceAddress);
		}
	};

		
	private Activity currentActivity;
	private ValleRexCenterInterface currentProtocol;
	
    private static String TAG = "ValleRexCenter";

	private DmZapyaApiProxy proxy = null;
	private final String nickPrefix = "*#ZZZ#";
	
	private DmNetworkInfo[] hotspots = null;
	private HotspotInfo[] infos = null;
	
		    
    /**
     * Must run before any other method, because getImei and getMac read currentActivity. The
     * context is set before the device id and MAC, and the profile before the callback is
     * registered.
     */
    public void initGameCenter(Activity activity , ValleRexCenterInterface protocol) 
    {

    	this.currentActivity = activity;
    	this.currentProtocol = protocol;
    	
    	DmApiConfig.setContext(currentActivity);
        DmApiConfig.setDeviceId(getImei());
        DmApiConfig.setMac(getMac());        
        DmBaseProfile profile = new DmBaseProfile(getNickName());        
        Log.d(TAG, "333333333333333333333   " + getNickName() + ";Imei="+getImei() + ";profile=" + profile.toJson());
        proxy = DmZapyaApiProxy.getInstance();
        proxy.setProfile(profile, null);
        proxy.registerCallback(callback);
        
        TestAndCloseHotSpot();
        
        // Despite the name, Unity receives getImei(), which is the IMEI followed by the MAC.
        JavaCallUnity.SendRoomMessage("SetMac", getImei()); 
    }
    
    void TestAndCloseHotSpot()
    {
    }
    
	
    /**
     * 销毁
     */
    public void destroy() {
    	Log.d(TAG, "destroy");

    	// The callback is unregistered before destroy. Failures are printed, not rethrown.
    	try {			
			if (proxy != null) {
				proxy.unregisterCallback(callback);
		        proxy.destroy();		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 创建热点
     */
    public void createHotspot() {
    	
    	Log.d(TAG, "createHotspot");
    	
    	if (proxy != null) {
    		proxy.startGroup(null, false);	
		}
    }
    /**
     * 关闭热点
     */
    public void removeHotspot() {
    	Log.d(TAG, "removeHotspot");
    	if (proxy != null) {
    		proxy.stopGroup();	
		}    	
    }


    /**
     * 扫描热点
     */
    public void startScanHotspots() {

    	if (proxy != null) {
    		Log.d(TAG, "startScanHotspots");
    		proxy.enableWifiScan(true, 2000);
		}    	
    }
    public void stopScanHotspots() {
    	Log.d(TAG, "stopScanHotspots");
    	if (proxy != null) {   		
    		proxy.enableWlanScan(false);
		}    	
    }
    public void JoinHotspot(DmNetworkInfo hotspot)
    {
    	Log.d(TAG, "JoinHotspot:hotspot=" + hotspot);
    	if (proxy != null) {   		
    		proxy.joinGroup(hotspot, "");
		}    	
    }
    /**
     * 加入热点
     */
    public void JoinHotspot(int index) {
    	
    	Log.d(TAG, "JoinHotspot: index=" + index + ";hotspots=" + hotspots);
    	// Ignores calls made before any scan and indexes past the filtered list.
    	if (hotspots == null || index >= hotspots.length) {
    		Log.w(TAG, "JoinHotspot: hotspots=" + hotspots);
		}else {
			DmNetworkInfo hotspot = hotspots[index];
			if (hotspot != null) {
				JoinHotspot(hotspot);
			}
		}
    }
    
    /**
     * 离开热点
     */
    public void leaveHotspot() {
    	Log.d(TAG, "leaveHotspot");
    	if (proxy != null) {    		
    		proxy.leaveGroup();
		}   
    }

    
    /**
     * 获取所有已连接玩家（含本机用户）
     */
    public List<DmUserHandle> getAllUsers() {
        // Returns a new list each call: the proxy's users, then the local user last. It is empty
        // until initGameCenter has run.
        List<DmUserHandle> list = new ArrayList<DmUserHandle>();
        if (proxy != null) {	
        	list.addAll(proxy.getAllUsers());
        	list.add(proxy.getLocalUser());
        	Log.d(TAG, "Clients size" + proxy.getAllUsers().size());
        	Log.d(TAG, "LocalUser " + proxy.getLocalUser());
        	Log.d(TAG, "all list size = " + list.size());
        	Log.d(TAG, "all list = " + list);	
		}    	
        return list;
    }
    
    /**
     * hotName is static and is read when initGameCenter builds the profile. hotName "Room1" gives
     * "*#ZZZ#Room1".
     */
    public String getNickName() {
        return nickPrefix + hotName;
    }
    
    public DmUserHandle getLocalUser()
    {
    	if (proxy != null) {
    		return proxy.getLocalUser();			
		}
    	return null;
    }
    
	public void sendGroupMessage(String msg)
	{
		if (proxy != null) {  		
			proxy.sendGroupNotification(msg);
		}
	}
    
    

    /**
     * 获取wifiMac地址
     */
    private String getMac() {
        // Uppercases and strips ':' and '.', so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
        // Returns "" when Wi-Fi info or the MAC is unavailable.
        String s = "";
        WifiManager wifi = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null) {
            String wlanMac = wifi.getConnectionInfo().getMacAddress();
            if (wlanMac != null) {
                wlanMac = wlanMac.toUpperCase();
                wlanMac = wlanMac.replaceAll(":", "");
                wlanMac = wlanMac.replaceAll("\\.", "");
                s = wlanMac;
            }
        }
        return s;
    }
    /**
     * 获取IMEI+MAC=====》唯一标识
     */
    private String getImei() {
		TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String info = null;
		try {
			info = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (info != null) {
			info = info.toUpperCase();
		}
		// If getDeviceId returned null, Java concatenation yields "null" followed by the MAC.
		info += getMac();
		return info;
    }

    /**
     * Unity receives only isSuccess as decimal text. extra is only logged.
     */
    private void _Notify(String fn, int isSuccess, int extra)
    {
    	Log.d(TAG, "stopGroupDone: isSuccess = " + isSuccess + ";extra = " + extra);
    	JavaCallUnity.SendRoomMessage(fn, isSuccess + ""); 
    }
}
