/*
 * Decodes a Data Matrix symbol from its grid of modules. decode reads the codewords off the grid
 * along a diagonal placement path that includes four special corner shapes, checks the count
 * against the version, and then spreads the codewords round-robin into error-correction blocks.
 * correctErrors applies Reed-Solomon correction to each block in place. The data codewords are
 * then interleaved back into one byte stream, which DecodedBitStreamParser turns into the result.
 * The only state is the Reed-Solomon decoder, which is built once and reused on every call.
 */
package com.google.zxing.datamatrix.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import unnamed.BitMatrixParser;
import unnamed.DataBlock;

public final class Decoder {

  private final ReedSolomonDecoder rsDecoder;

  public Decoder() {
    rsDecoder = new ReedSolomonDecoder(GenericGF.DATA_MATRIX_FIELD_256);
  }

  public final DecoderResult decode(BitMatrix bits) throws ChecksumException, FormatException {

    // Construct a parser and read version, error-correction level
    BitMatrixParser parser = new BitMatrixParser(bits);
    // The parser supplies the version, the data-region grid and the mapping matrix that the walk
    // below uses to skip cells already read.
    Version version = parser.version;

    // Read codewords
    byte[] codewords = new byte[version.getTotalCodewords()];
    // Placement starts at row 4, column 0 and moves along diagonal strips in steps of two rows and
    // two columns. While the walk turns between strips, row and column may lie outside the grid.
    int row = 4;
    int column = 0;

    // These dimensions bound the walk and are passed to every readModule call.
    int numRows = parser.bitMatrix.getHeight();
    int numColumns = parser.bitMatrix.getWidth();
    // Each corner shape is read at most once; these flags stop the walk from reading it again if
    // it reaches the same trigger point later.
    boolean corner1Read = false;
    boolean corner2Read = false;
    boolean corner3Read = false;
    boolean corner4Read = false;
    // Read all of the codewords
    int codewordsRead = 0;
    // The walk ends only when row and column have both passed the edges of the grid.
    do {
      // Check the four corner cases; each corner codeword is assembled from eight modules
      if ((row == numRows) && (column == 0) && !corner1Read) {
        // First corner: three modules from the bottom row and five from the right edge, shifted in
        // most significant bit first, so the first module read ends up as bit 7.
        int currentByte = 0;
        if (parser.readModule(numRows - 1, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 1, 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 1, 2, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 2, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(1, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(2, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(3, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        codewords[codewordsRead++] = (byte) currentByte;
        // Continues the walk one diagonal step on, as if the corner had been an ordinary cell.
        row -= 2;
        column += 2;
        corner1Read = true;
      } else if ((row == numRows - 2) && (column == 0) && ((numColumns & 0x03) != 0) && !corner2Read) {
        // Second corner, used only when the column count is not a multiple of 4: three modules up
        // the left column and five from the top right.
        int currentByte = 0;
        if (parser.readModule(numRows - 3, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 2, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 1, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 4, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 3, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 2, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(1, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        codewords[codewordsRead++] = (byte) currentByte;
        row -= 2;
        column += 2;
        corner2Read = true;
      } else if ((row == numRows + 4) && (column == 2) && ((numColumns & 0x07) == 0) && !corner3Read) {
        // Third corner, used only when the column count is a multiple of 8 and the walk has run
        // four rows past the bottom edge.
        int currentByte = 0;
        if (parser.readModule(numRows - 1, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 1, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 3, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 2, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(1, numColumns - 3, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(1, numColumns - 2, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(1, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        codewords[codewordsRead++] = (byte) currentByte;
        row -= 2;
        column += 2;
        corner3Read = true;
      } else if ((row == numRows - 2) && (column == 0) && ((numColumns & 0x07) == 4) && !corner4Read) {
        // Fourth corner, used when the column count has remainder 4 modulo 8. It shares its
        // trigger point with the second corner, but the two never both apply, because such a count
        // is a multiple of 4.
        int currentByte = 0;
        if (parser.readModule(numRows - 3, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 2, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(numRows - 1, 0, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 2, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(0, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(1, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(2, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        currentByte <<= 1;
        if (parser.readModule(3, numColumns - 1, numRows, numColumns)) {
          currentByte |= 1;
        }
        codewords[codewordsRead++] = (byte) currentByte;
        row -= 2;
        column += 2;
        corner4Read = true;
      } else {
        // Sweep upward diagonally to the right
        do {
          // Cells outside the grid, or already marked in the mapping matrix, are skipped, so a
          // strip can start or end off the edge. readCell returns one whole codeword.
          if ((row < numRows) && (column >= 0) && !parser.mappingBitMatrix.get(column, row)) {
            codewords[codewordsRead++] = (byte) parser.readCell(row, column, numRows, numColumns);
          }
          row -= 2;
          column += 2;
        } while (row >= 0 && column < numColumns);
        // Moves from where the upward strip left the grid to the start of the next, downward
        // strip.
        row += 1;
        column += 3;

        // Sweep downward diagonally to the left
        do {
          if ((row >= 0) && (column < numColumns) && !parser.mappingBitMatrix.get(column, row)) {
            codewords[codewordsRead++] = (byte) parser.readCell(row, column, numRows, numColumns);
          }
          row += 2;
          column -= 2;
        } while (row < numRows && column >= 0);
        // Moves in the same way to the start of the next upward strip.
        row += 3;
        column += 1;
      }
    } while (row < numRows || column < numColumns);
    // A different count means the grid does not fit the version's layout.
    if (codewordsRead != parser.version.getTotalCodewords()) {
      throw FormatException.getFormatInstance();
    }

    // Separate into data blocks
    Version.ECBlocks ecBlocks = version.getECBlocks();
    // Sums the block counts of all block groups to size the block array.
    int totalBlocks = 0;
    Version.ECB[] blockCounts = ecBlocks.getECBlocks();
    for (int i = 0; i < blockCounts.length; i++) {
      totalBlocks += blockCounts[i].getCount();
    }
    DataBlock[] dataBlocks = new DataBlock[totalBlocks];
    int j = 0;
    for (int i = 0; i < blockCounts.length; i++) {
      Version.ECB count = blockCounts[i];
      for (int iCount = 0; iCount < count.getCount(); iCount++) {
        int numDataCodewords = count.getDataCodewords();
        // Every block holds the same number of EC codewords, placed after its data codewords.
        int numBlockCodewords = ecBlocks.getECCodewords() + numDataCodewords;
        DataBlock block = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
        dataBlocks[j++] = block;
      }
    }

    // Interleave the codewords into the blocks; in version 24 only the first eight blocks
    // take the last data codeword
    int longerBlocksTotalCodewords = dataBlocks[0].codewords.length;
    // Block 0 is taken as one of the longest blocks, and its data count sets how many interleaving
    // rounds run.
    int longerBlocksNumDataCodewords = longerBlocksTotalCodewords - ecBlocks.getECCodewords();
    int max = longerBlocksNumDataCodewords - 1;
    int kMax = totalBlocks;
    int codewordIndex = 0;
    // Example: with two blocks of 5 data and 7 EC codewords, the first 4 rounds take codewords 0
    // to 7 alternately. Codewords 8 and 9 then fill data slot 4 of each block, and codewords 10 to
    // 23 fill EC slots 5 to 11.
    for (int k = 0; k < max; k++) {
      for (j = 0; j < kMax; j++) {
        dataBlocks[j].codewords[k] = codewords[codewordIndex++];
      }
    }
    boolean specialVersion = version.getVersionNumber() == 24;
    // Outside version 24, every block receives the final data codeword.
    int numLongerBlocks = specialVersion ? 8 : totalBlocks;
    for (j = 0; j < numLongerBlocks; j++) {
      dataBlocks[j].codewords[longerBlocksNumDataCodewords - 1] = codewords[codewordIndex++];
    }
    for (int i = longerBlocksNumDataCodewords; i < longerBlocksTotalCodewords; i++) {
      for (j = 0; j < totalBlocks; j++) {
        // In version 24 the EC codewords go on round the blocks from block 8, where the data
        // ended, and the blocks after index 7 are one data codeword short, so their EC
        // codewords land one index lower.
        int jOffset = specialVersion ? (j + 8) % totalBlocks : j;
        // Example with ten blocks: each EC round in version 24 visits blocks 8, 9, 0, 1 and so on
        // up to 7.
        dataBlocks[jOffset].codewords[specialVersion && jOffset > 7 ? i - 1 : i] = codewords[codewordIndex++];
      }
    }

    // The three loops above must use up every codeword exactly once.
    if (codewordIndex != codewords.length) {
      throw new IllegalArgumentException();
    }

    // Error-correct and copy data blocks together into a stream of bytes
    int dataBlocksCount = dataBlocks.length;
    // The output size is the sum of the data codewords of all blocks; EC codewords are dropped.
    int totalBytes = 0;
    for (int i = 0; i < dataBlocksCount; i++) {
      totalBytes += dataBlocks[i].numDataCodewords;
    }
    byte[] resultBytes = new byte[totalBytes];
    for (int di = 0; di < dataBlocksCount; di++) {
      DataBlock dataBlock = dataBlocks[di];
      byte[] codewordBytes = dataBlock.codewords;
      int numDataCodewords = dataBlock.numDataCodewords;
      // The block is corrected in place before its data is copied out, so the copied bytes are the
      // corrected values.
      correctErrors(codewordBytes, numDataCodewords);
      for (int i = 0; i < numDataCodewords; i++) {
        // Restores round-robin order: data codeword i of block di goes to index i times the block
        // count plus di. For example, codeword 1 of block 1 among 2 blocks lands at index 3.
        resultBytes[i * dataBlocksCount + di] = codewordBytes[i];
      }
    }

    // Decode the contents of that stream of bytes
    return DecodedBitStreamParser.decode(resultBytes);
  }



  /**
   * Given data and error-correction codewords received, possibly corrupted by errors, attempts to
   * correct the errors in-place using Reed-Solomon error correction.
   *
   * @param codewordBytes data and error correction codewords
   * @param numDataCodewords number of codewords that are data bytes
   * @throws ChecksumException if error correction fails
   */
  private void correctErrors(byte[] codewordBytes, int numDataCodewords) throws ChecksumException {
    int numCodewords = codewordBytes.length;
    // First read into an array of ints
    int[] codewordsInts = new int[numCodewords];
    for (int i = 0; i < numCodewords; i++) {
      // Masking removes sign extension so each byte becomes a value from 0 to 255; for example,
      // byte -1 becomes 255.
      codewordsInts[i] = codewordBytes[i] & 0xFF;
    }
    // Tells the decoder how many trailing codewords are check symbols.
    int numECCodewords = codewordBytes.length - numDataCodewords;
    try {
      rsDecoder.decode(codewordsInts, numECCodewords);
    } catch (ReedSolomonException rse) {
      // A failed correction is reported as ChecksumException, which decode declares.
      throw ChecksumException.getChecksumInstance();
    }

    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < numDataCodewords; i++) {
      // Only the data codewords are copied back; the EC codewords keep their received values
      // because nothing reads them afterwards.
      codewordBytes[i] = (byte) codewordsInts[i];
    }
  }
}
