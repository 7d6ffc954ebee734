package com.kyzh.sdk2.utils;

import android.util.Base64;

import app.sdk.core.config.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time, signing and the AES encoding of the requests' "value" field.
 */
public class RequestUtils {
    /**
     * Its UTF-8 bytes are the AES key, so their count must be 16, 24 or 32, or cipher init throws.
     */
    private static final String AES_KEY = "AES_PLACEHOLDER_";

    /** The current time in seconds. */
    public static String getTime() {
        // Integer division drops the milliseconds, so calls in the same second give the same text.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, and %02x keeps the leading zero, so the result is
                // always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is always present on the Java platform, so this is turned into an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5 with the SDK key, as Base64. */
    public static String aesEcb(String text) throws Exception {
        // NO_WRAP keeps the Base64 on one line, with no line breaks inside the form field.
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Reverses aesEcb. */
    public static String aesEcbDecode(String base64) throws Exception {
        // Throws on text that is not Base64 or does not decrypt with this key.
        return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** The request sign: MD5 of the parts in order, followed by the game's LoginKey. */
    public static String getHttpSign(String... parts) {
        // Parts are joined with no separator, so ("ab", "c") and ("a", "bc") sign the same. For
        // "ann", "pw", "9" and key "key" the text is "annpw9key".
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(part);
        }
        // Before init signKey is null, and StringBuilder then appends the text "null".
        return md5(text.append(AppConfig.signKey).toString());
    }

    private static Cipher aes(int mode) throws Exception {
        // A new Cipher each call, because a Cipher instance is not thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
