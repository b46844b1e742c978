/*
 * Callbacks a session reports through: started and stopped, received text, fetched room lists, and
 * users entering or leaving.
 */
package com.dw.WLanLink;

import java.util.List;

public interface WLMessageListener {
	
	public int getType();
	
	public int onRecvMsg(String msg, int type);
	
	public void onStarted();
	
	public void onStopped();
    
	public void onFetched(List<WLRoomInfo> rooms);
	
	public void onEnter(WLUserInfo uinfo);
	
	public void onLeave(WLUserInfo uinfo);
}
