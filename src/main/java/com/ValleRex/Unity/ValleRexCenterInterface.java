package com.ValleRex.Unity;

/**
 * Game-side hooks called from ValleRexCenter callbacks and its login check.
 */
public interface ValleRexCenterInterface {
		
	public void initAllDmUserHandle();

	public void userQuitHotspot();
	
	public boolean getHotspotIsFull();
	
	public int getMaxPlayerNum();
	
}
