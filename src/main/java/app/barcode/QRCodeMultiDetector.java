package app.barcode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.qrcode.detector.FinderPattern;
import com.google.zxing.qrcode.detector.FinderPatternFinder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import com.google.zxing.common.BitMatrix;

/**
 * This class attempts to find and return the location of multiple QR Codes in an image.
 */
public final class QRCodeMultiDetector extends FinderPatternFinder {

  public static final FinderPatternInfo[] EMPTY_DETECTOR_RESULTS = new FinderPatternInfo[0];
  public static final float MAX_MODULE_DIFF = 0.5f;
  public static final float MAX_ANGLE_DEGREES = 180.0f;
  public static final float MIN_RATIO_ANGLE = 9.0f;
  public static final float SIZE_RATIO_THRESHOLD = 0.05f;

  public QRCodeMultiDetector(BitMatrix image) {
    super(image);
  }

  public QRCodeMultiDetector(BitMatrix image, ResultPointCallback resultPointCallback) {
    super(image, resultPointCallback);
  }

  public FinderPatternInfo[] findMultiple(Map<DecodeHintType,?> hints)
      throws NotFoundException {
    boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
    BitMatrix image = super.getImage();
    int maxI = image.getHeight();
    int maxJ = image.getWidth();

    // Row step: at least 3, and exactly 3 when trying harder
    int iSkip = maxI * 3 / 388;
    if (iSkip < 3 || tryHarder) {
      iSkip = 3;
    }

    int[] stateCount = new int[5];
    for (int i = iSkip - 1; i < maxI; i += iSkip) {
      // Get a row of black/white values
      clearCounts(stateCount);
      int currentState = 0;
      for (int j = 0; j < maxJ; j++) {
        if (image.get(j, i)) {
          // Black pixel
          if ((currentState & 1) == 1) { // Counting white pixels
            currentState++;
          }
          stateCount[currentState]++;
        } else { // White pixel
          if ((currentState & 1) == 0) { // Counting black pixels
            if (currentState == 4) { // A winner?
              if (FinderPatternFinder.foundPatternCross(stateCount) && handlePossibleCenter(stateCount, i, j)) { // Yes
                // Clear state to start looking again
                clearCounts(stateCount);
                currentState = 0;
              } else { // No, shift counts back by two
                shiftCounts2(stateCount);
                currentState = 3;
              }
            } else {
              stateCount[++currentState]++;
            }
          } else { // Counting white pixels
            stateCount[currentState]++;
          }
        }
      }
      if (FinderPatternFinder.foundPatternCross(stateCount)) {
        handlePossibleCenter(stateCount, i, maxJ);
      }
    }

    FinderPattern[][] patternInfo = selectFinderTriplets();
    List<FinderPatternInfo> result = new ArrayList<>();
    for (FinderPattern[] infos : patternInfo) {
      ResultPoint.orderBestPatterns(infos);
      result.add(new FinderPatternInfo(infos));
    }

    if (result.isEmpty()){
      return EMPTY_DETECTOR_RESULTS;
    }else {
      return result.toArray(new FinderPatternInfo[result.size()]);
    }
  }

  /**
   * @return all three candidates when there are exactly three, else every triplet of
   *         candidates whose module sizes and edge lengths fit a QR code
   * @throws NotFoundException if fewer than three candidates exist or no triplet fits
   */
  public final FinderPattern[][] selectFinderTriplets() throws NotFoundException {

    List<FinderPattern> possibleCenters = getPossibleCenters();

    int size = possibleCenters.size();

    if (size < 3) {
      // Couldn't find enough finder patterns
      throw NotFoundException.getNotFoundInstance();
    }

    FinderPattern[][] result;
    if (size == 3) {
      result = new FinderPattern[1][3];
      result[0][0] = possibleCenters.get(0);
      result[0][1] = possibleCenters.get(1);
      result[0][2] = possibleCenters.get(2);
    } else {
      // Filter outlier possibilities while merging remaining from the same triplet
      // into the final triplet set
      Collections.sort(possibleCenters, new ModuleSizeComparator());
      List<FinderPattern[]> resultList = new ArrayList<>();
      for (int ii = 0; ii < size - 2; ii++) {
        FinderPattern fp1 = possibleCenters.get(ii);
        if (fp1 == null) {
          continue;
        }
        for (int jj = ii + 1; jj < size - 1; jj++) {
          FinderPattern fp2 = possibleCenters.get(jj);
          if (fp2 == null) {
            continue;
          }
          // Size in pixels should not differ by more than MAX_MODULE_DIFF,
          // ratio should not differ from 1.0
          float vModSize12 = (fp1.getEstimatedModuleSize() - fp2.getEstimatedModuleSize()) / Math.min(fp1.getEstimatedModuleSize(), fp2.getEstimatedModuleSize());
          float vModSize12A = Math.abs(fp1.getEstimatedModuleSize() - fp2.getEstimatedModuleSize());
          if (vModSize12A > MAX_MODULE_DIFF && vModSize12 >= SIZE_RATIO_THRESHOLD) {
            // break, since elements are ordered by the module size deviation there cannot be
            // any more interesting elements for the given fp1.
            break;
          }

          for (int kk = jj + 1; kk < size; kk++) {
            FinderPattern fp3 = possibleCenters.get(kk);
            if (fp3 == null) {
              continue;
            }
            float vModSize23 = (fp2.getEstimatedModuleSize() - fp3.getEstimatedModuleSize()) / Math.min(fp2.getEstimatedModuleSize(), fp3.getEstimatedModuleSize());
            float vModSize23A = Math.abs(fp2.getEstimatedModuleSize() - fp3.getEstimatedModuleSize());
            if (vModSize23A > MAX_MODULE_DIFF && vModSize23 >= SIZE_RATIO_THRESHOLD) {
              break;
            }

            FinderPattern[] test = {fp1, fp2, fp3};
            ResultPoint.orderBestPatterns(test);
            FinderPatternInfo info = new FinderPatternInfo(test);
            float dA2 = ResultPoint.distance(info.getTopLeft(), info.getBottomLeft());
            float dC = ResultPoint.distance(info.getTopRight(), info.getBottomLeft());
            float dB = ResultPoint.distance(info.getTopLeft(), info.getTopRight());

            float estimatedModuleCount = (dA2 + dB) / (fp1.getEstimatedModuleSize() * 2.0f);
            if (estimatedModuleCount > MAX_ANGLE_DEGREES ||
                estimatedModuleCount < MIN_RATIO_ANGLE) {
              continue;
            }

            float vABBC = Math.abs((dA2 - dB) / Math.min(dA2, dB));
            if (vABBC >= 0.1f) {
              continue;
            }

            // Calculate the difference of the edge lengths in percent compared to the shortest edge. Skip on high deviations.
           float dCpy = (float) Math.sqrt(dA2 * dA2 + dB * dB);
            float vPyC = Math.abs((dC - dCpy) / Math.min(dC, dCpy));
            if (!(vPyC >= 0.1f)) {
              resultList.add(test);
            }

          }
        }
      }
      if (resultList.isEmpty()) {
        throw NotFoundException.getNotFoundInstance();
      }
      result = new FinderPattern[resultList.size()][];
      int index = 0;
      for (FinderPattern[] resultListArray : resultList) {
        result[index++] = resultListArray;
      }
    }
    return result;
  }

  /**
   * Orders finder patterns by estimated module size, largest first.
   */
  public static final class ModuleSizeComparator
    implements Serializable, Comparator<FinderPattern> {

    @Override
    public int compare(FinderPattern center1, FinderPattern center2) {
      double value = center2.getEstimatedModuleSize() - center1.getEstimatedModuleSize();
      return value < 0.0 ? -1 : value > 0.0 ? 1 : 0;
    }
  }
}
