package com.obdedor.wanwupai.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the server's RSA signature (SHA1withRSA, Base64) over response data with the app's
 * Base64 X.509 public key.
 */
public class RSAUtils {

    public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when sign matches data; a malformed Base64 string, key or signature throws rather
     * than returning false.
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
