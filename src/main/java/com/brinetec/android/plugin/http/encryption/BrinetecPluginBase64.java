package com.brinetec.android.plugin.http.encryption;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编解码
 * <p/>
 * 编码结果按每行最多76个字符分行，每一行(包括最后一行)都以"\r\n"结尾，
 * 所以16字节编码后是24个字符加"\r\n"，共26个字符
 */
public class BrinetecPluginBase64 {

    // 分行，行尾为"\r\n"，最后一行也有
    private static final int LINES_FLAGS = Base64.CRLF;

    /**
     * 编码并分行
     *
     * @param in 数据
     * @return 分行的Base64文本
     */
    public static String encodeLines(byte[] in) {
        return Base64.encodeToString(in, LINES_FLAGS);
    }

    /**
     * 解码，忽略换行
     *
     * @param s 分行或不分行的Base64文本
     * @return 数据
     */
    public static byte[] decodeLines(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    /**
     * 字符串(UTF-8)编码并分行
     *
     * @param s 字符串
     * @return 分行的Base64文本
     */
    public static String encodeString(String s) {
        try {
            return encodeLines(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encodeLines(s.getBytes());
        }
    }

}
