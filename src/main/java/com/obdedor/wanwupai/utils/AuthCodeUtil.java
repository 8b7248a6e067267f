/*
 * Decrypts and checks one envelope string with a shared key, using only local hashing and RC4 with
 * no state kept between calls. The key is hashed into keya and keyb: keya with the salt forms the
 * RC4 key, and keyb is used only in the integrity check. Every malformed, expired or mismatched
 * input ends in "" rather than an exception.
 */
package com.obdedor.wanwupai.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Decodes the server's "authcode" envelope (the keyed RC4 scheme of PHP's authcode): 4 characters
 * of salt, then Base64 of the RC4 stream whose plain text is a 10-digit expiry, 16 hex digits of
 * md5 over text + keyb, and the text. Returns "" when the check or the expiry fails.
 */
public class AuthCodeUtil {

    private static final int CKEY_LENGTH = 4;

    public static String authcodeDecode(String string, String key) {
        // At least one character must follow the 4-character salt; shorter input or a null key
        // returns "" at once.
        if (string == null || string.length() <= CKEY_LENGTH || key == null) {
            return "";
        }
        String md5Key = md5(key);
        // md5Key is 32 hex characters; each half, hashed again, gives keya and keyb.
        String keya = md5(md5Key.substring(0, 16));
        String keyb = md5(md5Key.substring(16, 32));
        String keyc = string.substring(0, CKEY_LENGTH);
        // The RC4 key is 64 characters, keya plus md5 of keya and the salt, so the same body with
        // a different salt decrypts differently.
        byte[] cryptkey = (keya + md5(keya + keyc)).getBytes(StandardCharsets.ISO_8859_1);

        String body = string.substring(CKEY_LENGTH);
        // Base64 needs a length that is a multiple of 4, so = is appended, e.g. a 22-character
        // body becomes 24.
        while (body.length() % 4 != 0) {
            body += "=";
        }
        byte[] data = Base64.decode(body, Base64.DEFAULT);

        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        // Key scheduling: the 64 key bytes are mixed into the 256-entry permutation, repeating
        // every 64 positions.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + (cryptkey[i % cryptkey.length] & 0xff)) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] result = new byte[data.length];
        // Stream phase: each data byte is XORed with the next keystream byte, so the same steps
        // would also encrypt.
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        // 10 expiry bytes plus 16 check bytes make 26, so anything shorter cannot hold the header.
        if (result.length < 26) {
            return "";
        }
        long expiry;
        try {
            expiry = Long.parseLong(new String(result, 0, 10, StandardCharsets.ISO_8859_1));
        } catch (NumberFormatException e) {
            return "";
        }
        byte[] plain = new byte[result.length - 26];
        System.arraycopy(result, 26, plain, 0, plain.length);
        String check = new String(result, 10, 16, StandardCharsets.ISO_8859_1);
        // An expiry of 0 never expires; any other value is compared with the current Unix time in
        // seconds and must still lie ahead.
        boolean fresh = expiry == 0 || expiry - System.currentTimeMillis() / 1000 > 0;
        // The check must equal the first 16 hex characters of md5 over the plain bytes followed by
        // keyb's bytes.
        if (fresh && check.equals(md5(concat(plain, keyb.getBytes(StandardCharsets.ISO_8859_1))).substring(0, 16))) {
            return new String(plain, StandardCharsets.UTF_8);
        }
        return "";
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 is a standard MessageDigest algorithm, so this path should not occur; if it
            // does, it surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
