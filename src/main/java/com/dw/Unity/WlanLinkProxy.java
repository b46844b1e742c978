/*
 * Static entry points for a WLAN hotspot link layer: hotspot create, remove, scan, join and leave,
 * messaging, and player info. Every body here is empty. Void methods return at once, and queries
 * return null, 0 or false, so callers get no link behavior from this class.
 */
package com.dw.Unity;

import android.content.Context;

import com.ValleRex.Unity.PlayerInfo;

public class WlanLinkProxy {
	private static final String TAG = "JNI_WlanLinkProxy";


//-------虚基类，非抽象类



	//-------插件调用

    public static void setContext(Context cont){
    }

    public static void Init(Context p_con){}


	public static void destory()
	{
	}

	public static void createHotspots()
	{
	}

	public static void removeHotspots()
	{
	}

	public static void startScanHotspots()
	{
	}

	public static void joinHotspots(int index)
	{
	}

	public static void leaveHotspots()
	{
	}

	public static void sendGroupMessage(String messageContent)
	{
	}

	public static void sendMessage(int pid, String messageContent)
	{
	}

	public void initAllWLUserInfo(){
	}

	public static void setHotName(String hotName){}

	public static void setMaxLinkNum(int iMax){};

	public static void isReady()
	{
	}

	public static void amServer()
	{
	}

	public static void isSingle()
	{
	}

	/**
	 * Always returns null, so callers must handle a missing local player. The same holds for the
	 * host, client-array, nickname and lookup getters.
	 */
	public static PlayerInfo getLocalPlayerInfo(){
		return null;
	};

	public static PlayerInfo getHostPlayerInfo(){
		return null;
	}

	private static int getIPNum(String clientIP){
		return 0;

	}
    /**
     * Returns null, not an empty array, so callers that iterate over the result must check it
     * first.
     */
    public static PlayerInfo[] getAllClientPlayerInfo(){
        return null;
    }
  
	/**
	 * Unlike most members, this method and getHotspotIsFull are instance methods, so they need an
	 * object to call them.
	 */
	public int getMaxPlayerNum(){
		return 0;
	}
	
	public boolean getHotspotIsFull(){
		return false;
	}

	public static String getLocalNickName() {
		return null;
	}

	public static void mutiGameStart() {
	}
	
	private static void initAllPlayerInfo() {
	}

	private static PlayerInfo getPlayerInfo(String objClientIP){
		return null;
	};

	public static void initHotParam(int pid, String ownerNickName, String hotName){
	}


}
