package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.smf.DecodeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the possible barcode points a reader reports while a DecodeHandler decodes a frame.
 */
public final class ResultPointCallbackImpl implements ResultPointCallback {

  private final DecodeHandler decodeHandler;
  private final List<ResultPoint> points = new ArrayList<ResultPoint>();

  public ResultPointCallbackImpl(DecodeHandler decodeHandler) {
    this.decodeHandler = decodeHandler;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    synchronized (points) {
      points.add(point);
    }
  }
}
