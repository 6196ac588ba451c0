/*
 * Turns the Base64 text of encrypted map data into the cipher bytes that BleScanner.decryptString
 * decrypts.
 */
package app.locate;

import android.util.Base64;

public final class ByteDecoder {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
