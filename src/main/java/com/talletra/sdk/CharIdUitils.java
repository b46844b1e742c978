/*
 * Builds the login endpoint URL from a host and an optional port kept in shared static fields, and
 * turns that endpoint's JSON reply into a CharObj. Call SetPhpIpPort before GetPhpUrl, because Url
 * stays empty until then. parseCharId returns null for empty input or unparseable JSON, and it
 * reads the charId, ip and port fields only when errno is 200.
 */
package com.talletra.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CharIdUitils {

	public static final String CHARID_URL = "http://203.0.113.10/login/youku/login.php";
	public static String phpIp = "";
	public static String phpPort = "";
	public static String Url = "";

	public static void SetPhpIpPort(String Ip, String Port) {
		phpIp = Ip;
		phpPort = Port;
		Url = "http://" + phpIp + (TextUtils.isEmpty(phpPort) ? "" : ":" + phpPort) + "/login/youku/login.php";
	}

	public static String GetPhpUrl() {
		return Url;
	}

	public static CharObj parseCharId(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			System.out.println("parseCharId:" + result);
			try {
				JSONObject jobj = new JSONObject(result);
				String charId = "";
				int errno = jobj.getInt("errno");
				CharObj obj = new CharObj();
				obj.setErrno(errno);

				// For any other errno, charId, ip and port stay null. A missing key throws
				// JSONException, so the whole parse returns null.
				if (errno == 200) {
					charId = jobj.getString("charId");
					obj.setCharId(charId);

					String ip = jobj.getString("ip");
					obj.setIp(ip);

					String port = jobj.getString("port");
					obj.setPort(port);
				}

				return obj;
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("\ufffd\ufffd\ufffd\ufffdcharId\ufffd\ufffd\ufffd\ufffd" + e.getMessage());
			}
			return null;
		}
	}

	public static class CharObj {
		private int errno;// 错误码：200(正确)
		private String port;
		private String ip;
		private String charId;

		public int getErrno() {
			return errno;
		}

		public void setErrno(int errno) {
			this.errno = errno;
		}

		public String getCharId() {
			return charId;
		}

		public void setCharId(String charId) {
			this.charId = charId;
		}

		public void setIp(String ip_str) {
			this.ip = ip_str;
		}

		public String getIp() {
			return ip;
		}

		public void setPort(String port_str) {
			this.port = port_str;
		}

		public String getPort() {
			return port;
		}
	}

}
