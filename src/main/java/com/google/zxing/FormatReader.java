package com.google.zxing;

import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.oned.MultiFormatUPCEANReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a list of readers and tries them in order; the first one that decodes wins.
 */
public final class FormatReader implements Reader {

  private Vector readers;
  private Hashtable hints;

  /**
   * Decodes the image with the default readers, as decode(image, null) does.
   */
  @Override
  public final Result decode(BinaryBitmap image) throws NotFoundException {
    return decode(image, null);
  }

  /**
   * Sets up the readers from the given hints and decodes the image with them.
   */
  @Override
  public final Result decode(BinaryBitmap image, Hashtable hints) throws NotFoundException {
    setHints(hints);
    return decodeInternal(image);
  }

  /*
   * @throws NotFoundException if the decoders do not decode properly
   */
  private Result decodeInternal(BinaryBitmap image) throws NotFoundException {
    int size = readers.size();
    for (int i = 0; i < size; i++) {
      Reader reader = (Reader) readers.elementAt(i);
      try {
        // Hints are not passed on; each reader gets null.
        return reader.decode(image, null);
      } catch (ReaderException re) {
        // continue
      }
    }
    // Any ReaderException from a reader, including checksum and format failures, only moves to the
    // next reader. Failure is reported only after all readers fail.
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * Decode an image using the state set up by calling setHints() previously.
   *
   * @return the contents of the image
   */
  public final Result decodeWithState(BinaryBitmap image) throws NotFoundException {
    // Make sure to set up the default state so we don't crash
    if (readers == null) {
      // A new instance has no readers yet; null hints give the QR reader.
      setHints(null);
    }
    return decodeInternal(image);
  }

  @Override
  public final void reset() {
    int size = readers.size();
    for (int i = 0; i < size; i++) {
      Reader reader = (Reader) readers.elementAt(i);
      reader.reset();
    }
  }

  /**
   * This method adds state to this reader. By setting the hints once, subsequent calls
   * to decodeWithState(image) can reuse the same set of readers.
   */
  public final void setHints(Hashtable hints) {
    this.hints = hints;
	Vector possibleFormats = hints == null ? null : (Vector) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    readers = new Vector();
	if (possibleFormats != null && possibleFormats.contains(BarcodeFormat.QR_CODE)) {
      readers.addElement(new QRCodeReader());
    }
    // Either branch leaves exactly one QRCodeReader, so the list is never empty.
    if (readers.isEmpty()) {
      readers.addElement(new QRCodeReader());
    }
  }
  
  /**
   * Type 0 gives the 1D and UPC/EAN readers, 1 gives Data Matrix, and any other value gives QR.
   * decode() calls setHints and discards this choice; decodeWithState keeps it.
   */
  public final void setType(int type) {
	  if (readers == null){
		  readers = new Vector();
	  }
	  readers.removeAllElements();
	  if (type == 0) {
		  readers.addElement(new MultiFormatOneDReader(null));
		  readers.addElement(new MultiFormatUPCEANReader(null));
	  } else if (type == 1) {
		  readers.addElement(new DataMatrixReader());
	  } else {
		  readers.addElement(new QRCodeReader());
	  }
  }
}
