/*
 * Static bridge that forwards hotspot commands to a ValleRexCenter and keeps the resulting player
 * roster for callers. Init must run first: it builds the center and hands it the singleton as its
 * ValleRexCenterInterface callback, and commands issued before that skip the center. Each hotspot
 * command resets the shared static flags and clears allPlayerInfoMap before delegating. The center
 * then calls initAllDmUserHandle, which refills the map keyed by IP, picks the host and local
 * players, and pushes a JSON user list through JavaCallUnity.SendRoomMessage.
 * getAllClientPlayerInfo reads the map back as an array ordered by last IP octet.
 */
package com.ValleRex.Unity;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.dewmobile.library.plugin.service.client.DmPluginHelper;
import com.dewmobile.sdk.user.client.DmUserHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValleRexUnity implements ValleRexCenterInterface{
	/**
	 * The only instance; it is registered with the center in Init and holds maxPlayerNum, which
	 * the instance-side callbacks read.
	 */
	private static ValleRexUnity myInstance = new ValleRexUnity();
	private static ValleRexCenter valleRexCenter = null;
	/**
	 * Roster keyed by IP string; a repeated IP replaces the earlier entry, and
	 * getAllClientPlayerInfo renumbers the stored objects in place.
	 */
	private static Map<String, PlayerInfo> allPlayerInfoMap = new HashMap<String, PlayerInfo>();
	/**
	 * Placeholder PlayerInfo objects until initAllDmUserHandle replaces them with roster entries;
	 * the hotspot commands do not reset them.
	 */
	private static PlayerInfo hostInfo = new PlayerInfo();
	private static PlayerInfo localInfo = new PlayerInfo();
	private static boolean iamserver = false;
	private static boolean bIsSingle = true;
	private static boolean bIsReady = false;
	private static boolean isInit = false;
	public static String LogTag = "Tag";
    private static DmPluginHelper mDmPluginHelper;
    int sessionId = 10;
    private int maxPlayerNum = 0;

    public static void Init(Activity act)
    {
    	// Creates a new center on every call, so a second Init replaces the earlier one and
    	// registers myInstance again.
    	valleRexCenter = new ValleRexCenter();
    	valleRexCenter.initGameCenter(act, myInstance);
    }
    public static void Destroyed()
    {
		Log.d(LogTag, "ValleRexUnity Destroyed.............");
    }

    public static boolean isReady()
    {
    	return bIsReady;
    }
    
    public static boolean amServer()
    {
    	return iamserver;
    }
	
    public static boolean isSingle()
    {
    	return bIsSingle;
    }
    
    public static PlayerInfo getLocalPlayerInfo()
    {
    	return localInfo;
    }
    
    public static PlayerInfo getHostPlayerInfo()
    {
    	return hostInfo;
    }

	// Returns the number after the last '.' of an IP address, or 0 if there is none
	private static int getIPNum(String ips)
	{
		for (int i = ips.length()-1; i > 0; i--) {
			if (ips.substring(i, i+1).equals(".")) {
				String strnum = ips.substring(i+1).trim();
				int inum = Integer.parseInt(strnum);
				return inum;
			}
		}
		return 0;
	}

    public static PlayerInfo[] getAllClientPlayerInfo()
    {
    	Log.d("ValleRexUnity", "getAllClientPlayerInfo  getAllClientPlayerInfo  getAllClientPlayerInfo");
		List<PlayerInfo> list = new ArrayList<PlayerInfo>();
    	Iterator<String> iter = allPlayerInfoMap.keySet().iterator();
    	// Insertion sort by last octet: each entry goes before the first listed player whose octet
    	// is strictly larger, otherwise at the end, so equal octets keep map iteration order.
    	// Example: keys ending .5, .2, .9 in that iteration order build [.5], then [.2,.5], then
    	// [.2,.5,.9].
    	while(iter.hasNext())
    	{
    		String strip = iter.next();
    		Log.d("ValleRexUnity", "getAllClientPlayerInfo  1111111  " + strip);

			PlayerInfo all = allPlayerInfoMap.get(strip);
    		int SRCinum = getIPNum(strip);

			if (list.size() > 0) {
				boolean bAdd = false;
				for (int i = 0; i < list.size(); i++) {
		    		Log.d("ValleRexUnity", "getAllClientPlayerInfo  222222222222  i = " + i);

					PlayerInfo inner = list.get(i);
					int DSTinum = getIPNum(inner.playerIP);
					if (SRCinum < DSTinum) {
						list.add(i, all);
						bAdd = true;
						break;
					}

				}
				if (!bAdd) {
					list.add(all);
				}
			}else {
				list.add(all);
			}
    	}
    	
    	Log.d("ValleRexUnity", "list num : " + list.size());
    	PlayerInfo[] pArr2 = new PlayerInfo[list.size()];
    	PlayerInfo[] pArr1 = list.toArray(pArr2);
    	// IDs are 1-based positions in the sorted order and are written into the same PlayerInfo
    	// objects held in allPlayerInfoMap, overwriting any ID set through setPlayerName; in the
    	// example above .2, .5 and .9 get 1, 2 and 3.
    	for (int j = 0; j < pArr1.length; j++) {
			pArr1[j].playerID = j+1;
	    	Log.d("ValleRexUnity", "order  " + j + "  " + pArr1[j].playerIP + " , id : " + pArr1[j].playerID);
		}
    	return pArr1;
    }
    
    private static void initAllPlayerInfo()
    {
    	try {
        	List<String> allIP = new ArrayList<String>();
    		// Reads the static obj field, which must already hold a "host" string and a "clients"
    		// array; the host IP is placed first in allIP.
    		String hostIP = obj.getString("host");
    		allIP.add(hostIP);
			Log.d("ValleRexUnity", "host  " + hostIP);

    		JSONArray clientArr = obj.getJSONArray("clients");
    		int i = 0;
    		for (i=0; i<clientArr.length(); i++) {
    			String clientIP = clientArr.getString(i);
    			allIP.add(clientIP);
    			Log.d("ValleRexUnity", "cleints  i = " + i + " ip = " + clientIP);
			}
			Log.d("ValleRexUnity", "allIP num = " + allIP.size());

    		// Each IP goes through the plugin helper twice, IP to IMEI and then IMEI to display
    		// name; these remote calls may throw RemoteException.
    		String localImei = mDmPluginHelper.getLocalUser();
    		for (i=0; i<allIP.size(); i++) {
            	Log.d("ValleRexUnity", "init i = " + i);

    			String ip = allIP.get(i);
    			Log.d("ValleRexUnity", "init i = " + i + "  ip = " + ip);

        		String imei = mDmPluginHelper.getImeiByIp(ip);
    			Log.d("ValleRexUnity", "init i = " + i + "  imei = " + imei);

    			PlayerInfo playinfo = new PlayerInfo();
    			playinfo.playerName = mDmPluginHelper.getNameByImei(imei);
    			Log.d("ValleRexUnity", "init i = " + i + "  playerName = " + playinfo.playerName);

    			playinfo.playerIP = ip;
    			if (localImei.equals(imei)) {
    				playinfo.playerAvatarPath = "";
				}else {
					playinfo.playerAvatarPath = "";
				}
    			Log.d("ValleRexUnity", "init i = " + i + "  playerAvatarPath = " + playinfo.playerAvatarPath);
    			// Keyed by IP, so a client listing the host's IP again overwrites the host entry.
    			allPlayerInfoMap.put(playinfo.playerIP, playinfo);
    			
            	Log.d("ValleRexUnity", "init i = " + i + ", name = " + playinfo.playerName + ", ip = " + playinfo.playerIP + " , imei = " + imei);

    		}
    	} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set even when a RemoteException or JSONException stopped the loop early, so the map may
		// hold only the entries built before the failure.
		isInit = true;
    }
    
    private static PlayerInfo getPlayerInfo(String ip)
    {
    	// Returns null for an IP that is not in the roster.
    	PlayerInfo pinfo = allPlayerInfoMap.get(ip);
    	if(pinfo != null)
    	{Log.d("ValleRexUnity", "playerInfo : " + pinfo.playerName + "  " + pinfo.playerIP);}
    	else
    	{Log.d("ValleRexUnity", "playerInfo is null");}
    	return pinfo;
    }
    
    String arg;
    public static void initHotParam(int max, String pnb, String appid)
    {
    }
    
    public static void setHotName(String arg)
    {
    	// Ignored before Init, since there is no center to hold the name.
    	if (valleRexCenter != null) {
    		valleRexCenter.hotName = arg;
		}
    }
    
    public static void setMaxLinkNum(int iMax)
    {
    	// Stored on the singleton because getMaxPlayerNum and getHotspotIsFull are instance
    	// methods reached through the callback interface.
    	myInstance.maxPlayerNum = iMax;
    }
    
    public static void createHotspots()
    {
    	// Every hotspot command starts with this same reset to single-player, non-server and an
    	// empty roster, even when no center exists yet; only initAllDmUserHandle sets bIsSingle
    	// back to false.
    	bIsSingle = true;
    	iamserver = false;
    	allPlayerInfoMap.clear();
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.createHotspot();
    	}
    }
    
    public static void removeHotspots()
    {
    	bIsSingle = true;
    	iamserver = false;
    	allPlayerInfoMap.clear();
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.removeHotspot();
    	}
    }
    
    public static void startScanHotspots()
    {
    	bIsSingle = true;
    	iamserver = false;
    	allPlayerInfoMap.clear();
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.startScanHotspots();
    	}
    }
    
    public static void stopScanHotspots()
    {
    	bIsSingle = true;
    	iamserver = false;
    	allPlayerInfoMap.clear();
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.stopScanHotspots();
    	}
    }
    
    public static void joinHotspots(int arg)
    {
    	// arg is passed unchanged to JoinHotspot as the index.
    	Log.d("ValleRexUnity", "index = " + arg);

		bIsSingle = true;
    	iamserver = false;
    	allPlayerInfoMap.clear();
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.JoinHotspot(arg);
    	}
    }
    
    public static void leaveHotspots()
    {
    	bIsSingle = true;
    	iamserver = false;
    	allPlayerInfoMap.clear();
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.leaveHotspot();
    	}
    }
    
    public static String getLocalNickName()
    {
    	if(valleRexCenter != null)
    	{
    		return valleRexCenter.getNickName();
    	}
    	// Empty string before Init.
    	return "";
    }
    
    public static void mutiGameStart()
    {
    	
    }
    
    public static void sendGroupMessage(String arg)
    {
    	if(valleRexCenter != null)
    	{
    		valleRexCenter.sendGroupMessage(arg);
    	}
    }
    
    public static void setPlayerName(String playerIP,String pName, int pId)
    {
    	// Unknown IPs are ignored; the ID set here lasts until the next getAllClientPlayerInfo
    	// call renumbers the roster.
    	PlayerInfo pinfo = allPlayerInfoMap.get(playerIP);
    	if (pinfo != null) {
    		pinfo.playerName = pName;
    		pinfo.playerID = pId;
		}
    }
    static JSONObject obj;

    @Override
    public void initAllDmUserHandle(){
    	// Runs only after Init and rebuilds the roster from scratch from the center's current user
    	// list.
    	if (valleRexCenter != null) {
    		allPlayerInfoMap.clear();
    		List<DmUserHandle> list = valleRexCenter.getAllUsers();
			Log.d("ValleRexUnity", "initAllDmUserHandle :" + list);
			// This local obj shadows the static obj field, so the static field read by
			// initAllPlayerInfo is not set here.
			JSONObject obj = new JSONObject();
			String jresult = "";

			try {
				JSONArray ja = new JSONArray();

				for(int i=0; i< list.size(); i++)
				{
					DmUserHandle u = list.get(i);
					JSONObject jo = new JSONObject();
					// One JSON entry per user; the IMEI is sent under the key "mac", and fixed
					// "__type" names are written into each entry and into the outer object.
					jo.put("IpAddr", u.getIpAddr());
					jo.put("mac", u.getImei());
					jo.put("stype", u.getType());
					jo.put("role", u.getRole());
					jo.put("__type", "xGame.Project.Assets.Scripts.RemoteScript.DmUserHandle");
					ja.put(jo);

					// Roster entries carry only the IP here; names and IDs come later from
					// setPlayerName or getAllClientPlayerInfo.
					PlayerInfo playerInfo = new PlayerInfo();
					playerInfo.playerIP = u.getIpAddr();
					allPlayerInfoMap.put(playerInfo.playerIP, playerInfo);

					if(u.getType() == DmUserHandle.MEMBER_TYPE.HOST)
					{
						// If several users report HOST type, the last one in the list wins;
						// iamserver is true only when the ME user is also of HOST type.
						hostInfo = playerInfo;
					}

					if(u.getRole() == DmUserHandle.MEMBER_ROLE.ME)
					{
						localInfo = playerInfo;
						iamserver = (u.getType() == DmUserHandle.MEMBER_TYPE.HOST);
					}
				}

				obj.put("list", ja);
				obj.put("__type", "xGame.Project.Assets.Scripts.RemoteScript.DmUserList");
				jresult = obj.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
				// These run even after a JSONException, in which case jresult is still "" and that
				// empty string is what gets sent.
				isInit = true;
				bIsSingle = false;
				JavaCallUnity.SendRoomMessage("DmUserList", jresult);
		}
    }

	@Override
	public int getMaxPlayerNum() {
		return this.maxPlayerNum;
	}

	@Override
	public boolean getHotspotIsFull() {
		Log.d("ValleRexUnity", "getHotspotIsFull allPlayerInfoMap.size(): " + allPlayerInfoMap.size());
		// With maxPlayerNum still 0 (setMaxLinkNum never called) this is always true; with a limit
		// of 4, four roster entries already count as full.
		if (allPlayerInfoMap.size() >= this.maxPlayerNum) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void userQuitHotspot() {
	}
}
