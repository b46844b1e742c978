/*
 * Declares the notifications an implementer receives: connection repair with status, error code,
 * pause flag and modem state, state changes, game connection results, node detection results,
 * delay figures, log lines and requests to save named content.
 */
package com.dalvolin.vpn;

public interface VPNJniCallback {
	public void onRepairConnection(int status,int errcode,boolean ispause,int modemstate);
	public void updateState(int type);
	public void onGameConnected(int errcode,int nodeId);
	public void onNodeDetect(int nodeid,String ipString,int result);
	public void onGameDelayDetectResult(int game_node_first_packets_delay);
	public void onNode2GameServerDelay(int nodeid);
	public void onGameLog(String log);
	public void saveToFile(String name,String content);
}
