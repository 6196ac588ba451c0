/*
 * Scores a candidate QR matrix held in a ByteMatrix, where 1 means dark and 0 means light, using
 * rules weighted by N1 to N4. totalPenalty adds five separate full scans: horizontal runs,
 * vertical runs, 2x2 blocks, finder-like patterns and dark-cell balance. isMaskCell reports, for
 * mask patterns 0 to 7, whether the cell at column x and row y is flipped.
 */
package qrcode.matrix;

public final class MaskPenalty {
  /**
   * N1 is added to each long run. N2 and N4 are multipliers. N3 equals the 40 used per pattern
   * match.
   */
  public static final int N1 = 3;
  public static final int N2 = 3;
  public static final int N3 = 40;
  public static final int N4 = 10;

  /** Penalizes runs of five or more equal cells, by row when horizontal, else by column. */
  public static int runPenalty(ByteMatrix byteMatrix, boolean horizontal) {
    int lineCount = horizontal ? byteMatrix.getHeight() : byteMatrix.getWidth();
    int lineLength = horizontal ? byteMatrix.getWidth() : byteMatrix.getHeight();
    byte[][] cells = byteMatrix.getCells();
    int penalty = 0;
    for (int line = 0; line < lineCount; line++) {
      // -1 never equals a 0 or 1 cell, so the first cell always starts a run of length 1.
      byte previous = -1;
      int runLength = 0;
      for (int pos = 0; pos < lineLength; pos++) {
        byte cell = horizontal ? cells[line][pos] : cells[pos][line];
        if (cell == previous) {
          runLength++;
        } else {
          if (runLength >= 5) {
            // A run is scored when it ends. Seven equal cells add (7 - 5) + 3 = 5, and exactly
            // five add 3.
            penalty += (runLength - 5) + N1;
          }
          previous = cell;
          runLength = 1;
        }
      }
      if (runLength >= 5) {
        penalty += (runLength - 5) + N1;
      }
    }
    return penalty;
  }

  /** Penalizes every 2x2 block of equal cells. */
  public static int blockPenalty(ByteMatrix byteMatrix) {
    byte[][] cells = byteMatrix.getCells();
    int width = byteMatrix.getWidth();
    int height = byteMatrix.getHeight();
    int count = 0;
    // The loop stops one short of the last row and column because each block reads the cells to
    // the right and below. Overlapping blocks count separately, so a 3x3 area of equal cells adds
    // 4 * 3 = 12.
    for (int y = 0; y < height - 1; y++) {
      byte[] row = cells[y];
      for (int x = 0; x < width - 1; x++) {
        byte value = row[x];
        if (value == row[x + 1] && value == cells[y + 1][x] && value == cells[y + 1][x + 1]) {
          count++;
        }
      }
    }
    return count * N2;
  }

  /** Penalizes 1:1:3:1:1 finder-like patterns that have four light cells on either side. */
  public static int patternPenalty(ByteMatrix byteMatrix) {
    byte[][] cells = byteMatrix.getCells();
    int width = byteMatrix.getWidth();
    int height = byteMatrix.getHeight();
    int count = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] row = cells[y];
        int xEnd = x + 6;
        // Looks for dark, light, three dark, light, dark across x..x+6, with four light cells
        // either before it (x-4..x-1) or after it (x+7..x+10). The clear checks clip to the row,
        // so cells past an edge count as light.
        if (xEnd < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[xEnd] == 1 && (isRowClear(row, x - 4, x) || isRowClear(row, x + 7, x + 11))) {
          count++;
        }
        int yEnd = y + 6;
        // Applies the same test down column x, from row y to y+6.
        if (yEnd < height && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1 && cells[y + 3][x] == 1 && cells[y + 4][x] == 1 && cells[y + 5][x] == 0 && cells[yEnd][x] == 1 && (isColumnClear(cells, x, y - 4, y) || isColumnClear(cells, x, y + 7, y + 11))) {
          count++;
        }
      }
    }
    return count * 40;
  }

  /** Penalizes deviation of the dark cell ratio from one half, in steps of five percent. */
  public static int balancePenalty(ByteMatrix byteMatrix) {
    int width = byteMatrix.getWidth();
    int height = byteMatrix.getHeight();
    byte[][] cells = byteMatrix.getCells();
    int darkCount = 0;
    for (int y = 0; y < height; y++) {
      byte[] row = cells[y];
      for (int x = 0; x < width; x++) {
        if (row[x] == 1) {
          darkCount++;
        }
      }
    }
    int total = byteMatrix.getHeight() * byteMatrix.getWidth();
    // Counts whole five-percent steps as |2 * dark - total| * 10 / total. For example, 441 cells
    // with 150 dark give 1410 / 441 = 3, so the penalty is 30. A matrix with no cells divides by
    // zero.
    return (Math.abs((darkCount << 1) - total) * 10 / total) * N4;
  }

  /** Returns whether the given mask pattern flips the cell at (x, y). */
  public static boolean isMaskCell(int maskPattern, int x, int y) {
    int result;
    // Each branch gives 0 exactly when the mask's condition holds, and only then does the method
    // return true.
    if (maskPattern == 0) {
      result = (x + y) & 1;
    } else if (maskPattern == 1) {
      result = y & 1;
    } else if (maskPattern == 2) {
      result = x % 3;
    } else if (maskPattern == 3) {
      result = (x + y) % 3;
    } else if (maskPattern == 4) {
      result = ((y / 2) + (x / 3)) & 1;
    } else if (maskPattern == 5) {
      int product = x * y;
      // For non-negative x and y, both terms are at least 0, so the sum is 0 only when x*y is even
      // and a multiple of 3. For example, x = 2, y = 3 returns true.
      result = (product & 1) + (product % 3);
    } else if (maskPattern == 6) {
      int product = x * y;
      result = ((product & 1) + (product % 3)) & 1;
    } else if (maskPattern == 7) {
      result = (((x * y) % 3) + ((x + y) & 1)) & 1;
    } else {
      throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return result == 0;
  }

  public static boolean isRowClear(byte[] row, int from, int to) {
    // Scans the half-open range [from, to) after clipping it to the row. An empty range, or one
    // fully outside the row, returns true.
    for (int index = Math.max(from, 0); index < Math.min(to, row.length); index++) {
      if (row[index] == 1) {
        return false;
      }
    }
    return true;
  }

  public static boolean isColumnClear(byte[][] cells, int column, int from, int to) {
    for (int index = Math.max(from, 0); index < Math.min(to, cells.length); index++) {
      if (cells[index][column] == 1) {
        return false;
      }
    }
    return true;
  }

  public static int totalPenalty(ByteMatrix byteMatrix) {
    return runPenalty(byteMatrix, true) + runPenalty(byteMatrix, false)
        + blockPenalty(byteMatrix) + patternPenalty(byteMatrix) + balancePenalty(byteMatrix);
  }
}
