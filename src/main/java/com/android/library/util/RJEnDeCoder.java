/*
 * Turns JSON text into Base64 DES ciphertext and back. Both directions build a fresh Cipher from
 * the same transformation and key, so text from RJEncoder decodes with RJDecoder. Failures differ
 * by direction: encoding throws IllegalStateException, while decoding returns an empty string.
 */
package com.android.library.util;

import android.util.Base64;

import com.android.library.base.CommonData;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request/response protocol coder: DES (ECB, PKCS5 padding) keyed with CommonData.DES_KEY,
 * ciphertext as Base64 without line breaks. The stand-in server uses it as well.
 */
public class RJEnDeCoder {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * A new Cipher on each call keeps callers on different threads from sharing one, since a
     * Cipher instance holds state.
     */
    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(CommonData.DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }

    /** Encrypts the JSON text; null gives null. */
    public static String RJEncoder(String json) {
        if (json == null) {
            return null;
        }
        try {
            // PKCS5 padding fills up the last 8-byte block, so 16 bytes of JSON become 24 bytes
            // and 32 Base64 characters.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts text made by RJEncoder; null gives null, text that is no such ciphertext gives "". */
    public static String RJDecoder(String text) {
        if (text == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace such as a trailing newline; DEFAULT decoding also
            // accepts wrapped Base64.
            byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return "";
        }
    }
}
