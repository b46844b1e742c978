package com.ValleRex.Unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class JavaCallUnity {
	/**
	 * Sends one string of "name/index=N" entries joined by newlines, with no trailing newline. Two
	 * hotspots give "A/index=0\nB/index=1". Null or empty input sends "".
	 */
	public static void UpdateHotspotListCallback(HotspotInfo[] hotspots)
	{
		String hotspotList = "";
		if (hotspots != null) {
			for (int i = 0; i < hotspots.length; ++i) {
				Log.d("JavaCallUnity", hotspots[i].name);
				hotspotList += hotspots[i].name + "/index=" + hotspots[i].index;
				if (i < hotspots.length - 1) {
					hotspotList += "\n";
				}
			}
		}
		

		SendRoomMessage("UpdateHotspotList", hotspotList);		
	}
    
    public static void SendRoomMessage(String functionname,String message)
    {
         // Every room message goes to the Unity object "BluetoothManager".
         UnityMessage("BluetoothManager",functionname,message);
    }
    
	public static void UnityMessage(String managerName,String functionName,String message)
	{
		UnityPlayer.UnitySendMessage(managerName, functionName, message);
	}	
}
