package com.galdetro.twitterhttp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DalleRioHMACSHA1 {

	private static final String HMAC_SHA1 = "HmacSHA1";

	/**
	 * The OAuth 1.0 signature: HMAC-SHA1 of the base string under the key, in Base64 on one line.
	 */
	public static String computeHmac(String baseString, String key)
			throws NoSuchAlgorithmException, InvalidKeyException, IllegalStateException,
			UnsupportedEncodingException {
		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
		byte[] digest = mac.doFinal(baseString.getBytes("UTF-8"));
		return Base64.encodeToString(digest, Base64.NO_WRAP);
	}
}
