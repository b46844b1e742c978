/*
 * Turns a server JSON reply into a result code, a message and, only for code 0, a data string.
 */
package com.dallerio.android;

import org.json.JSONObject;

public class DalleRioResponse {

	private static final String TAG = "DalleRioResponse";
	
	private int code = -1;
	private String message = "";
	private String data = "";
	
	public DalleRioResponse(){
		
	}
	
	public DalleRioResponse(String str) {
		parse(str);
	}
	
	/**
	 * Both code and message are read before either is stored, so a reply without "message" leaves
	 * code at -1; any failure is logged and keeps the defaults of fields not yet set.
	 */
	private void parse(String str) {
		try {
			JSONObject object = DalleRioUtil.parseJson(str);
			int resultCode = object.getInt("code");
			String msg = object.getString("message");
			setCode(resultCode);
			setMessage(msg);
			// Data is read only for code 0, so {"code":2,"message":"x"} keeps data empty.
			if(code == 0){
				data = object.getString("data");
				setResult(data);
			}
		} catch (Exception e) {
			DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
		}
	}
	
	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setResult(String data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
	
}
