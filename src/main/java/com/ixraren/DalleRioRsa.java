package com.ixraren;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a value for the publisher's server with its RSA public key, read from the app's asset
 * rsa_public_key.pem (an X.509 "BEGIN PUBLIC KEY" PEM).
 */
public class DalleRioRsa {

    private static final String TAG = "DalleRioRsa";
    public static final String PUBLIC_KEY_ASSET = "rsa_public_key.pem";

    /**
     * The text's UTF-8 bytes encrypted with RSA/ECB/PKCS1Padding, in Base64 on one line; null when
     * the key cannot be read or the text does not fit the key.
     */
    public static String rsaEncrypt(Context context, String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, readPublicKey(context));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "rsaEncrypt: " + e);
            return null;
        }
    }

    private static PublicKey readPublicKey(Context context) throws Exception {
        InputStream in = context.getAssets().open(PUBLIC_KEY_ASSET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        in.close();
        String pem = out.toString("UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT));
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }
}
