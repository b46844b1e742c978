package com.ValleRex.Unity;

/**
 * Package-private fields with empty defaults, set only within this package.
 */
public class PlayerInfo {
	
	String playerName = "";
	
	String playerAvatarPath = "";
  
	String playerIP = "";
	
	int playerID = 0;

	public PlayerInfo()
	{
	
	}
}
