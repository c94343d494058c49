package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.decoder.Version;

/**
 * Reads a sampled Data Matrix symbol for the Decoder: finds its version from the dimensions,
 * strips the finder and alignment patterns to leave the data region, and reads modules from it
 * while marking each one read.
 */
public final class BitMatrixParser {

  /** The data region alone: its height and width are the rows and columns of the placement. */
  public final BitMatrix bitMatrix;
  /** Marks the data-region modules already read. */
  public final BitMatrix mappingBitMatrix;
  public final Version version;

  public BitMatrixParser(BitMatrix bits) throws FormatException {
    int dimension = bits.getHeight();
    if (dimension < 8 || dimension > 144 || (dimension & 0x01) != 0) {
      throw FormatException.getFormatInstance();
    }
    version = Version.getVersionForDimensions(bits.getHeight(), bits.getWidth());
    bitMatrix = extractDataRegion(bits);
    mappingBitMatrix = new BitMatrix(bitMatrix.getWidth(), bitMatrix.getHeight());
  }

  /**
   * Reads the module at row, column of the data region and marks it read. Positions off the top
   * or left edge wrap round to the other side, shifted as the placement rules demand.
   */
  public boolean readModule(int row, int column, int numRows, int numColumns) {
    if (row < 0) {
      row += numRows;
      column += 4 - ((numRows + 4) & 0x07);
    }
    if (column < 0) {
      column += numColumns;
      row += 4 - ((numColumns + 4) & 0x07);
    }
    mappingBitMatrix.set(column, row);
    return bitMatrix.get(column, row);
  }

  /**
   * Reads the eight modules of the standard codeword shape whose last module is row, column,
   * most significant bit first.
   */
  public int readCell(int row, int column, int numRows, int numColumns) {
    int currentByte = 0;
    int[][] cell = {
        {row - 2, column - 2}, {row - 2, column - 1}, {row - 1, column - 2}, {row - 1, column - 1},
        {row - 1, column}, {row, column - 2}, {row, column - 1}, {row, column}};
    for (int[] module : cell) {
      currentByte <<= 1;
      if (readModule(module[0], module[1], numRows, numColumns)) {
        currentByte |= 1;
      }
    }
    return currentByte;
  }

  /** Joins the data regions, leaving out the finder and alignment patterns around each. */
  private BitMatrix extractDataRegion(BitMatrix bits) {
    int regionRows = version.getDataRegionSizeRows();
    int regionColumns = version.getDataRegionSizeColumns();
    int numRegionsRow = version.getSymbolSizeRows() / regionRows;
    int numRegionsColumn = version.getSymbolSizeColumns() / regionColumns;
    BitMatrix region = new BitMatrix(numRegionsColumn * regionColumns, numRegionsRow * regionRows);
    for (int regionRow = 0; regionRow < numRegionsRow; ++regionRow) {
      for (int regionColumn = 0; regionColumn < numRegionsColumn; ++regionColumn) {
        for (int i = 0; i < regionRows; ++i) {
          int readRow = regionRow * (regionRows + 2) + 1 + i;
          int writeRow = regionRow * regionRows + i;
          for (int j = 0; j < regionColumns; ++j) {
            int readColumn = regionColumn * (regionColumns + 2) + 1 + j;
            if (bits.get(readColumn, readRow)) {
              region.set(regionColumn * regionColumns + j, writeRow);
            }
          }
        }
      }
    }
    return region;
  }
}
