package com.evrovan.gamecenter.sdk.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key sent by the server.
 */
public class Rsa {

    private static final String TAG = "Rsa";

    /**
     * Encrypts data (UTF-8) with the Base64 X.509 public key (PEM armour allowed) using
     * RSA/ECB/PKCS1Padding and returns the Base64 cipher text, or null if that fails.
     */
    public static String encrypt(String data, String publicKey) {
        try {
            // Strips armour lines such as "-----BEGIN PUBLIC KEY-----" and all whitespace, so PEM
            // text and bare Base64 decode alike.
            String key = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] keyBytes = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            PublicKey pubKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // PKCS#1 v1.5 padding allows at most key bytes minus 11 of input (245 for a 2048-bit
            // key); longer data throws and null is returned.
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, "encrypt failed", e);
            return null;
        }
    }
}
