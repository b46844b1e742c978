package com.talletra.sdk;

public class ByteUtils {
	/**
	 * The 4 bytes of n, high byte first (network order): 0x0102A0FF gives {01, 02, A0, FF}.
	 */
	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}
}
