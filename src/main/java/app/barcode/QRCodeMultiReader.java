/*
 * Runs the multi-QR finder over this detector's image and turns each triplet of finder patterns it
 * returns into a detection result, using the inherited processing step. A triplet whose processing
 * throws a ReaderException is dropped and the rest are still returned. When the finder reports
 * nothing, NotFoundException is thrown. When triplets are found but none can be processed, an
 * empty array is returned instead.
 */
package app.barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.qrcode.detector.Detector;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.BitMatrix;

/**
 * Finds every QR code in an image and returns a detection result for each one.
 */
public final class QRCodeMultiReader extends Detector {

  public static final DetectorResult[] EMPTY_RESULT_ARRAY = new DetectorResult[0];

  public QRCodeMultiReader(BitMatrix image) {
    super(image);
  }

public DetectorResult[] decodeMultiple(Map<DecodeHintType,?> hints) throws NotFoundException {
    BitMatrix image = super.getImage();
    // The optional result-point callback is read from the hints and handed to the finder, so it
    // can report each candidate point it sees.
    ResultPointCallback resultPointCallback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
    QRCodeMultiDetector detector = new QRCodeMultiDetector(image, resultPointCallback);
    FinderPatternInfo[] detectorResults = detector.findMultiple(hints);
    if (detectorResults.length == 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    List<DetectorResult> results = new ArrayList<>();
    for (FinderPatternInfo detectorResult : detectorResults) {
      try {
        DetectorResult result = super.processFinderPatternInfo(detectorResult);
        results.add(result);

      } catch (ReaderException re) {
        // ignore and continue
      }
    }
    if (results.isEmpty()) {
      return EMPTY_RESULT_ARRAY;
    } else {
      return results.toArray(new DetectorResult[results.size()]);
    }
  }

}
