package com.utils;

/**
 * The user the publisher SDK signed in, as its login result describes it.
 */
public class GaeaUserInfo {
	private String channelUserId;
	/** 1 when the user signed in through the store's game service. */
	public int is_gs;
	/** 1 when the account is a guest that still has to be bound. */
	public int need_bind;

	public GaeaUserInfo(String channelUserId, int is_gs, int need_bind) {
		this.channelUserId = channelUserId;
		this.is_gs = is_gs;
		this.need_bind = need_bind;
	}

	public String getChannelUserId() {
		return channelUserId;
	}
}
