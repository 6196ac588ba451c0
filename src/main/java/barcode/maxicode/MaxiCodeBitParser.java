/*
 * Interprets the corrected data codewords of a MaxiCode symbol in the given mode. ZXing holds
 * this parser (com.google.zxing.maxicode.decoder.DecodedBitStreamParser) only for its own
 * package, so the work is handed to it by reflection.
 */
package barcode.maxicode;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MaxiCodeBitParser {
    public static DecoderResult parse(byte[] bytes, int mode) throws FormatException {
        try {
            Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser");
            Method decode = parser.getDeclaredMethod("decode", byte[].class, int.class);
            decode.setAccessible(true);
            return (DecoderResult) decode.invoke(null, bytes, mode);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof FormatException) {
                throw (FormatException) e.getCause();
            }
            throw FormatException.getFormatInstance(e);
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
