/*
 * Hex-encodes MD5 and SHA-256 digests of strings or byte arrays, and makes random UUID strings.
 * md5(String) encodes the text as UTF-8 and hands it to md5Bytes, while sha256 formats its digest
 * through toHex. The encoders differ in letter case: toHex writes uppercase digits and both MD5
 * helpers write lowercase. They also differ on failure: md5Bytes and sha256 give null, while
 * md5(byte[]) gives an empty string.
 */
package app.device;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class HashUtils {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    public static String md5(final String value) {
        // Null, empty and whitespace-only input all return null, so a value such as "  " never
        // reaches the digest.
        if (value == null || value.trim().length() < 1) {
            return null;
        } else {
            byte[] bytes;
            bytes = value.getBytes(StandardCharsets.UTF_8);
            return md5Bytes(bytes);
        }
    }

    public static String toHex(byte[] bytes) {
        final char[] digits = new char[bytes.length * 2];
        int nibbles = 0;
        for (byte aByte : bytes) {
            // Masking widens the signed byte to 0..255 so the shift reads the high nibble: 0xAB
            // (-85) becomes 171, which gives 'A' and then 'B'.
            int abyte = aByte & 0xff;
            digits[nibbles++] = HEX_DIGITS[abyte >>> 4];
            digits[nibbles++] = HEX_DIGITS[abyte & 0xf];
        }
        return new String(digits);
    }

    /**
     * 摘要算法
     */
    public static String sha256(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        byte[] hash;
        String sig = null;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(src.getBytes(StandardCharsets.UTF_8));
            sig = toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sig;
    }


    public static String md5Bytes(byte[] bytes) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5Bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            // An MD5 digest is always 16 bytes, so 32 chars hold exactly two hex digits per byte.
            char[] chars = new char[32];
            int index = 0;
            for (byte b : digest) {
                // Shifting the sign-extended int and then masking with 0xf still isolates the high
                // nibble. For example, -85 is 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA,
                // giving 'a'.
                chars[index++] = hex[b >>> 4 & 0xf];
                chars[index++] = hex[b & 0xf];

            }
            md5Bytes = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Bytes;
    }

    public static String md5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuffer result = new StringBuffer();
            for (byte b : md.digest(bytes)) {
                // Integer.toHexString of a value from 0 to 15 is always one lowercase digit, so
                // each byte adds exactly two characters.
                result.append(Integer.toHexString((0xf0 & b) >>> 4));
                result.append(Integer.toHexString(0x0f & b));
            }
            return result.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";

    }
}
