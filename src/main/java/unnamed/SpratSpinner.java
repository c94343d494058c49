/*
 * Spinner whose items are the strings in options, served to it by SpratSpinnerAdapter. Its
 * background is a state list rebuilt from up to four state images whenever the images, the
 * background settings or the position change. Font settings are packed into foreground, and the
 * adapter unpacks them for each new row. Prepare and clear calls bracket option updates that come
 * from a data set. A setOptions__N made inside that window makes the next onLayout record the
 * resulting selection in dataSetIndex.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpratAndroidActivity;

public final class SpratSpinner extends android.widget.Spinner implements AndroidUI.WithEvents, AndroidUI.WithAnimatable, AndroidUI.WithForeground, AndroidUI.WithBackground, AndroidUI.WithTextString, AndroidUI.WithGeometry, AndroidUI.WithBitmap {
  /**
   * Holds the alpha passed to setBackground__N, not a width. It is applied to every state drawable
   * and to the state list, and it is handed to queueAutoFontSize for new rows.
   */
  float borderWidth;
  /**
   * Twelve entries in the fixed order that setForeground__N builds and the adapter reads by index.
   * It is null until the first setForeground__N call.
   */
  Object[] foreground;
  SpratAndroidActivity activity;
  /**
   * The adapter reads this array directly. A null array yields zero items and an empty text value.
   */
  String[] options;
  private Bitmap disabledBitmap;
  private Bitmap pressedBitmap;
  /**
   * True from prepareIndexChangesComesFromDataSet__N until clearIndexChangesComesFromDataSet__N.
   * isIndexChangeAllowed returns its negation, and setOptions__N copies it into
   * optionsFromDataSet.
   */
  private boolean indexChangesFromDataSet;
  /**
   * Android makes and reports the selection a new data set gives in the next layout pass, after
   * the clear. A setOptions__N between prepare and clear marks that pass, which keeps the index it
   * selects in dataSetIndex; its report then sends no event 14.
   */
  private boolean optionsFromDataSet;
  /**
   * Holds INVALID_POSITION until the first marked layout and keeps its last value afterwards,
   * because nothing in this class resets it.
   */
  int dataSetIndex = AdapterView.INVALID_POSITION;
  private Bitmap normalBitmap;
  /**
   * The unscaled normal image as loaded. normalBitmap holds the copy made by scaleBitmap, and
   * normalPath decides whether setImages__N reloads. The focused, pressed and disabled fields
   * follow the same pattern.
   */
  private Bitmap normalSource;
  private String normalPath;
  private Bitmap focusedBitmap;
  private Bitmap focusedSource;
  private String focusedPath;
  private Bitmap pressedSource;
  private String pressedPath;
  private Bitmap disabledSource;
  private String disabledPath;
  /**
   * Largest width and height among the current source images. A width of 0 turns off the extra
   * right padding and the fading edge in updateBackground.
   */
  private int maxImageWidth;
  private int maxImageHeight;
  private float cornerRadius;
  private float elevation;
  private boolean gradientFlag;
  private int normalWidth;
  private int normalHeight;
  private int activeWidth;
  private int activeHeight;
  /**
   * The last height given to setPosition__N. When it exceeds the tallest image, the images are
   * scaled up to it.
   */
  private int heightHint;
  private BaseAdapter adapter;
  TouchHandler eventHandle;
  private boolean touchEnabled;
  private boolean touchAllowed;

  public SpratSpinner (final SpratAndroidActivity a) {
    super (a);
    // options is still null while setAdapter runs, and getCount treats that as zero items. It
    // becomes an empty array right after.
    adapter = new SpratSpinnerAdapter (this);

    activity = a;

    setAdapter (adapter);
    options = new String[0];
    setOnItemSelectedListener (new SpinnerSelectionListener (this));
  }

  /**
   * Returns null when there is no source. Otherwise every image is sized to the largest image box,
   * stretched to heightHint at the same aspect ratio when the view is taller, and the earlier copy
   * is reused if it already has that size. Example: a 40x20 box with heightHint 50 gives 100x50,
   * since 50*40/20 = 100.
   */
  private
  Bitmap scaleBitmap (final Bitmap bitmap, final Bitmap source) {
    Bitmap result = bitmap;

    if (source == null) {
      result = null;
    }
    else {
      int width = maxImageWidth;
      int height = maxImageHeight;

      if (heightHint > maxImageHeight) {
        height = heightHint;
        width = height * maxImageWidth / maxImageHeight;
      }

      if (result == null || result.getWidth () != width || result.getHeight () != height) {
        result = Bitmap.createScaledBitmap (source, width, height, true);
      }
    }

    return result;
  }

  private
  Bitmap loadImage (final String path) {
    // When the activity yields no bitmap, this returns null and leaves the maximum sizes
    // unchanged. Otherwise it widens them to cover the new image.
    final Bitmap bmp = activity.loadBitmap (path);

    if (bmp == null) {
      return null;
    }
    else {
      maxImageWidth  = Math.max (maxImageWidth,  bmp.getWidth  ());
      maxImageHeight = Math.max (maxImageHeight, bmp.getHeight ());

      return bmp;
    }
  }

  /**
   * Starts from the rounded-rectangle drawable, which must have at least two layers. When an image
   * is given, it rebuilds the drawable from those two layers plus the image, right-aligned and
   * clipped vertically, so the image draws on top. The alpha is applied last.
   */
  private static
  LayerDrawable buildStateDrawable (
    final int width,
    final int height,
    final boolean gradient,
    final float alpha,
    final float cornerRadius,
    final float elevation,
    final Bitmap image
  ) {
    LayerDrawable result = AndroidUI.createRoundRectDrawable
      (width, height, cornerRadius, elevation, gradient);

    if (image != null) {
      final BitmapDrawable bd = new BitmapDrawable (image);
      bd.setGravity (Gravity.CLIP_VERTICAL | Gravity.RIGHT);

      final Drawable bg = result.getDrawable (0);
      final Drawable fg = result.getDrawable (1);

      result = new LayerDrawable (new Drawable[] { bg, fg, bd });
    }

    AndroidUI.applyAlpha (result, alpha);

    return result;
  }

  private static
  boolean equalStrings (final String s1, final String s2) {
    // Null-safe equality: two nulls match, and null never matches a non-null string.
    return (s1 == s2) || (s1 != null && s1.equals (s2));
  }

  /**
   * Rescales all four images before building the drawables. All of them are rescaled because the
   * box size may have changed through heightHint or setImages__N.
   */
  private
  void updateBackground () {
    normalBitmap = scaleBitmap (normalBitmap, normalSource);
    focusedBitmap = scaleBitmap (focusedBitmap, focusedSource);
    disabledBitmap = scaleBitmap (disabledBitmap, disabledSource);
    pressedBitmap = scaleBitmap (pressedBitmap, pressedSource);

    // The default entry shows the first image present in the order normal, focused, disabled,
    // pressed. If none is present, it shows no image.
    Bitmap fallback = null;

    if (normalBitmap != null) {
      fallback = normalBitmap;
    }
    else if (focusedBitmap != null) {
      fallback = focusedBitmap;
    }
    else if (disabledBitmap != null) {
      fallback = disabledBitmap;
    }
    else {
      fallback = pressedBitmap;
    }

    final StateListDrawable sd = new StateListDrawable ();

    final LayerDrawable focusedDrawable = buildStateDrawable
      (activeWidth, activeHeight, gradientFlag, borderWidth, cornerRadius, elevation, focusedBitmap);
    final LayerDrawable pressedDrawable = buildStateDrawable
      (activeWidth, activeHeight, gradientFlag, borderWidth, cornerRadius, elevation, pressedBitmap);
    // This drawable carries the disabled image at the normal size and serves the not-enabled
    // state. The one built next, with the fallback image, is the default for every other state.
    final LayerDrawable enabledDrawable = buildStateDrawable
      (normalWidth, normalHeight, gradientFlag, borderWidth, cornerRadius, elevation, disabledBitmap);
    final LayerDrawable disabledDrawable = buildStateDrawable
      (normalWidth, normalHeight, gradientFlag, borderWidth, cornerRadius, elevation, fallback);

    // A StateListDrawable uses the first entry whose states match, so the order matters. A view
    // that is both focused and pressed shows the focused drawable.
    sd.addState (new int[] { android.R.attr.state_focused }, focusedDrawable);
    sd.addState (new int[] { android.R.attr.state_pressed }, pressedDrawable);
    sd.addState (new int[] {-android.R.attr.state_enabled }, enabledDrawable);
    // An empty state set matches any state, so this entry must stay last.
    sd.addState (new int[] { /* fall back */ }, disabledDrawable);

    sd.setDither (true);
    AndroidUI.applyAlpha (sd, borderWidth);

    setBackgroundDrawable (sd);

    // Example: cornerRadius 6 gives a padding of 8 on each side.
    final int padding = Math.round (cornerRadius + 2f);

    // When any image exists, the right padding grows by the image width, scaled as in scaleBitmap,
    // which keeps the text clear of the right-aligned image. Example: 40x20 images, heightHint 50
    // and padding 8 give a right padding of 8 + 100 = 108.
    if (maxImageWidth > 0) {
      int width = maxImageWidth;

      if (heightHint > maxImageHeight) {
        width = width * heightHint / maxImageHeight;
      }

      setPadding (padding, padding, padding + width, padding);

      setHorizontalFadingEdgeEnabled (true);
      setFadingEdgeLength (Math.round (cornerRadius + 2f));
    }
    else {
      setPadding (padding, padding, padding, padding);

      setHorizontalFadingEdgeEnabled (false);
    }
  }

  final
  boolean isIndexChangeAllowed () {
    return !indexChangesFromDataSet;
  }

  //#WithAnimatable

  public final
  void animate__N (final long eventId,
                   final String from,
                   final String to,
                   final int colorFrom,
                   final int colorTo,
                   final long animationLength)
  {
    AndroidUI.queueColorUpdate (this, eventId, from, to,
                                colorFrom, colorTo, animationLength);
  }

  //#SpratSpinner

  public final
  void clearIndexChangesComesFromDataSet__N () {
    indexChangesFromDataSet = false;
  }

  //#WithEvents

  public final
  void enableEvent__N (final long eventId, final int event) {
    // Each call passes the previous handler back in and keeps the one returned.
    eventHandle = AndroidUI.handleTouch (activity, this, eventHandle, eventId, event);
  }

  public final
  void enableTouch__N (final boolean enable, final boolean grab) {
    touchAllowed = grab;
    touchEnabled = enable;
    // The touch handler is switched on only when both enable and grab are true. onTouchEvent
    // applies the same pair through touchEnabled and touchAllowed.
    eventHandle = AndroidUI.setupTouchHandler (this, eventHandle, enable && grab);
  }

  public final
  int getSelectedItemPosition__N () {
    return super.getSelectedItemPosition ();
  }

  //#WithTextString

  public final
  String getTextValue__N () {
    // The value is the selected position as a decimal string, not the option text: a selected
    // third option gives "2". An empty string means there is no options array or no selection.
    String result = "";

    if (options == null) {
      // Result is initialized
    }
    else {
      final int position = getSelectedItemPosition ();

      if (position == AdapterView.INVALID_POSITION) {
        // Result is initialized
      }
      else {
        result = String.valueOf (position);
      }
    }

    return result;
  }

  @Override
  public final
  boolean onTouchEvent (final MotionEvent event) {
    // Unless touch is both enabled and grabbed, the event is refused without reaching the Spinner.
    return (touchEnabled && touchAllowed) ? super.onTouchEvent (event) : false;
  }

  public final
  void prepareIndexChangesComesFromDataSet__N () {
    indexChangesFromDataSet = true;
  }

  //#WithBackground

  public final
  void setBackground__N (final boolean gradient,
                         final float alpha,
                         final float r,
                         final float h,
                         final int normalWidth,
                         final int normalHeight,
                         final int activeWidth,
                         final int activeHeight,
                         final int inputWidth,
                         final int inputHeight)
  {
    // Stores the sizes and alpha that updateBackground reads, then rebuilds the background
    // immediately.
    borderWidth = alpha;
    cornerRadius = r;
    elevation = h;
    this.normalWidth = normalWidth;
    this.normalHeight = normalHeight;
    this.activeWidth = activeWidth;
    this.activeHeight = activeHeight;

    updateBackground ();
  }

  //#WithForeground

  public final
  void setForeground__N (final String fontName,
                         final String fontUrl,
                         final int fontStyle,
                         final int colorMain,
                         final int colorShadow,
                         final int shadowRadius,
                         final float shadowOffsetX,
                         final float shadowOffsetY,
                         final boolean isItalics,
                         final boolean isBold,
                         final boolean isStrike,
                         final boolean wantsUnderline,
                         final boolean wantsSmallCaps,
                         final boolean wantsAllCaps,
                         final boolean rtl,
                         final float lineHeight,
                         final boolean isLTR) {
    // The index order here must match the casts in SpratSpinnerAdapter.getView. Entry 0 is the
    // typeface; 1 to 4 are the style, the two colours and the shadow radius as Integer; 5 and 6
    // are the shadow offsets truncated to int; 7 to 11 are italic, bold, strike, underline and
    // rtl. Only rows created after this call use it.
    foreground = new Object[] {
      activity.loadTypeface (fontName, fontUrl,
                             wantsAllCaps, wantsSmallCaps),
      fontStyle, colorMain, colorShadow, shadowRadius,
      Integer.valueOf ((int) shadowOffsetX),
      Integer.valueOf ((int) shadowOffsetY),
      Boolean.valueOf (isItalics),
      Boolean.valueOf (isBold),
      Boolean.valueOf (isStrike),
      Boolean.valueOf (wantsUnderline),
      Boolean.valueOf (rtl),
    };
  }

  //#WithBitmap

  public final
  void setImages__N (final float scaleFactor,
                     final int imageGap,
                     final int innerPadding,
                     final String normal,
                     final String focused,
                     final String pressed,
                     final String disabled,
                     final boolean rtl,
                     final int contentAlignment) {

    // Maximum sizes start again from 0 and grow from the images loaded in this call and the
    // sources kept from earlier calls.
    maxImageWidth = 0;
    maxImageHeight = 0;

    // An image is reloaded only when its path changed, and its scaled copy is then dropped.
    // Unchanged paths keep their earlier source bitmap.
    if (!equalStrings (normalPath, normal)) {
      // A failed load leaves the source null, and scaleBitmap then produces no image for that
      // state.
      normalSource = loadImage (normal);
      normalBitmap = null;
      normalPath = normal;
    }

    if (!equalStrings (focusedPath, focused)) {
      focusedSource = loadImage (focused);
      focusedBitmap = null;
      focusedPath = focused;
    }

    if (!equalStrings (pressedPath, pressed)) {
      pressedSource = loadImage (pressed);
      pressedBitmap = null;
      pressedPath = pressed;
    }

    if (!equalStrings (disabledPath, disabled)) {
      disabledSource = loadImage (disabled);
      disabledBitmap = null;
      disabledPath = disabled;
    }

    // Because the box is recomputed from all four current sources, replacing the largest image can
    // shrink it. Example: replacing a 60x30 normal image while a 40x20 focused image stays leaves
    // a 40x20 box.
    for (Bitmap kept : new Bitmap[] { normalSource, focusedSource, pressedSource, disabledSource }) {
      if (kept != null) {
        maxImageWidth  = Math.max (maxImageWidth,  kept.getWidth  ());
        maxImageHeight = Math.max (maxImageHeight, kept.getHeight ());
      }
    }

    updateBackground ();
  }

  //#SpratSpinner

  public final
  void setOptions__N (final String[] options) {
    // The array is kept by reference, and the adapter reads it on demand. notifyDataSetChanged
    // makes the Spinner query it again.
    this.options = options;
    // Captured before notifying, so only a call made between prepare and clear marks the next
    // layout.
    optionsFromDataSet = indexChangesFromDataSet;
    adapter.notifyDataSetChanged ();
  }

  @Override
  protected
  void onLayout (final boolean changed, final int left, final int top, final int right, final int bottom) {
    super.onLayout (changed, left, top, right, bottom);
    // The read comes after super.onLayout so it sees the selection applied for the new data.
    // Clearing the flag means only that one layout writes dataSetIndex.
    if (optionsFromDataSet) {
      dataSetIndex = getSelectedItemPosition ();
      optionsFromDataSet = false;
    }
  }

  //#WithGeometry

  public final
  void setPosition__N (final int x,
                       final int y,
                       final int width,
                       final int height,
                       final int gap,
                       final int offset) {
    AndroidUI.setAbsolutePosition (this, x, y, width, height);

    // heightHint feeds scaleBitmap and the padding, so the background is rebuilt after every
    // position change.
    heightHint = height;
    updateBackground ();
  }

  public final
  void setSelection__N (final int index) {
    // Selects without the animate flag, unlike setTextValue__N.
    super.setSelection (index);
  }

  @Override
  public final
  void setTextValue__N (final String text) {
    // With no options array, the text is ignored.
    if (options == null) {
    }
    else {
      try {
        // Any exception, such as one from non-numeric text, is printed and ignored. A parse
        // failure leaves the selection as it was.
        final int index = Integer.parseInt (text);
        setSelection (index, true);
      }
      catch (Exception x) {
        x.printStackTrace ();
      }
    }
  }

  public final
  void setVisible__N (final boolean isVisible,
                      final boolean isEnabled,
                      final boolean isTouchable) {
    AndroidUI.setEnabledState (this, isVisible, isEnabled, isTouchable);
  }
}
