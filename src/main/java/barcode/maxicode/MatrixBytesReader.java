/*
 * Reads the 144 codeword bytes of a MaxiCode symbol from its BitMatrix. ZXing holds this reader
 * (com.google.zxing.maxicode.decoder.BitMatrixParser) only for its own package, so the work is
 * handed to it by reflection.
 */
package barcode.maxicode;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class MatrixBytesReader {
    private final BitMatrix bitMatrix;

    public MatrixBytesReader(BitMatrix bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    public byte[] getBytes() throws FormatException {
        try {
            Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
            Constructor<?> constructor = parser.getDeclaredConstructor(BitMatrix.class);
            constructor.setAccessible(true);
            Method readCodewords = parser.getDeclaredMethod("readCodewords");
            readCodewords.setAccessible(true);
            return (byte[]) readCodewords.invoke(constructor.newInstance(bitMatrix));
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
