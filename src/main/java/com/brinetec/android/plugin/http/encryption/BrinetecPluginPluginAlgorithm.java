/*
 * Builds and parses pipe-delimited encrypted messages. getSymmetryKey makes a random 24-character
 * key. dataEncode wraps that key with RSA for the given modulus and exponent, encrypts the request
 * with 3DES under it, and adds an MD5 fingerprint of the plaintext. dataDecode needs that same key
 * to 3DES-decrypt a response and check its fingerprint. Failures come back as the strings "-1" or
 * "-2" rather than as exceptions.
 */
package com.brinetec.android.plugin.http.encryption;

import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * 数据加解密算法
 * <p/>
 * 请求数据加密后格式：Base64(保留字段)|RSA(3Des密钥)|Base64(3Des(请求数据))|Base64(MD5(请求数据))
 * 应答数据解密：对第二段进行3Des解密，并与第三段的MD5数据指纹进行校验
 */
public class BrinetecPluginPluginAlgorithm {

    public BrinetecPluginPluginAlgorithm() {

    }

    /**
     * 获取3Des对称密钥(由16字节随机数的Base64编码截取24位)
     *
     * @return 24位对称密钥
     */
    public static String getSymmetryKey() {
        String symmetryKey;
        byte[] midBuf = new byte[16];
        new SecureRandom().nextBytes(midBuf);
        symmetryKey = BrinetecPluginBase64.encodeLines(midBuf);

        // 使用3des加密时密钥是24位的，不足24位补0，否则从第2位起截取24位
        if (symmetryKey.length() < 24) {
            // Pads with '0' characters, so a 20-character encoding gains four zeros.
            while (symmetryKey.length() < 24) {
                symmetryKey += "0";
            }
        } else {
            // Keeps 24 characters starting at index 1, so the encoding must be at least 25
            // characters long here.
            symmetryKey = symmetryKey.substring(1, 25);
        }

        return symmetryKey;
    }

    /**
     * 应答数据解密
     *
     * @param encryptRespMessage 应答数据
     * @param symmetryKey        3Des对称密钥
     * @return 解密后的明文；参数为空或格式错误时为"-1"，数据指纹校验失败时为"-2"
     */
    public String dataDecode(String encryptRespMessage, String symmetryKey) {
        // Returned unchanged for empty input or too few fields.
        String retRespMessage = "-1";

        if (TextUtils.isEmpty(encryptRespMessage) || TextUtils.isEmpty(symmetryKey)) {
            return retRespMessage;
        }

        // Splits on a literal pipe and needs at least three fields: field 0 is ignored, field 1 is
        // the ciphertext and field 2 the fingerprint, so "x|abc|def" passes the check.
        String[] arrResp = encryptRespMessage.split("\\|");
        if (arrResp == null || arrResp.length <= 2) {
            return retRespMessage;
        }

        String desResult = arrResp[1];
        String sign = arrResp[2];
        // 3des解密
        byte[] midBuff = BrinetecPluginThreeDES.decryptMode(
                symmetryKey.getBytes(),
                BrinetecPluginBase64.decodeLines(desResult));

        // 数据指纹校验
        BrinetecPluginMD5 md5 = new BrinetecPluginMD5();
        String signData = BrinetecPluginBase64.encodeLines(md5.getMD5(midBuff));
        // The server fingerprint is decoded and re-encoded so both sides use the same Base64
        // formatting before the case-insensitive comparison.
        String signSvr = BrinetecPluginBase64.encodeLines(BrinetecPluginBase64.decodeLines(sign));
        if (!signData.equalsIgnoreCase(signSvr)) {
            retRespMessage = "-2";
            return retRespMessage;
        }

        // Uses the platform default charset, the same one getBytes() uses in dataEncode.
        retRespMessage = new String(midBuff);
        return retRespMessage;
    }

    /**
     * 请求数据加密
     *
     * @param systemId            保留字段
     * @param modulus             模数
     * @param exponent            指数
     * @param symmetryKey         3Des对称密钥
     * @param encryptReqMessageIn 请求数据
     * @return %s|%s|%s|%s，依次为保留字段，密钥密文，加密结果，数据指纹；参数为空时为空串
     */
    public String dataEncode(String systemId, String modulus,
                             String exponent, String symmetryKey, String encryptReqMessageIn) {

        // The empty string is returned if any argument is empty.
        StringBuffer signReqMessage = new StringBuffer("");
        if (TextUtils.isEmpty(systemId) || TextUtils.isEmpty(modulus)
                || TextUtils.isEmpty(exponent) || TextUtils.isEmpty(symmetryKey)
                || TextUtils.isEmpty(encryptReqMessageIn)) {
            return signReqMessage.toString();
        }

        // 保留字段
        signReqMessage.append(BrinetecPluginBase64.encodeString(systemId)).append("|");
        // 密钥密文
        String encryptedKey = BrinetecPluginRSA.encryptForConfig(symmetryKey, modulus, exponent);
        signReqMessage.append(encryptedKey).append("|");

        // 加密结果
        byte[] midBuff = BrinetecPluginThreeDES.encryptMode(
                symmetryKey.getBytes(), encryptReqMessageIn.getBytes());
        signReqMessage.append(BrinetecPluginBase64.encodeLines(midBuff)).append("|");

        // 数据指纹校验
        BrinetecPluginMD5 md5 = new BrinetecPluginMD5();
        // The fingerprint is taken over the plaintext, so a receiver must decrypt before it can
        // verify, as dataDecode does.
        midBuff = md5.getMD5(encryptReqMessageIn);
        signReqMessage.append(BrinetecPluginBase64.encodeLines(midBuff));

        return signReqMessage.toString();
    }

}
