/*
 * Encrypts UTF-8 text with an RSA public key built from a hexadecimal modulus and exponent, and
 * returns the ciphertext as lowercase hex. Any failure is printed and returns an empty string.
 */
package com.brinetec.android.plugin.http.encryption;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密(RSA/ECB/PKCS1Padding)
 */
public class BrinetecPluginRSA {

    /**
     * 用模数和指数组成的公钥加密
     *
     * @param text      明文
     * @param modulus   模数(十六进制)
     * @param exponent  指数(十六进制)
     * @return 密文的十六进制文本；出错时为空串
     */
    public static String encryptForConfig(String text, String modulus, String exponent) {
        try {
            // The strings are read in radix 16, so exponent "10001" parses to 65537. A non-hex
            // character throws and ends in the empty-string result.
            RSAPublicKeySpec spec = new RSAPublicKeySpec(
                    new BigInteger(modulus, 16), new BigInteger(exponent, 16));
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] result = cipher.doFinal(text.getBytes("UTF-8"));
            return toHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift undoes sign extension: byte 0xA5 is -91, shifts to -6 and
            // masks to 10, giving "a5".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

}
