/*
 * MD5 and hex helpers: three methods hash input to 32-character lowercase hex, and two convert
 * between bytes and hex. encode and encodeBase64String share byteArrayToHexString, while md5 and
 * digest do their own zero-padded conversion. The methods fail differently, returning null, an
 * empty string or the unhashed input.
 */
package com.obdedor.wanwupai.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    //用来将字节转换成 16 进制表示的字符
    private static final String hexDigits[] =
        {"0","1","2","3","4","5","6","7","8","9", "a","b","c","d","e","f"};

    /*MD5加码 生成32位md5码*/
    public static String md5(byte[] pBytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(pBytes);

            byte[] bytes = messageDigest.digest();

            StringBuffer buf = new StringBuffer("");
            int tmp = 0;
            for (int offset = 0; offset < bytes.length; offset++) {
                // Adding 256 to a negative byte gives the same 0..255 value as masking, so -1
                // becomes 255 and is written "ff".
                tmp = bytes[offset];
                if (tmp < 0)
                    tmp += 256;
                if (tmp < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(tmp));
            }
            return buf.toString(); // 32位的加密

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

    //转换字节数组为16进制字串
    public static String byteArrayToHexString(byte[] md5Bytes){
        StringBuffer sb = new StringBuffer();

        for(int i=0;i<md5Bytes.length;i++){
            int val = ((int) md5Bytes[i]) & 0xff;
            // val/16 is the high nibble and val%16 the low one, so 171 gives "a" then "b", which
            // is "ab".
            sb.append(hexDigits[val/16] + hexDigits[val%16]);
        }
        return sb.toString();
    }

    //16进制字串转换为字节数组，长度为奇数时返回null
    public static byte[] hexStringtoByteArray(String s){
        // Expects hex digits only; each character is lowered first, so "FF" and "ff" give the same
        // byte.
        int len = s.length();
        if(len%2 != 0)
            return null;

        int index = 0;
        byte[] buf = new byte[len/2];

        while(index < (len-1)){
            char c1 = s.charAt(index+1);
            int i1 = Character.toLowerCase(s.charAt(index));
            int i2 = Character.toLowerCase(c1);

            if(i1<='9')
                i1-='0';
            else
                i1=i1-'a'+10;
            i1<<=4;
            if(i2<='9')
                i2-='0';
            else
                i2=i2-'a'+10;
            i2+=i1;
            // Folds 128..255 into the signed byte range; for "ff", 15 shifted left 4 is 240, plus
            // 15 is 255, minus 256 is -1.
            if(i2>127)
                i2-=256;
            buf[index/2]=(byte)i2;
            index+=2;
        }

        return buf;
    }

    /*MD5加密*/
    public static String encode(String value){
        String retorno = null;
        try {
            // If getInstance throws, retorno still holds this copy and the input comes back
            // unhashed; a null value throws here, so null is returned.
            retorno = new String(value);
            MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, while digest hashes UTF-8 bytes.
            retorno = byteArrayToHexString(messageDigest.digest(retorno.getBytes()));
        } catch (Exception ex) { }
        return retorno;
    }

    /* 传递BASE64编码*/
    public static String encodeBase64String(byte[] base64Str){
        String retorno = null;
        // Decoding runs outside the try, so malformed Base64 throws to the caller; the hash is of
        // the decoded bytes, not of the text.
        base64Str =  android.util.Base64.decode(base64Str,android.util.Base64.DEFAULT);
        try {
            MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
            retorno = byteArrayToHexString(messageDigest.digest(base64Str));
        } catch (Exception ex) { }
        return retorno;
    }

    /*MD5加密*/
    public static String digest(String text) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] resultByte = messageDigest.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < resultByte.length; i++) {
                // Pads single-digit hex with a leading zero so each byte adds two characters, the
                // same result as md5.
                if (Integer.toHexString(0xFF & resultByte[i]).length() == 1) {
                    result.append("0").append(Integer.toHexString(0xFF & resultByte[i]));
                } else {
                    result.append(Integer.toHexString(0xFF & resultByte[i]));
                }
            }
            return result.toString();
        } catch (Exception e) {

        }
        // Any failure, including a null text, returns an empty string rather than null.
        return "";
    }
}
