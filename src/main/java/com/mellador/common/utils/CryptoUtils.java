/*
 * Encrypts and decrypts short texts with AES in CBC mode and PKCS5 padding under a fixed built-in
 * key. encrypt draws a random 16-byte IV, puts it before the cipher text and encodes the whole as
 * Base64 without line breaks; decrypt decodes, takes the first 16 bytes as the IV and decrypts the
 * rest. Security exceptions come out as IllegalStateException.
 */
package com.mellador.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the stored identity: the text is Base64 of a random 16-byte IV followed by the
 * cipher text.
 */
public class CryptoUtils {
    /**
     * 16 bytes, which selects AES-128; a length other than 16, 24 or 32 bytes would make
     * cipher.init throw.
     */
    private static final byte[] KEY = "mellador_sdk_key".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            // A new IV per call, so the same text encrypts differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are the IV written by encrypt.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
            // Decrypts the bytes after the IV; a padding failure is a GeneralSecurityException and
            // surfaces as IllegalStateException.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
