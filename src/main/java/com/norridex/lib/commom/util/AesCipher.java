/*
 * Encrypts and decrypts text with a fixed key and IV held as constants, through a lazily created
 * singleton. Each call builds its own Cipher, so calls from several threads share no cipher state.
 * encrypt throws IllegalStateException on failure.
 */
package com.norridex.lib.commom.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/CBC/PKCS5Padding，结果为不换行的 Base64 文本）。用于手机号、支付密码和本地保存的登录密码；
 * 服务端用同一个类解密。密钥只在这里。
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Key and IV are each the UTF-8 bytes of a 16-character string, 16 bytes, which gives AES-128
     * and the block-sized IV that CBC requires.
     */
    private static final byte[] KEY = "nrdx-patient-k16".getBytes(Charset.forName("UTF-8"));
    private static final byte[] IV = "nrdx-patient-iv6".getBytes(Charset.forName("UTF-8"));

    private static AesCipher instance;

    private AesCipher() {
    }

    public static synchronized AesCipher getInstance() {
        // synchronized, so two threads cannot each create an instance.
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    /**
     * null 时为 null。
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // PKCS5 padding rounds up to whole 16-byte blocks, so 11 UTF-8 bytes encrypt to 16,
            // which are 24 Base64 characters.
            byte[] bytes = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            // Wraps the checked crypto exceptions, so callers need no try block.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * null 或不是本类加密的文本时为 null。
     */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // Bad Base64, a wrong length and bad padding all end in the catch and give null.
            byte[] bytes = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(bytes, Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
