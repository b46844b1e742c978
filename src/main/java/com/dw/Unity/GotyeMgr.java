/*
 * Static entry points for login, room, voice-talk, block-list and friend-list operations. Each has
 * an empty body, so every call returns at once with no effect and no state is kept.
 */
package com.dw.Unity;

import android.content.Context;

public class GotyeMgr
{
	private static final String TAG = "JNI_GotyeMgr";

	static public void setContext(Context context)
	{
	}

	static public void Init()
	{
	}

	static public void Login(String userID)
	{
	}

	static public void Logout()
	{
	}

	static public void EnterRoom(long RoomId)
	{
	}

	static public void LeaveRoom()
	{
	}

	static public void StartTalk(boolean bRealTime)
	{
	}

	static public void StopTalk()
	{
	}

	static public void ReqRoomList(int page)
	{
	}

	private static void sendTestBlockMessage(int teammate_index)
	{
	}

	static public void OnlyWifiDownload(boolean value)
	{
	}

	static public void StopPlay()
	{
	}

	static public void Block(String userID)
	{
	}

	static public void Unblock(String userID)
	{
	}

	static public void UpdateFriends(String param)
	{
	}

	static public void CheckBlockBy(String param)
	{
	}

	static public void ReqBlockList()
	{
	}

	static public void ReqFriendList()
	{
	}

	static public void AddFriend(String userID)
	{
	}

	static public void RemoveFriend(String userID)
	{
	}

	/**
	 * savePrefs and loadPrefs likewise do nothing, and bLogout is ignored.
	 */
	static public void savePrefs(boolean bLogout) {}

	public static void loadPrefs() {}
}
