/*
 * Tracks one play session's duration on a shared singleton. Callers record the start, the end and
 * the moment each pause begins. When a pause ends, its length is added to a running total.
 * getGameTime then subtracts that total from end minus start.
 */
package com.welbetec.android.gaeasdkbase.util;

/**
 * 统计游戏时长
 *
 */
public class  DalleRioTimeUtil {
	private static DalleRioTimeUtil gameTimeUtil;
	private long startGameTime;
	private long endGameTime;
	/**
	 * Start timestamp of the current pause. It must be set before addPaushTime, or the added
	 * length is measured from a stale or zero value.
	 */
	private long paushGameTime;
	private long paushAllGameTime;
	
	public static synchronized DalleRioTimeUtil getGameTimeInstall(){
		if(gameTimeUtil==null){
			gameTimeUtil = new DalleRioTimeUtil();
		}
		return gameTimeUtil;
	}
	
	public long getStartGameTime(){
		return startGameTime;
	}
	
	public void setStartGameTime(long startGameTime){
		this.startGameTime=startGameTime;
	}
	
	public long getEndGameTime(){
		return endGameTime;
	}
	
	public void setEndGameTime(long endGameTime){
		this.endGameTime=endGameTime;
	}
	
	
	public long getPaushGameTime(){
		return paushGameTime;
	}
	
	public void setPaushGameTime(long paushGameTime){
		this.paushGameTime=paushGameTime;
	}
	
	public long getPaushAllGameTime(){
		return paushAllGameTime;
	}
	
	public void setPaushAllGameTime(long paushAllGameTime){
		this.paushAllGameTime=paushAllGameTime;
	}
	
	/**
	 * 本次持续时间
	 * @param paushEndTime
	 */
	public void addPaushTime(long paushEndTime){
		// Example: a pause started at 100 and ended at 160 adds 60. A second pause from 300 to 320
		// brings the total to 80.
		paushAllGameTime = paushAllGameTime + (paushEndTime-paushGameTime);
	}
	
	/**@return 游戏时长*/
	public long getGameTime(){
		// With start 0, end 500 and 80 paused, this gives 420. The units are whatever the callers
		// pass in.
		return endGameTime - startGameTime - paushAllGameTime;
	}

	
}
