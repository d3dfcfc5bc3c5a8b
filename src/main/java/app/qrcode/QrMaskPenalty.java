/*
 * Scores a QR module matrix with the mask penalty rules, treating a value of 1 as dark, and tests
 * the eight data-mask conditions for a single cell. Each rule is its own static method that reads
 * the ByteMatrix array directly. penalty sums only the run rule, over rows and then columns, so
 * the block, finder and balance scores have to be added separately. isMaskApplied does not depend
 * on the scoring and can decide which modules to flip before a masked matrix is scored.
 */
package app.qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class QrMaskPenalty {

  static int penalty(ByteMatrix matrix) {
    return runPenalty(matrix, true) + runPenalty(matrix, false);
  }

  /**
   * Scans rows when horizontal is true and columns otherwise. Every run of five or more equal
   * cells adds runSize minus 2, so a run of 7 scores 5 and a run of 5 scores 3.
   */
  private static int runPenalty(ByteMatrix matrix, boolean horizontal) {
    int outer = horizontal ? matrix.getHeight() : matrix.getWidth();
    int inner = horizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] bits = matrix.getArray();
    int result = 0;

    for (int index = 0; index < outer; index++) {
      int runColor = -1;
      int runSize = 0;

      for (int cell = 0; cell < inner; cell++) {
        byte value = horizontal ? bits[index][cell] : bits[cell][index];
        if (value == runColor) {
          runSize++;
        } else {
          // A run is scored only when a different value ends it.
          if (runSize >= 5) result += runSize - 2;
          runColor = value;
          runSize = 1;
        }
      }

      // The last run in a row or column has no different value to end it, so without this check a
      // run that reaches the edge would never be scored.
      if (runSize >= 5) {
        result += runSize - 2;
      }
    }

    return result;
  }

  /**
   * Counts every overlapping 2x2 square of one colour, so a solid 3x2 area holds two squares and
   * scores 6. The loops stop one short of each edge because each square reaches x+1 and y+1.
   */
  static int blockPenalty(ByteMatrix matrix) {
    byte[][] bits = matrix.getArray();
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int result = 0;

    for (int y = 0; y < matrixHeight - 1; y++) {
      byte[] bitsY = bits[y];
      for (int x = 0; x < matrixWidth - 1; x++) {
        byte bit = bitsY[x];
        if (bit == bitsY[x + 1] && bit == bits[y + 1][x] && bit == bits[y + 1][x + 1]) {
          result++;
        }
      }
    }

    return result * 3;
  }

  static int finderPenalty(ByteMatrix matrix) {
    byte[][] bits = matrix.getArray();
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int result = 0;

    for (int y = 0; y < matrixHeight; y++) {
      for (int x = 0; x < matrixWidth; x++) {
        byte[] bytesY = bits[y];
        // Matches dark-light-dark-dark-dark-light-dark starting at x, with four light cells either
        // before or after it. Those ranges are clipped to the matrix, so cells past the edge count
        // as light.
        if (x + 6 < matrixWidth
            && bytesY[x] == 1
            && bytesY[x + 1] == 0
            && bytesY[x + 2] == 1
            && bytesY[x + 3] == 1
            && bytesY[x + 4] == 1
            && bytesY[x + 5] == 0
            && bytesY[x + 6] == 1
            && (isLightRange(bytesY, x - 4, x) || isLightRange(bytesY, x + 7, x + 11))) {
          result++;
        }
        if (y + 6 < matrixHeight
            && bits[y][x] == 1
            && bits[y + 1][x] == 0
            && bits[y + 2][x] == 1
            && bits[y + 3][x] == 1
            && bits[y + 4][x] == 1
            && bits[y + 5][x] == 0
            && bits[y + 6][x] == 1
            && (isLightColumnRange(bits, x, y - 4, y) || isLightColumnRange(bits, x, y + 7, y + 11))) {
          result++;
        }
      }
    }

    return result * 40;
  }

  static int balancePenalty(ByteMatrix matrix) {
    byte[][] bits = matrix.getArray();
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int darkCount = 0;

    for (int y = 0; y < matrixHeight; y++) {
      byte[] bitsY = bits[y];
      for (int x = 0; x < matrixWidth; x++) {
        if (bitsY[x] == 1) {
          darkCount++;
        }
      }
    }

    int total = matrix.getHeight() * matrix.getWidth();
    // Works in whole steps of 5 percent away from half dark, with each step costing 10 points. For
    // a 21x21 matrix with 250 dark cells: |500-441| is 59, 590/441 is 1 in integer division, and
    // the result is 10.
    return Math.abs((darkCount << 1) - total) * 10 / total * 10;
  }

  /**
   * x is the column and y the row. Returns true when the module at that position is inverted under
   * the given pattern, and throws for any pattern outside 0 to 7.
   */
  static boolean isMaskApplied(int maskPattern, int x, int y) {
    switch (maskPattern) {
      case 0:
        return ((x + y) & 1) == 0;
      case 1:
        return (y & 1) == 0;
      case 2:
        return x % 3 == 0;
      case 3:
        return (x + y) % 3 == 0;
      case 4:
        // Addition binds tighter than &, so this tests the parity of y/2 + x/3.
        return (y / 2 + x / 3 & 1) == 0;
      case 5:
        // x is reused to hold the product x*y for the tests that follow; the caller's value is
        // unaffected because the int is passed by value.
        x *= y;
        return (x & 1) + x % 3 == 0;
      case 6:
        x *= y;
        return ((x & 1) + x % 3 & 1) == 0;
      case 7:
        return (x * y % 3 + ((x + y) & 1) & 1) == 0;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
  }

  /**
   * Clips the half-open range to the row before checking that none of its cells is dark. A range
   * lying wholly outside, such as x-4 to x at x 0, is empty and so counts as light.
   */
  private static boolean isLightRange(byte[] bits, int from, int toExclusive) {
    int start = Math.max(from, 0);
    int end = Math.min(toExclusive, bits.length);
    for (int index = start; index < end; index++) {
      if (bits[index] == 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Applies the same clipping as isLightRange down column x, bounded by the number of rows.
   */
  private static boolean isLightColumnRange(byte[][] bits, int x, int fromY, int toY) {
    int start = Math.max(fromY, 0);
    int end = Math.min(toY, bits.length);
    for (int y = start; y < end; y++) {
      if (bits[y][x] == 1) {
        return false;
      }
    }
    return true;
  }
}
