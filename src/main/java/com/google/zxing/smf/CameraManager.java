package com.google.zxing.smf;

/**
 * Turns camera preview frames into luminance sources for DecodeHandler. No preview geometry
 * reaches it, so the whole frame is the scanning rectangle.
 */
public final class CameraManager {

  private static final CameraManager cameraManager = new CameraManager();

  private CameraManager() {
  }

  public static CameraManager get() {
    return cameraManager;
  }

  /** The frame as the camera gives it, width by height. */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
  }

  /**
   * A frame already turned a quarter round, so its width and height are the camera's swapped;
   * the callers pass them in that order.
   */
  public PlanarYUVLuminanceSource buildLuminanceSourceRotated(byte[] data, int width, int height) {
    return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
  }
}
