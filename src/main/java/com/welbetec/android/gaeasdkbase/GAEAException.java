/*
 * Turns a caught exception, or a plain text, into one whose getMessage returns a fixed GAEAConfig
 * message chosen by the cause's type, the cause's own message, or the given text.
 */
package com.welbetec.android.gaeasdkbase;

import com.welbetec.android.gaeasdkbase.util.GAEAStrUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 自定義异常
 */
public class GAEAException extends Exception {

	private static final long serialVersionUID = 1L;

	private String msg = null;
	/**
	 * Order matters: HttpHostConnectException extends ConnectException, which extends
	 * SocketException, so a host-connect failure is checked first and gets the unknown-host
	 * message rather than falling into a later branch.
	 */
	public GAEAException(Exception e) {
		super();
		try {
			if (e instanceof HttpHostConnectException) {
				msg = GAEAConfig.UNKNOWN_HOST_EXCEPTION;
			}else if (e instanceof ConnectException) {
				msg = GAEAConfig.CONNECT_EXCEPTION;
			}else if (e instanceof ConnectTimeoutException) {
				msg = GAEAConfig.CONNECT_EXCEPTION;
			}else if (e instanceof UnknownHostException) {
				msg = GAEAConfig.UNKNOWN_HOST_EXCEPTION;
			}else if(e instanceof SocketException){
				msg = GAEAConfig.SOCKET_EXCEPTION;
			}else if(e instanceof SocketTimeoutException){
				msg = GAEAConfig.SOCKET_TIMEOUT_EXCEPTION;
			}else if(e instanceof NullPointerException){
				msg = GAEAConfig.NULL_POINTER_EXCEPTION;
			}else if(e instanceof ClientProtocolException) {
				msg = GAEAConfig.CLIENTP_ROTOCOL_EXCEPTION;
			}else if(e!=null && !GAEAStrUtil.isEmpty(e.getMessage())) {
				msg = e.getMessage();
			}else
				msg = GAEAConfig.NULL_MESSAGE_EXCEPTION;
		} catch (Exception e1) {
		}
	}

	public GAEAException(String detailMessage) {
		super(detailMessage);
		msg = detailMessage;
	}

	/**
	 * This returns msg instead of the superclass message, so the first constructor's chosen text
	 * is what callers see.
	 */
	@Override
	public String getMessage() {
		return this.msg;
	}

}
