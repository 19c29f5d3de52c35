/*
 * Computes MD5 digests of raw bytes, or of a string first encoded as UTF-8 and passed on to the
 * byte overload. Both return a 16-byte array, or null after printing the exception.
 */
package com.brinetec.android.plugin.http.encryption;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5数据指纹
 */
public class BrinetecPluginMD5 {

    /**
     * @param input 数据
     * @return 16字节MD5；出错时为null
     */
    public byte[] getMD5(byte[] input) {
        try {
            // A new digest instance is created for each call, so calls share no state.
            return MessageDigest.getInstance("MD5").digest(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param input 字符串(UTF-8)
     * @return 16字节MD5；出错时为null
     */
    public byte[] getMD5(String input) {
        try {
            return getMD5(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
