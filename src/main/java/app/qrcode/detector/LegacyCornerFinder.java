/*
 * Finds four corner points of a dark shape in the bit matrix by walking outward from the matrix
 * centre one scan line at a time. findCorners runs locateCorner five times in a fixed order, and
 * each walk narrows the bounds of the next with the point the one before it found. On every line
 * locateCorner asks findBlackRange for the dark run, stops at the first line that has none, and
 * answers with an end of the run on the line before. Every failure is thrown as NotFoundException.
 */
package app.qrcode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

@Deprecated
public final class LegacyCornerFinder {

    public static final int SCAN_WIDTH = 32;

    public final BitMatrix matrix;

    public LegacyCornerFinder(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * The first walk only supplies topBound and its point is not returned; the fifth walk, bounded
     * by the fourth, takes its place as the first element.
     */
    public ResultPoint[] findCorners() throws NotFoundException {
        int outputWidth = matrix.getHeight();
        int outputHeight = matrix.getWidth();

        int centerX = outputWidth / 2;
        int centerY = outputHeight / 2;

        // Walk steps grow with the matrix size but never reach zero: a width of 1024 gives 4,
        // while a width of 200 gives 200/256 = 0, which is raised to 1.
        int step = Math.max(1, outputWidth / 256);
        int verticalStep = Math.max(1, outputHeight / 256);

        int quarterScreenHeight = centerY / 2;
        int quarterScreenWidth = centerX / 2;

        ResultPoint corner1 = locateCorner(centerY, 0, 0, outputHeight, centerX, -step, 0, outputWidth, quarterScreenHeight);

        int topBound = (int) corner1.getY() - 1;
        ResultPoint corner2 = locateCorner(centerY, -verticalStep, 0, outputHeight, centerX, 0, topBound, outputWidth, quarterScreenWidth);

        int leftBound = (int) corner2.getX() - 1;
        ResultPoint corner3 = locateCorner(centerY, verticalStep, leftBound, outputHeight, centerX, 0, topBound, outputWidth, quarterScreenWidth);
        int rightBound = (int) corner3.getX() + 1;
        ResultPoint corner4 = locateCorner(centerY, 0, leftBound, rightBound, centerX, step, topBound, outputWidth, quarterScreenHeight);

        ResultPoint corner5 = locateCorner(centerY, 0, leftBound, rightBound, centerX, -step, topBound, (int) corner4.getY() + 1, centerY / 4);

        return new ResultPoint[] { corner5, corner2, corner3, corner4 };
    }

    /**
     * startX moves by yStep and must stay in [top, bottom), while startY moves by xStep and must
     * stay in [left, right); one of the two steps is zero. Each line is scanned across the other
     * axis, with scanWidth as the gap tolerance.
     */
    public final ResultPoint locateCorner(int centerY, int xStep, int left, int right,
                                  int centerX, int yStep, int top, int bottom,
                                  int scanWidth) throws NotFoundException {

        int[] lastRange = null;
        int startY = centerY;
        int startX = centerX;

        // Step away from the center until a line without a black range is hit
        while (startX < bottom && startX >= top && startY < right && startY >= left) {
            int[] blackRange;

            if (xStep == 0) {
                blackRange = findBlackRange(startX, scanWidth, left, right, true);
            } else {
                blackRange = findBlackRange(startY, scanWidth, top, bottom, false);
            }

            if (blackRange == null) {
                if (lastRange == null) {
                    throw NotFoundException.getNotFoundInstance();
                }

                if (xStep == 0) {
                    // The point sits on the previous line, the last one that was dark. A run lying
                    // wholly on one side of centerY gives its outer end; a run spanning centerY
                    // gives its low end when yStep is positive and its high end otherwise.
                    int y = startX - yStep;
                    if (lastRange[0] < centerY) {
                        if (lastRange[1] > centerY) {
                            return new ResultPoint(lastRange[yStep > 0 ? 0 : 1], y);
                        }
                        return new ResultPoint(lastRange[0], y);
                    } else {
                        return new ResultPoint(lastRange[1], y);
                    }
                } else {
                    int x = startY - xStep;
                    if (lastRange[0] < centerX) {
                        if (lastRange[1] > centerX) {
                            return new ResultPoint(x, lastRange[xStep < 0 ? 0 : 1]);
                        }
                        return new ResultPoint(x, lastRange[0]);
                    } else {
                        return new ResultPoint(x, lastRange[1]);
                    }
                }
            }

            startX += yStep;
            startY += xStep;
            lastRange = blackRange;
        }

        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Grows a dark run outward from the midpoint of [min, max), bridging white gaps whose next
     * dark pixel lies at most scanLength past the first white one. With dark pixels 2 to 7 in [0,
     * 10), the scans from 5 stop at white 1 and white 8 and return {2, 7}.
     */
    public final int[] findBlackRange(int fixedCoord, int scanLength, int min, int max, boolean vertical) {
        int midPoint = (min + max) / 2;
        int start = midPoint;

        // Scan left/up, skipping white gaps no longer than scanLength
        while (start >= min) {
            if (vertical ? matrix.get(start, fixedCoord) : matrix.get(fixedCoord, start)) {
                start--;
                continue;
            }
            int next = start;
            while (--next >= min) {
                if (vertical ? matrix.get(next, fixedCoord) : matrix.get(fixedCoord, next)) {
                    break;
                }
            }
            if (next < min || start - next > scanLength) {
                break;
            }
            start = next;
        }

        int blackStart = start + 1;

        // Scan right/down, skipping white gaps no longer than scanLength
        while (midPoint < max) {
            if (vertical ? matrix.get(midPoint, fixedCoord) : matrix.get(fixedCoord, midPoint)) {
                midPoint++;
                continue;
            }
            int next = midPoint;
            while (++next < max) {
                if (vertical ? matrix.get(next, fixedCoord) : matrix.get(fixedCoord, next)) {
                    break;
                }
            }
            if (next >= max || next - midPoint > scanLength) {
                break;
            }
            midPoint = next;
        }

        int blackEnd = midPoint - 1;

        // The run must cover at least two pixels. A single dark pixel, or an all-white scan where
        // blackStart is mid + 1 and blackEnd is mid - 1, gives null.
        return blackEnd > blackStart ? new int[] { blackStart, blackEnd } : null;
    }
}
