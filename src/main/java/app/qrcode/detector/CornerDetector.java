/*
 * Locates the four corners of a dark region around a point in the bit matrix. The constructor
 * fixes a small box around that point. detect then pushes each side of the box outward until every
 * side rests on an all-white line, and searches inward from each box corner along ever longer
 * diagonal segments for the first dark pixel. expandCorners shifts the four hits by one pixel and
 * puts them in order. A side reaching the matrix border, or a corner with no dark pixel, throws
 * NotFoundException.
 */
package app.qrcode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class CornerDetector {

    public static final int DEFAULT_ALLOWANCE = 10;
    public static final int MIN_STEP = 1;

    public final BitMatrix matrix;
    public final int width;
    public final int height;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public CornerDetector(BitMatrix matrix) throws NotFoundException {
        // The default builds a 10-pixel box on the middle: l()/2 is used as centerX and checked
        // against height, and h()/2 as centerY and checked against width.
        this(matrix, DEFAULT_ALLOWANCE, matrix.getWidth() / 2, matrix.getHeight() / 2);
    }

    public CornerDetector(BitMatrix matrix, int minModuleSize, int centerX, int centerY)
            throws NotFoundException {
        this.matrix = matrix;
        this.width = matrix.getHeight();
        this.height = matrix.getWidth();
        // Example: l() = 100, h() = 200 and size 10 give left 45, right 55, top 95 and bottom 105.
        // The box is rejected if any side is negative, if bottom reaches width or if right reaches
        // height.
        int halfSize = minModuleSize / 2;
        this.left = centerX - halfSize;
        this.right = centerX + halfSize;
        this.top = centerY - halfSize;
        this.bottom = centerY + halfSize;
        if (top < 0 || left < 0 || bottom >= width || right >= height) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public ResultPoint[] detect() throws NotFoundException {

        int localLeft = left;
        int localRight = right;
        int localTop = top;
        int localBottom = bottom;
        boolean error = false;
        boolean foundAny = false;
        boolean phase1Complete = false;
        boolean phase2Complete = false;
        boolean phase3Complete = false;
        boolean phase4Complete = false;
        boolean move = true;

        // Each round pushes the right, bottom, left and top sides in that order, and move records
        // whether any side crossed a dark line. Rounds repeat until one passes with no growth,
        // because a wider side can expose new dark pixels along the others.
        while (move) {
            move = false;

            // Expand right edge of initial box outward until white space is hit
            boolean rightBlack = true;
            // Until a side first meets dark pixels it keeps stepping over white lines. Once its
            // phase flag is set, and the flag lasts across rounds, the side stops at the first
            // all-white line.
            while ((rightBlack || !phase1Complete) && localRight < height) {
                rightBlack = hasBlackInRange(localTop, localBottom, localRight, false);
                if (rightBlack) {
                    ++localRight;
                    phase1Complete = true;
                    move = true;
                } else if (!phase1Complete) {
                    ++localRight;
                }
            }

            // A side reaching the border means the region touches the matrix edge, so no corners
            // are reported.
            if (localRight >= height) {
                error = true;
                break;
            }

            // Expand bottom edge of initial box outward until white space is hit
            boolean bottomBlack = true;
            while ((bottomBlack || !phase2Complete) && localBottom < width) {
                bottomBlack = hasBlackInRange(localLeft, localRight, localBottom, true);
                if (bottomBlack) {
                    ++localBottom;
                    phase2Complete = true;
                    move = true;
                } else if (!phase2Complete) {
                    ++localBottom;
                }
            }

            if (localBottom >= width) {
                error = true;
                break;
            }

            // Expand left edge of initial box outward until white space is hit
            boolean leftBlack = true;
            while ((leftBlack || !phase3Complete) && localLeft >= 0) {
                leftBlack = hasBlackInRange(localTop, localBottom, localLeft, false);
                if (leftBlack) {
                    --localLeft;
                    phase3Complete = true;
                    move = true;
                } else if (!phase3Complete) {
                    --localLeft;
                }
            }

            if (localLeft < 0) {
                error = true;
                break;
            }

            // Expand top edge of initial box outward until white space is hit
            boolean topBlack = true;
            while ((topBlack || !phase4Complete) && localTop >= 0) {
                topBlack = hasBlackInRange(localLeft, localRight, localTop, true);
                if (topBlack) {
                    --localTop;
                    move = true;
                    phase4Complete = true;
                } else if (!phase4Complete) {
                    --localTop;
                }
            }

            if (localTop < 0) {
                error = true;
                break;
            }

            if (move) {
                foundAny = true;
            }
        }

        if (error || !foundAny) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The box width bounds the corner search. Segment i joins the two points i pixels from the
        // corner along its sides, so each pass probes one diagonal further inside the box.
        int maxSize = localRight - localLeft;

        ResultPoint leftBottom = null;
        for (int i = 1; leftBottom == null && i < maxSize; i++) {
            leftBottom = findBlackPoint(localLeft, localBottom - i, localLeft + i, localBottom);
        }
        if (leftBottom == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint leftTop = null;
        for (int i = 1; leftTop == null && i < maxSize; i++) {
            leftTop = findBlackPoint(localLeft, localTop + i, localLeft + i, localTop);
        }
        if (leftTop == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint rightTop = null;
        for (int i = 1; rightTop == null && i < maxSize; i++) {
            rightTop = findBlackPoint(localRight, localTop + i, localRight - i, localTop);
        }
        if (rightTop == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint rightBottom = null;
        for (int i = 1; rightBottom == null && i < maxSize; i++) {
            rightBottom = findBlackPoint(localRight, localBottom - i, localRight - i, localBottom);
        }
        if (rightBottom == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        return expandCorners(rightBottom, leftBottom, rightTop, leftTop);
    }


    // ------------------ Helper methods ------------------

    public final boolean hasBlackInRange(int start, int end, int index, boolean horizontal) {
        // Checks the line at index from start to end inclusive. horizontal puts the varying
        // position first in e(); otherwise it goes second.
        if (horizontal) {
            for (int place = start; place <= end; place++) {
                if (matrix.get(place, index)) {
                    return true;
                }
            }
        } else {
            for (int place = start; place <= end; place++) {
                if (matrix.get(index, place)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples dist points from the start toward the end, leaving out the end itself, converts each
     * through MathUtils.round and returns the first dark one. When dist is 0 nothing is sampled and null
     * comes back.
     */
    public final ResultPoint findBlackPoint(float startX, float startY, float endX, float endY) {
        int dist = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float xStep = (endX - startX) / dist;
        float yStep = (endY - startY) / dist;
        for (int i = 0; i < dist; i++) {
            int x = MathUtils.round(startX + i * xStep);
            int y = MathUtils.round(startY + i * yStep);
            if (matrix.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    /**
     * Shifts each point by MIN_STEP and returns the fourth, second, third and first arguments in
     * that order. detect passes rightBottom, leftBottom, rightTop and leftTop, so the result runs
     * leftTop, leftBottom, rightTop, rightBottom.
     */
    public final ResultPoint[] expandCorners(ResultPoint topRight, ResultPoint topLeft,
                                     ResultPoint bottomLeft, ResultPoint bottomRight) {
        float trx = topRight.getX();
        float try_ = topRight.getY();
        float tlx = topLeft.getX();
        float tly = topLeft.getY();
        float blx = bottomLeft.getX();
        float bly = bottomLeft.getY();
        float brx = bottomRight.getX();
        float bry = bottomRight.getY();

        // The shift directions depend on which half the first argument's first coordinate falls
        // in. With height 100 the split is 50, so a value of 30 takes the first set.
        float ratio = height / 2.0f;
        if (trx < ratio) {
            return new ResultPoint[] {
                    new ResultPoint(brx - MIN_STEP, bry + MIN_STEP),
                    new ResultPoint(tlx + MIN_STEP, tly + MIN_STEP),
                    new ResultPoint(blx - MIN_STEP, bly - MIN_STEP),
                    new ResultPoint(trx + MIN_STEP, try_ - MIN_STEP)
            };
        } else {
            return new ResultPoint[] {
                    new ResultPoint(brx + MIN_STEP, bry + MIN_STEP),
                    new ResultPoint(tlx + MIN_STEP, tly - MIN_STEP),
                    new ResultPoint(blx - MIN_STEP, bly + MIN_STEP),
                    new ResultPoint(trx - MIN_STEP, try_ - MIN_STEP)
            };
        }
    }
}
