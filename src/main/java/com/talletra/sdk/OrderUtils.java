/*
 * Builds an order ID by copying four 4-byte values from ByteUtils.toHH into consecutive slots of a
 * 16-byte array. It then renders each byte as two uppercase hex digits, which gives a 32-character
 * string.
 */
package com.talletra.sdk;

public class OrderUtils {
	public static String getOrderId(int areaId, int charId, int productId) {
		// 订单号为32位16进制字符串，由4个4字节整数依次拼接：
		// areaId, charId, 当前时间（毫秒截断为int）, productId

		int now = (int) (System.currentTimeMillis());
		byte[] _bytes = new byte[16];
		byte[] next = ByteUtils.toHH(areaId);
		System.arraycopy(next, 0, _bytes, 0, 4);

		next = ByteUtils.toHH(charId);
		System.arraycopy(next, 0, _bytes, 4, 4);

		next = ByteUtils.toHH(now);
		System.arraycopy(next, 0, _bytes, 8, 4);

		next = ByteUtils.toHH(productId);
		System.arraycopy(next, 0, _bytes, 12, 4);

		return Bytes2HexString(_bytes);
	}

	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255. A byte of -1 becomes "ff" and
			// then "FF", and a byte of 5 becomes "5" and is padded to "05", so every byte adds
			// exactly two characters.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	public static void main(String[] args) {
		System.out.println(getOrderId(108, 999, 11));
	}
}
