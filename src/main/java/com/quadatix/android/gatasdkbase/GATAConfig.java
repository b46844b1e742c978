/*
 * Fixed English texts for network failures (unknown host, connect, socket, timeout), for a null
 * pointer, for a client protocol error, and a fallback for a failure with no message.
 */
package com.quadatix.android.gatasdkbase;

/**
 * 异常提示信息
 */
public class GATAConfig {
	public static final String UNKNOWN_HOST_EXCEPTION = "Unknown host";
	public static final String CONNECT_EXCEPTION = "Connect failed";
	public static final String SOCKET_EXCEPTION = "Socket error";
	public static final String SOCKET_TIMEOUT_EXCEPTION = "Socket timeout";
	public static final String NULL_POINTER_EXCEPTION = "Null pointer";
	public static final String CLIENTP_ROTOCOL_EXCEPTION = "Client protocol error";
	public static final String NULL_MESSAGE_EXCEPTION = "Unknown error";
}
