/*
 * A base callback class in which every method is an empty hook, except getAllUsers, which returns
 * null. The hooks cover group start, stop, join and leave results, user updates, invites, pushed
 * files, login and logout, network and hotspot updates, and incoming messages. A subclass
 * overrides only the events it needs and inherits silent no-ops for the rest.
 */
package com.dw.WLanLink;

import java.util.List;

public class WLCallback {

	public void startGroupDone(int err, int wlgroupid) {

	}

	public void stopGroupDone(int err, int wlgroupid) {

	}

	public void joinGroupDone(int wlgroupid, int grouptype) {

	}

	public void leaveGroupDone(int wlgroupid, int reason) {

	}

	public void userUpdate(WLUserInfo user, int groupid) {

	}

	/**
	 * The default returns null, not an empty list, so code that uses the base implementation must
	 * check for null before iterating.
	 */
	public List<WLUserInfo> getAllUsers() {
		return null;
	}

	public void onInvite(WLUserInfo from, String str) {

	}

	public void onInviteResponse(int errcode, int wlgroupid, WLUserInfo fromUser) {

	}

	public void onFspFilePushed(String strFile) {

	}

	public void onFspMessaged(String strFile) {

	}
	
	public void onUserLoginRequest(WLUserInfo info, boolean firstlogin, boolean skiaplogin) {
		
	}

	public void onLoginResponse(boolean firstlogin, int errcode) {

	}

	public void onLoginDone(boolean firstlogin, int errcode) {

	}

	public void onLogout(WLUserInfo info) {

	}

	public void updateNetworkInfo(List<WLRoomInfo> room_list) {

	}

	public void receiveGroupNotification(String strJson) {

	}

	public void receiveUserNotification(String strJson) {

	}
	
	public void onDmMessageReceived(String fromUser, String message) {
		
	}
	
	public void UpdateHotspotList(String json){
		
	}

	public void userQuitHotspot(){
		
	}
	
	public void JoinDoneCallback() {
		
		
	}

	public void JoinErrorCallback() {
		
	}
	
	public void hotspotFullCallback() {
	
	}
	
	public void userQuitHotspotCallback() {
		
	}
	
	public void MutiGameStartCallback() {
		
	}
	
	public void RefreshAllHotspotInfos() {
		
	}
	
	public void ReceiveGroupMessage(String fromUser) {
		
	}


}
