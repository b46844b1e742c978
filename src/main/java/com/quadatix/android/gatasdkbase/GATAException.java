/*
 * Turns a caught exception into one carrying a fixed message from GATAConfig, chosen by the
 * exception's type; other types keep their own message or fall back to a default. getMessage
 * returns this stored text.
 */
package com.quadatix.android.gatasdkbase;

import com.quadatix.android.gatasdkbase.util.GATAStrUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class GATAException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String msg = null;
	
	/**
	 * This calls no super constructor with a message, so only the getMessage override exposes the
	 * chosen text.
	 */
	public GATAException(Exception e) {
		try {
			
			// HttpHostConnectException extends ConnectException, so it must be tested first to get
			// the unknown-host message.
			if (e instanceof HttpHostConnectException) {
				msg =  GATAConfig.UNKNOWN_HOST_EXCEPTION;
			}else if (e instanceof ConnectException) {
				msg = GATAConfig.CONNECT_EXCEPTION;
			}else if (e instanceof ConnectTimeoutException) {
				msg = GATAConfig.CONNECT_EXCEPTION;
			}else if (e instanceof UnknownHostException) {
				msg = GATAConfig.UNKNOWN_HOST_EXCEPTION;
			}else if (e instanceof SocketException) {
				msg = GATAConfig.SOCKET_EXCEPTION;
			}else if (e instanceof SocketTimeoutException) {
				msg = GATAConfig.SOCKET_TIMEOUT_EXCEPTION;
			}else if (e instanceof NullPointerException) {
				msg = GATAConfig.NULL_POINTER_EXCEPTION;
			}else if (e instanceof ClientProtocolException) {
				msg = GATAConfig.CLIENTP_ROTOCOL_EXCEPTION;
			}else {
				// A null argument, or one with an empty message, gets NULL_MESSAGE_EXCEPTION.
				if (e!=null && !GATAStrUtil.isEmpty(e.getMessage())) {
					msg = e.getMessage();
				}else {
					msg = GATAConfig.NULL_MESSAGE_EXCEPTION;
				}
				
			}
			
		} catch (Exception e2) {
			
		}
	}
	public GATAException(String detailMessage) {
		super(detailMessage);
		msg = detailMessage;
	}
	
	
	@Override
	public String getMessage() {
		return msg;
	}

}
