/*
 * Decodes camera preview frames into barcode results and reports each outcome to a Handler as a
 * Message. The constructor fills a hint table that restricts the shared FormatReader to the
 * one-dimensional, QR and Data Matrix formats, and registers a result point callback. decode first
 * tries the frame as given, then tries a copy rotated by 90 degrees. It sends what 3 with the
 * result and a greyscale crop, or what 4 when both attempts find nothing.
 */
package com.google.zxing.smf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.ResultPointCallbackImpl;

public final class DecodeHandler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final FormatReader multiFormatReader;
	private boolean running = true;

	private Handler handler;
	/**
	 * Five retail product symbologies; ONE_D_FORMATS copies these before adding its own.
	 */
	static final Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<BarcodeFormat>(
			5);
	static {
		PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
		PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
		PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
		PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
		PRODUCT_FORMATS.add(BarcodeFormat.RSS_14);

	}
	/**
	 * Static initializers run in textual order, so this block must stay below the PRODUCT_FORMATS
	 * block; moved above, addAll would copy an empty vector.
	 */
	static final Vector<BarcodeFormat> ONE_D_FORMATS;
	static {
		ONE_D_FORMATS = new Vector<BarcodeFormat>(PRODUCT_FORMATS.size() + 4);
		ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(BarcodeFormat.ITF);
	}
	static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(
			1);
	static {
		QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
	}
	static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(
			1);
	static {
		DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	}
	/**
	 * Kept as a field because the reader is given this table in the constructor; only two keys are
	 * ever put.
	 */
	private Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(3);

	public DecodeHandler(Handler handler, Context context) {

		PreferenceManager.getDefaultSharedPreferences(context);

		// Union of the format groups: 9 one-dimensional formats, plus QR and Data Matrix, gives 11
		// entries.
		Vector<BarcodeFormat> vCombine = new Vector<BarcodeFormat>();
		vCombine.addAll(ONE_D_FORMATS);
		vCombine.addAll(QR_CODE_FORMATS);
		vCombine.addAll(DATA_MATRIX_FORMATS);

		hints.put(DecodeHintType.POSSIBLE_FORMATS, vCombine);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ResultPointCallbackImpl(this));

		this.handler = handler;

		multiFormatReader = new FormatReader();
		multiFormatReader.setHints(hints);

	}
	/**
	 * Rotates a row-major array dimension1 wide and dimension2 high by 90 degrees clockwise into
	 * an array dimension2 wide. For example, with 4x2 input, i=5 is (x1=1, y1=1) and maps to x2=0,
	 * y2=1, i2=2.
	 */
	private byte[] rotateByteArray90Degrees(byte[] source, int dimension1,
			int dimension2)
	{
		int size = dimension1 * dimension2;
		byte[] rotatedByteArray = new byte[size];

		for(int i=0; i<size; ++i)
		{
			int x1 = i % dimension1;
			int y1 = i / dimension1;
			int x2 = dimension2 - y1 - 1;
			int y2 = x1;
			int i2 = x2 + y2 * dimension2;

			rotatedByteArray[i2] = source[i];
		}

		return rotatedByteArray;
	}

	/**
	 * Treats the buffer as a full-size Y plane followed by a U plane and a V plane of a quarter
	 * size each, and rotates each plane separately.
	 */
	private byte[] rotateYuvPlanarImage90(byte[] yuvImage, int imageWidth, int imageHeight) {

		byte[] yePlane = new byte[imageWidth * imageHeight];
		for(int i = 0; i < imageWidth * imageHeight;i++) {
			yePlane[i] = yuvImage[i];
		}

		int startUV = 0;
		startUV += imageWidth * imageHeight;
		byte[] uEPlane = new byte[imageWidth * imageHeight/4];
		for(int i = 0; i < (imageWidth * imageHeight/4); i++) {
			uEPlane[i] = yuvImage[i+startUV];
		}

		startUV += imageWidth * imageHeight/4;
		byte[] vEPlane = new byte[imageWidth * imageHeight/4];
		for(int i = 0; i < (imageWidth * imageHeight/4); i++) {
			vEPlane[i] = yuvImage[i+startUV];
		}

		// The chroma planes are rotated at half width and half height. A 640x480 frame gives a
		// 307200-byte Y plane and 76800-byte U and V planes, each rotated as 320x240.
		byte[] yePlaneRotated = rotateByteArray90Degrees(yePlane, imageWidth, imageHeight);
		byte[] uEPlaneRotated = rotateByteArray90Degrees(uEPlane, imageWidth/2, imageHeight/2);
		byte[] vEPlaneRotated = rotateByteArray90Degrees(vEPlane, imageWidth/2, imageHeight/2);

		// Output has the input's length. If the input holds more than width*height*3/2 bytes, the
		// remaining bytes stay zero.
		byte[] rotatedYuvImage = new byte[yuvImage.length];

		int newDestIndex = 0;
		for(int i = 0; i < (imageWidth * imageHeight); i++) {
			rotatedYuvImage[newDestIndex] = yePlaneRotated[i];
			newDestIndex++;
		}

		for(int i = 0; i < (imageWidth * imageHeight/4); i++) {
			rotatedYuvImage[newDestIndex] = uEPlaneRotated[i];
			newDestIndex++;
		}

		for(int i = 0; i < (imageWidth * imageHeight/4); i++) {
			rotatedYuvImage[newDestIndex] = vEPlaneRotated[i];
			newDestIndex++;
		}


		return rotatedYuvImage;
	}

	/**
	 * Decode the data within the viewfinder rectangle, retrying on the image
	 * rotated by 90 degrees if that fails. For efficiency, reuse the same
	 * reader object from one decode to the next.
	 * 
	 * @param data
	 *            The YUV preview frame.
	 * @param width
	 *            The width of the preview frame.
	 * @param height
	 *            The height of the preview frame.
	 */
	public final void decode(byte[] data, int width, int height) {
		Result rawResult = null;

		PlanarYUVLuminanceSource source = CameraManager.get()
				.buildLuminanceSource(data, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// continue
		} finally {
			// Runs after a success or a ReaderException alike, so the reused reader starts each
			// attempt from a cleared state.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			// On success, the message carries what 3 with the Result as its obj. The bundle holds
			// the cropped greyscale render under "BARCODE_BITMAP".
			Message message = Message.obtain(handler,
					3, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable("BARCODE_BITMAP", source
					.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {

			// Only reached when the unrotated attempt returned no result.
			byte[] rotatedData = rotateYuvPlanarImage90(data,width,height);

			// Width and height are swapped because the rotated frame is height pixels wide.
			source = CameraManager.get().buildLuminanceSourceRotated(rotatedData, height, width);
			bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				multiFormatReader.reset();
			}

			if (rawResult != null) {

				Message message = Message.obtain(handler,
						3, rawResult);
				Bundle bundle = new Bundle();
				bundle.putParcelable("BARCODE_BITMAP", source
						.renderCroppedGreyscaleBitmap());
				message.setData(bundle);
				message.sendToTarget();
			} else {

				// Both attempts failed, so what 4 is sent with no payload.
				Message message = Message.obtain(handler,
						4);
				message.sendToTarget();

			}
		}
	}

	/**
	 * Forwards the value to the reader unchanged; this class does not interpret it.
	 */
	public final void setType(int type) {
		if (multiFormatReader != null) {
			multiFormatReader.setType(type);
		}
	}
}
