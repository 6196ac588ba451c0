/*
 * Turns a MaxiCode BitMatrix into decoded content. MatrixBytesReader extracts the codeword bytes,
 * correctInterleaved repairs them in place with the MaxiCode Reed-Solomon decoder, and MaxiCodeBitParser
 * interprets the repaired data. The first 20 bytes are corrected as one block, and the low nibble
 * of byte 0 then selects how the rest is split.
 */
package barcode.maxicode;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

public final class MaxiCodeDecoder {
    public static final int ALL = 0;
    public static final int EVEN = 2;
    public static final int ODD = 1;
    public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    /**
     * Copies the selected codewords of the block at offset i10 (i11 data bytes plus i12 check
     * bytes) into a compact int array, corrects it, and writes back only data positions. An i13 of
     * 0 takes every byte, 1 takes offsets 0, 2, 4… and 2 takes offsets 1, 3, 5…. Example: i11=84,
     * i12=40, i13=1 gives 62 values, 20 of them check codewords.
     */
    public final void correctInterleaved(byte[] bArr, int i10, int i11, int i12, int i13) throws ChecksumException {
        int i14 = i11 + i12;
        int i15 = i13 == 0 ? 1 : 2;
        int[] iArr = new int[i14 / i15];
        for (int i16 = 0; i16 < i14; i16++) {
            if (i13 == 0 || i16 % 2 == i13 - 1) {
                iArr[i16 / i15] = bArr[i16 + i10] & 255;
            }
        }
        try {
            this.decoder.decode(iArr, i12 / i15);
            for (int i17 = 0; i17 < i11; i17++) {
                if (i13 == 0 || i17 % 2 == i13 - 1) {
                    bArr[i17 + i10] = (byte) iArr[i17 / i15];
                }
            }
        } catch (ReedSolomonException unused) {
            // Any correction failure surfaces as the shared ChecksumException instance.
            throw ChecksumException.getChecksumInstance();
        }
    }

    public DecoderResult decode(BitMatrix bitMatrix, Map<DecodeHintType, ?> map) throws FormatException, ChecksumException {
        byte[] bytes = new MatrixBytesReader(bitMatrix).getBytes();
        correctInterleaved(bytes, 0, 10, 10, 0);
        int i10 = bytes[0] & 15;
        byte[] bArr;
        // Modes 2 to 4 and mode 5 split the secondary bytes differently; any other mode is
        // rejected before parsing. Each interleaved half is corrected separately.
        if (i10 == 2 || i10 == 3 || i10 == 4) {
            correctInterleaved(bytes, 20, 84, 40, 1);
            correctInterleaved(bytes, 20, 84, 40, 2);
            bArr = new byte[94];
        } else {
            if (i10 != 5) {
                throw FormatException.getFormatInstance();
            }
            correctInterleaved(bytes, 20, 68, 56, 1);
            correctInterleaved(bytes, 20, 68, 56, 2);
            bArr = new byte[78];
        }
        // The parser gets the 10 primary data bytes followed by the secondary data, skipping check
        // bytes 10 to 19; mode 2 gives 10 + 84 = 94 bytes.
        System.arraycopy(bytes, 0, bArr, 0, 10);
        System.arraycopy(bytes, 20, bArr, 10, bArr.length - 10);
        return MaxiCodeBitParser.parse(bArr, i10);
    }

    public DecoderResult decode(BitMatrix bitMatrix) throws ChecksumException, FormatException {
        return decode(bitMatrix, null);
    }
}
