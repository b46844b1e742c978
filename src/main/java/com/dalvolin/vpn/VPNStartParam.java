/*
 * Holds the mutable settings that VPNManager.start reads when starting the proxy. Ports, node
 * list, IMSI, log level, network state and hookModule are passed to the native start. Screen
 * state, data path, version, channel, Android version, package and the UDP flag are applied only
 * after that start succeeds. Fields left unset keep Java defaults of 0, false or null.
 */
package com.dalvolin.vpn;

public class VPNStartParam {

    private int proxyPort;
    private int httpPort;
    /**
     * Must be non-null and at least 8 characters, or the proxy start returns false.
     */
    private String nodelist;
    /**
     * Converted with getBytes during the start, so null makes the start fail with false.
     */
    private String imsi;
    private String dataPath;
    private String version;
    private String channel;
    /**
     * Only true is forwarded to the native side; false sends nothing.
     */
    private boolean supportUdp;
    private int netState;
    private int logLevel;
    /**
     * Fixed at construction. Null is allowed and is sent as an empty byte array.
     */
    public final String hookModule;
    private boolean isScreenOn;
    private int androidVersion;
    private String pkg;
    
    
    public VPNStartParam(String hookModule) {
		this.hookModule = hookModule;
	}
	public  int getProxyPort() {
		return proxyPort;
	}
	public  void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	public  int getHttpPort() {
		return httpPort;
	}
	public  void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	public  String getNodelist() {
		return nodelist;
	}
	public void setNodelist(String nodelist) {
		this.nodelist = nodelist;
	}
	public  String getImsi() {
		return imsi;
	}
	public  void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public  String getDataPath() {
		return dataPath;
	}
	public  void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public  String getVersion() {
		return version;
	}
	public  void setVersion(String version) {
		this.version = version;
	}
	public  String getChannel() {
		return channel;
	}
	public  void setChannel(String channel) {
		this.channel = channel;
	}
	public  boolean isSupportUdp() {
		return supportUdp;
	}
	public  void setSupportUdp(boolean supportUdp) {
		this.supportUdp = supportUdp;
	}
	public  int getNetState() {
		return netState;
	}
	public  void setNetState(int netState) {
		this.netState = netState;
	}
	public  int getLogLevel() {
		return logLevel;
	}
	public  void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
	public boolean isScreenOn() {
		return isScreenOn;
	}
	public void setScreenOn(boolean isScreenOn) {
		this.isScreenOn = isScreenOn;
	}
	public int getAndroidVersion() {
		return androidVersion;
	}
	public void setAndroidVersion(int value) {
		this.androidVersion = value;
		
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	public String getPkg() {
		return pkg;
	}
    
    
    
}
