package com.weldeza.dao;

/**
 * One saved account of the login window's list: its type (gaea, guest, facebook, ...), nick,
 * account name, password or token, and user id.
 */
public class DalleRioPerson {
	private String type;
	private String nick_name;
	private String name;
	private String pwd;
	private String user_id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
