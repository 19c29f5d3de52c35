/*
 * Encrypts and decrypts bytes with Triple DES in ECB mode with PKCS5 padding, through one helper
 * that builds the key and cipher on each call. On failure encryptMode gives null, while
 * decryptMode gives an empty array.
 */
package com.brinetec.android.plugin.http.encryption;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3Des(DESede/ECB/PKCS5Padding)加解密，密钥为24字节
 */
public class BrinetecPluginThreeDES {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * 加密
     *
     * @param keybyte 24字节密钥
     * @param src     明文
     * @return 密文；出错时为null
     */
    public static byte[] encryptMode(byte[] keybyte, byte[] src) {
        return doFinal(Cipher.ENCRYPT_MODE, keybyte, src);
    }

    /**
     * 解密
     *
     * @param keybyte 24字节密钥
     * @param src     密文
     * @return 明文；出错时为空数组，数据指纹校验不通过
     */
    public static byte[] decryptMode(byte[] keybyte, byte[] src) {
        byte[] plain = doFinal(Cipher.DECRYPT_MODE, keybyte, src);
        // An encrypted empty plaintext also decrypts to an empty array.
        return plain != null ? plain : new byte[0];
    }

    private static byte[] doFinal(int mode, byte[] keybyte, byte[] src) {
        try {
            // If the provider rejects the key length, init throws and the catch turns that into
            // null.
            SecretKey deskey = new SecretKeySpec(keybyte, ALGORITHM);
            Cipher c1 = Cipher.getInstance(TRANSFORMATION);
            c1.init(mode, deskey);
            return c1.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
