/*
 * Keeps a fixed grid of bytes as rows of columns. Its setters take (x, y) and write either a raw
 * byte, a boolean as 1 or 0, or a narrowed int. The mask scorer reads rows directly through
 * getCells, which hands out the live array rather than a copy.
 */
package qrcode.matrix;

import java.util.Arrays;

/** Byte matrix stored row by row, so a cell is addressed as cells[y][x]. */
public final class ByteMatrix {
  public final byte[][] cells;
  public final int width;
  public final int height;

  public ByteMatrix(int width, int height) {
    this.cells = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void setInt(int x, int y, int value) {
    // The int is cast to byte, so 256 stores 0 and 255 stores -1.
    this.cells[y][x] = (byte) value;
  }

  public void setBoolean(int x, int y, boolean value) {
    this.cells[y][x] = (byte) (value ? 1 : 0);
  }

  public void set(int x, int y, byte value) {
    this.cells[y][x] = value;
  }

  public void fill(byte value) {
    for (byte[] row : this.cells) {
      Arrays.fill(row, value);
    }
  }

  public byte get(int x, int y) {
    return this.cells[y][x];
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
    for (int y = 0; y < this.height; y++) {
      byte[] row = this.cells[y];
      for (int x = 0; x < this.width; x++) {
        byte value = row[x];
        // 0 prints " 0", 1 prints " 1", and any other value, such as -1, prints two spaces.
        if (value == 0) {
          sb.append(" 0");
        } else if (value != 1) {
          sb.append("  ");
        } else {
          sb.append(" 1");
        }
      }
      sb.append('\n');
    }
    return sb.toString();
  }

  public byte[][] getCells() {
    return this.cells;
  }
}
