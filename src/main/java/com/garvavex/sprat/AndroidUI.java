/*
 * Builds and applies Android view styling for the engine's widgets: background drawables (flat,
 * bordered, rounded, gradient or bitmap), text colour, size and alignment, input types, touch
 * listeners and draw order. Calls that change a view on behalf of the engine are mostly wrapped in
 * runnables handed to SpratAndroidActivity.postToUiThread, while the apply* helpers act directly
 * on the calling thread. The static __N methods measure text with a fresh Paint and the activity's
 * typeface lookup, or images through the activity's loadBitmap, and return fallback values when no
 * activity instance exists. DrawOrder keeps a checked flag beside each child of a parent, and
 * FontSizeAdjuster shrinks a view's text from a maximum size until it fits, reporting the result
 * through the native notifyNewFontSize.
 */
package com.garvavex.sprat;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DigitMaskTransformation;
import unnamed.SetBackgroundRunnable;
import unnamed.SetColorRunnable;
import unnamed.SetEnabledRunnable;
import unnamed.SetFontStyleRunnable;
import unnamed.LayoutParamsApplier;
import unnamed.SetTextRunnable;
import unnamed.TouchHandler;

/**
 * All members are static helpers or nested types; the nested interfaces name the setters each
 * widget type exposes, and NewApi lint is suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class AndroidUI {
    /**
     * Zero-length array passed to List.toArray only to give the result the InputFilter[] type; a
     * non-empty list yields a new array of the right size.
     */
    private static final InputFilter[] noFilters = new InputFilter[0];

    /**
     * Translucent white (alpha 0x44, about 27%) composited with SRC_ATOP, so it tints only the
     * drawable's opaque pixels and transparent areas stay transparent.
     */
    public final static PorterDuffColorFilter whiteTintFilter = new PorterDuffColorFilter(0x44FFFFFF, PorterDuff.Mode.SRC_ATOP);
    /**
     * Same overlay in translucent black, darkening only the opaque pixels.
     */
    public final static PorterDuffColorFilter blackTintFilter = new PorterDuffColorFilter(0x44000000, PorterDuff.Mode.SRC_ATOP);

    /**
     * Takes a colour in the engine's BGR order (as the canvas ops pass it) and returns Android's
     * ARGB, so red and blue change places.
     */
    public static int withAlpha(int color, float alpha) {
        // Example: 0x000000FF with alpha 0.5 gives 0x7FFF0000, red at alpha 127, because the low
        // byte becomes Android's red and 0.5 * 255 = 127.5 is truncated rather than rounded.
        return Color.argb((int) (255 * alpha), Color.blue(color), Color.green(color), Color.red(color));
    }

    /**
     * Wraps a bitmap in a drawable placed by the engine's stretch and align codes: stretch 32
     * tiles in both directions, stretch 2 fills the bounds, otherwise align picks one of nine
     * gravities and any unlisted align centres it. The opacity goes through applyAlpha, and mutate
     * keeps that alpha from reaching other drawables that share the same constant state.
     */
    public static BitmapDrawable createBitmapDrawable(Resources s, float opacity, int stretch, int align, Bitmap bitmap) {
        Drawable d = null;

        if (bitmap != null) {
            d = new BitmapDrawable(s, bitmap);

            // Stretch is tested before align, so a tiled or filling drawable ignores align
            // entirely.
            if (stretch == 32) {
                // Tiled
                ((BitmapDrawable) d).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            } else if(stretch == 2) {
                // Stretch to fill
                ((BitmapDrawable) d).setGravity(Gravity.FILL);
            } else if (align == 3) {
                ((BitmapDrawable) d).setGravity(Gravity.TOP | Gravity.LEFT);
            } else if (align == 7) {
                ((BitmapDrawable) d).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            } else if (align == 6) {
                ((BitmapDrawable) d).setGravity(Gravity.TOP | Gravity.RIGHT);
            } else if (align == 11) {
                ((BitmapDrawable) d).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (align == 15) {
                ((BitmapDrawable) d).setGravity(Gravity.CENTER);
            } else if (align == 14) {
                ((BitmapDrawable) d).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (align == 9) {
                ((BitmapDrawable) d).setGravity(Gravity.BOTTOM | Gravity.LEFT);
            } else if (align == 13) {
                ((BitmapDrawable) d).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else if (align == 12) {
                ((BitmapDrawable) d).setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            } else {
                ((BitmapDrawable) d).setGravity(Gravity.CENTER);
            }

            applyAlpha(d, opacity);
            return (BitmapDrawable) d.mutate();
        }
        // Reached only when bitmap is null, so the method returns null in that case.
        return (BitmapDrawable) d;
    }

    /**
     * When disabled, or when isGradient is false, baseColor, borderColor, radius and thickness go
     * to createRoundRectDrawable and every gradient argument is ignored. Otherwise a two-stop
     * GradientDrawable from gradientStart to gradientEnd is built, with orientationValue 4 making
     * it radial. In both branches alpha is applied last to the whole drawable through applyAlpha.
     */
    public static Drawable createBackgroundDrawable(int baseColor, int borderColor, boolean disabledState, float alpha, int radius, int thickness, boolean isGradient, int gradientStart, int gradientEnd, int orientationValue, int maxSize, int calcSize) {
        Drawable backgroundDrawable;

        if (disabledState || !isGradient) {
            backgroundDrawable = createRoundRectDrawable(baseColor, borderColor, radius, thickness, disabledState);
        } else {
            // Gradient
            GradientDrawable gradientDrawable;
            int[] gradientColors = new int[]{gradientStart, gradientEnd};

            // Orientation 0 runs left to right, 1 top to bottom, 2 top-left to bottom-right; 3, 4
            // and any other value fall to the top-right to bottom-left default.
            switch (orientationValue) {
                case 0: // To right
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
                    break;
                case 1: // To bottom
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                    break;
                case 2:
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
                    break;
                case 3:
                default:
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, gradientColors);
            }

            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Dithering reduces visible banding across the colour ramp.
            gradientDrawable.setDither(true);

            // A radius of zero or less leaves square corners.
            if (radius > 0) {
                gradientDrawable.setCornerRadius(radius);
            }

            // A negative thickness is clamped so setStroke never receives a negative width.
            if (thickness < 0) {
                thickness = 0;
            }

            // Value 4 first took the default linear orientation above; switching the type to
            // radial makes that orientation irrelevant, and the ramp runs from the centre outward.
            if (orientationValue == 4) {
                // Radial
                if (calcSize >= maxSize) {
                    calcSize = maxSize;
                }

                if (calcSize <= 0) {
                    calcSize = 100;
                }

                gradientDrawable.setGradientRadius(calcSize);
                // The centre is given as fractions of the bounds, so 0.5, 0.5 is the middle.
                gradientDrawable.setGradientCenter(0.5f, 0.5f);
                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            }

            // The border colour is forced opaque by OR-ing in a full alpha byte, and the stroke is
            // set even when thickness is 0.
            gradientDrawable.setStroke(thickness, 0xff000000 | borderColor);
            backgroundDrawable = gradientDrawable;
        }

        applyAlpha(backgroundDrawable, alpha);
        return backgroundDrawable;
    }

    /**
     * Builds a fill layer and a border layer from matching shapes, rounded with the same radius on
     * every corner when radius is positive. A disabled state keeps only the border layer, so the
     * inside is left unpainted. Colours are set on each ShapeDrawable's own Paint, and callers
     * such as createLayerDrawable apply transparency to the whole stack.
     */
    public static LayerDrawable createRoundRectDrawable(int baseColor, int borderColor,
                                                        float radius, float thickness, boolean disabledState) {

        ShapeDrawable borderShape;
        ShapeDrawable fillLayerShape;

        if(radius > 0f) {
            // RoundRectShape takes an x and a y radius for each of the four corners, hence eight
            // equal entries; both shapes share this array.
            float[] cornerRadius = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
            borderShape = new ShapeDrawable(new RoundRectShape(cornerRadius, null, null));
            fillLayerShape = new ShapeDrawable(new RoundRectShape(cornerRadius, null, null));
        } else {
            borderShape = new ShapeDrawable(new RectShape());
            fillLayerShape = new ShapeDrawable(new RectShape());
        }

        Paint borderPaint = borderShape.getPaint();
        borderPaint.setAntiAlias(true);
        // Without a positive thickness the border paint gets alpha 0, so the layer exists but
        // draws nothing; setAlpha must follow setColor because setColor also replaces the alpha.
        if (thickness > 0) {
            borderPaint.setStrokeWidth(thickness);
            borderPaint.setColor(0xff000000 | borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
        } else {
            borderPaint.setColor(baseColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAlpha(0);
        }

        Paint fillPaint = fillLayerShape.getPaint();
        // The fill is forced opaque whatever alpha byte baseColor carries.
        fillPaint.setColor(0xff000000 | baseColor);
        fillPaint.setStyle(Paint.Style.FILL);

        LayerDrawable layerDrawable;
        if (disabledState) {
            layerDrawable = new LayerDrawable(new Drawable[]{borderShape});

            // Add inset to increase the line to be in the middle
            if (thickness > 1) {
                // The border is layer 0 here because it is the only layer; thickness 4 insets it
                // by 2 on each side, so the stroke, which Paint centres on the shape's edge, stays
                // within the bounds.
                int inset = (int) (thickness / 2);
                layerDrawable.setLayerInset(0, inset, inset, inset, inset);
            }
        }
        else {
            layerDrawable = new LayerDrawable(new Drawable[]{fillLayerShape, borderShape});

            // Add inset to borderDrawable to center it
            if (thickness > 0) {
                // Layer 0 is the fill here; thickness 3 shrinks it by 2 on every side so it sits
                // inside the border, and thickness 1 gives an inset of 0.
                int inset = (int) (thickness - 1);
                layerDrawable.setLayerInset(0, inset, inset, inset, inset);
            }

            // Add inset to increase the line to be in the middle
            if (thickness > 1) {
                int inset = (int) (thickness / 2);
                // Layer 1 is the border, added after the fill; thickness 3 gives an inset of 1
                // since 3 / 2 truncates.
                layerDrawable.setLayerInset(1, inset, inset, inset, inset);
            }
        }

        return layerDrawable;
    }

    /**
     * The alpha is applied to the LayerDrawable as a whole, so fill and border fade together.
     */
    public static LayerDrawable createLayerDrawable(int baseColor, int borderColor, boolean disabledState, float alpha, float radius, float thickness) {
        LayerDrawable d = createRoundRectDrawable(baseColor, borderColor, radius, thickness, disabledState);
        applyAlpha(d, alpha);
        return d;
    }

    /**
     * Sets that layer stack as the view's background, then the padding, on the calling thread.
     */
    public static void applyBorderStyle(View view, int baseColor, int borderColor, boolean disabledState, float alpha, float radius, int thickness, int padX, int padY) {
        view.setBackgroundDrawable(createLayerDrawable(baseColor, borderColor, disabledState, alpha, radius, thickness));
        // Padding uses padX for left and right and padY for top and bottom; it comes after the
        // background because assigning a background drawable can replace the view's padding with
        // the drawable's own.
        view.setPadding(padX, padY, padX, padY);
    }

    /**
     * With a null handler and longClick false nothing is changed and null is returned. Otherwise a
     * missing handler is created for the view; longClick true makes the handler's own listeners
     * active and installs them, while false installs TouchHandler's static noTouchListener and
     * noLongClickListener instead. Returning the handler lets the caller pass it back next time,
     * so the same instance is reused.
     */
    public static TouchHandler setupTouchHandler(View view, TouchHandler handler, boolean longClick) {
        if (handler != null || longClick) {
            if (handler == null) {
                handler = new TouchHandler(SpratAndroidActivity.getInstance(), view);
            }

            if (longClick) {
                handler.activeTouchListener = handler.touchListener;
                handler.activeLongClickListener = handler.longClickListener;

                view.setOnTouchListener(handler.activeTouchListener);
                view.setOnLongClickListener(handler.activeLongClickListener);
            }
            else {
                handler.activeTouchListener = TouchHandler.noTouchListener;
                handler.activeLongClickListener = TouchHandler.noLongClickListener;

                view.setOnTouchListener(TouchHandler.noTouchListener);
                view.setOnLongClickListener(TouchHandler.noLongClickListener);
            }
        }

        return handler;
    }

    /**
     * Reuses the given handler or creates one bound to the activity and view, then records data
     * and code on it through setTouchTiming; unlike setupTouchHandler it attaches no listener to
     * the view.
     */
    public static TouchHandler handleTouch(SpratAndroidActivity s, View v, TouchHandler l, long data, int code) {
        TouchHandler theListener;
        if (l != null) {
            theListener = l;
        } else {
            theListener = new TouchHandler(s, v);
        }

        theListener.setTouchTiming(data, code);

        return theListener;
    }

    public static void applyAlpha(Drawable d, float alpha) {
        // Maps 0..1 to 0..255 with rounding and clamping: 0.5 gives 128 (127.5 + 0.5 truncated),
        // 1.2 gives 306 which is clamped to 255, and -0.1 gives -25 which is clamped to 0.
        int alphaInt = (int) ((alpha * 255) + 0.5);
        if (alphaInt > 255) { alphaInt = 255; }
        if (alphaInt < 0) { alphaInt = 0; }
        d.setAlpha(alphaInt);
    }

    public static void setAbsolutePosition(View view, int left, int top, int w, int h) {
        // The position is passed to the constructor and also assigned to x and y; the params are
        // handed to postToUiThread inside a LayoutParamsApplier instead of being set on the view
        // here.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h, left, top);
        params.x = left;
        params.y = top;
        SpratAndroidActivity.postToUiThread(new LayoutParamsApplier(view, params));
    }

    public static void queueBackground(View view, int baseColor, int borderColor, boolean disabledState, float alpha, float radius, float thickness, int gradientStart, int gradientEnd) {
        // Thickness is truncated to whole pixels but a visible fraction is kept: 0.5 becomes 1
        // instead of 0, 0.01 stays 0 and 2.7 becomes 2.
        int realBorderThickness = (int) thickness;
        if (realBorderThickness == 0 && thickness > 0.02) {
            realBorderThickness = 1;
        }

        // Store the opacity on the view
        view.setTag(R.id.abstract_view_opacity_tag, new Float(alpha));

        // The opacity tag is written before the runnable is posted, so it is already in place
        // whenever SetBackgroundRunnable runs.
        SpratAndroidActivity.postToUiThread(new SetBackgroundRunnable(view, baseColor, borderColor,
            disabledState, alpha, radius, realBorderThickness, gradientStart, gradientEnd));
    }

    /**
     * Parses c in one of three forms before posting a SetColorRunnable: "(r,g,b)" with each part
     * masked to its low byte and packed as opaque 0xFFRRGGBB, "#" followed by hex digits, or a
     * plain decimal integer. Example: "(300,0,16)" gives red 300 & 0xFF = 44, so 0xFF2C0010. The
     * hex form adds no alpha, so "#FF0000" gives 0x00FF0000. A parse error, fewer than three parts
     * or a null c prints the stack trace and returns without posting.
     */
    public static void queueColorUpdate(View view, long objectId, String id, String c, int hash, int ease, long duration) {
        int color = 0x00000000;

        try {
            if (c.startsWith("(") && c.endsWith(")")) {
                String[] parts = c.substring(1, c.length()-1).split("[,]");

                int red = Integer.parseInt(parts[0]) & 0x000000FF;
                int green = Integer.parseInt(parts[1]) & 0x000000FF;
                int blue = Integer.parseInt(parts[2]) & 0x000000FF;

                color = 0xFF000000 | (red << 16) | (green << 8) | blue;
            } else if (c.startsWith("#")) {
                color = Integer.parseInt(c.substring(1), 16);
            } else {
                color = Integer.parseInt(c);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return;
        }

        SpratAndroidActivity.postToUiThread(new SetColorRunnable(hash, id, view, ease, color, duration, objectId));
    }

    /**
     * Does nothing unless the parent both implements HasDrawOrder and is a ViewGroup; then the
     * parent's DrawOrder records the draw flag for this view and may bring children to the front.
     */
    public static void updateDrawOrder(View view, boolean draw) {
        ViewParent parent = view.getParent();
        if(parent instanceof AndroidUI.HasDrawOrder) {
            if(parent instanceof ViewGroup) {
                ((AndroidUI.HasDrawOrder)parent).getDrawOrder().reorderView((ViewGroup) parent, view, draw);
            }
        }
    }

    public static void setEnabledState(View view, boolean visible, boolean enabled, boolean noEvents) {
        // Visibility, enabled state and the noEvents flag travel together in one
        // SetEnabledRunnable.
        SpratAndroidActivity.postToUiThread(new SetEnabledRunnable(view, visible, enabled, noEvents));
    }

    /**
     * Maps the engine's input code to an Android input type and a transformation: 0 and 5 give a
     * decimal number pad, 1 date and time, 3 a visible-password text class shown through
     * PasswordTransformationMethod, 4 a phone pad, 6 a number pad masked by
     * DigitMaskTransformation, and 2 or any other value multi-line text. Capital letters are added
     * only to text classes.
     */
    public static void applyInputBehaviour(EditText editText, int input, String inputPattern, int inputMaxLength, String hint, boolean upperCase) {
        // limitLength starts false so codes 1 and 4, which never set it, ignore inputMaxLength;
        // every other flag is assigned in each branch.
        boolean limitLength = false;
        boolean digitMask;
        boolean password;
        boolean patternCheck;
        int inputType;

        switch (input) {
            case 0:
                digitMask = false;
                password = false;
                limitLength = true;
                // Decimal number pad without suggestions
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = true;
                break;
            case 1:
                digitMask = false;
                password = false;
                // Date/time pad without suggestions
                inputType = InputType.TYPE_CLASS_DATETIME | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = true;
                break;
            case 3:
                digitMask = false;
                password = true;
                // Visible password text without suggestions
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = false;
                limitLength = true;
                break;
            case 4:
                digitMask = false;
                password = false;
                // Phone pad without suggestions
                inputType = InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = true;
                break;
            case 5:
                digitMask = false;
                password = false;
                limitLength = true;
                // Decimal number pad without suggestions
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = true;
                break;
            case 6:
                digitMask = true;
                password = false;
                limitLength = true;
                // Number pad without suggestions
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = true;
                break;
            default:
                digitMask = false;
                password = false;
                // Multi-line text without suggestions
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                patternCheck = false;
                limitLength = true;
                break;
        }

        // Capital letters (0x1000) are a text-class flag; number, date and phone types stay as set.
        if (upperCase && (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }

        // Filters are collected first and set only if any were added, so a call that adds none
        // leaves filters from an earlier call on the EditText.
        List<InputFilter> inputFilters = new ArrayList<>();

        // The input type is set before the transformation so that the explicit
        // setTransformationMethod call below decides the final transformation.
        editText.setInputType(inputType);

        if (password) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (digitMask) {
            // Only-digits pad also needs number masking transform
            editText.setTransformationMethod(new DigitMaskTransformation());
        } else {
            // Clearing the transformation removes a mask left by an earlier call with code 3 or 6.
            editText.setTransformationMethod(null);
        }

        if (patternCheck && inputPattern != null) {
            inputPattern.length();
        }

        // A maximum length of zero or below adds no filter.
        if (limitLength && inputMaxLength > 0) {
            // add length
            inputFilters.add(new InputFilter.LengthFilter(inputMaxLength));
        }

        if (hint != null) {
            editText.setHint(hint);
            // A null hint leaves any earlier hint and its colour unchanged; a given hint is always
            // shown in light grey rgb(180, 180, 180).
            editText.setHintTextColor(Color.rgb(180, 180, 180));
        }

        if (inputFilters.size() > 0) {
            editText.setFilters(inputFilters.toArray(noFilters));
        }
    }

    public static void applyTextAlignment(TextView t, int horizontal, int vertical, boolean possibly_editable_vertically) {
        // Vertical 0 maps to top, 2 to bottom and anything else to centre; horizontal 0 to left, 2
        // to right and anything else to centre, so horizontal 2 with vertical 1 gives RIGHT |
        // CENTER_VERTICAL.
        t.setGravity(
                ( ( (vertical == 0) ? Gravity.TOP :
                    vertical == 2 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL)
                        |
                    ( (horizontal == 0) ? Gravity.LEFT :
                    (horizontal == 2) ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)
                )
        );

        // Scrolling is only switched on, never off, so a later call with false keeps an earlier
        // ScrollingMovementMethod.
        if (possibly_editable_vertically) {
            t.setMovementMethod(new ScrollingMovementMethod());
            t.setScrollContainer(true);
        }
    }

    public static <T extends TextView & AndroidUI.HasAutomaticFontSize> void queueAutoFontSize(T textView, Typeface tf, int fill, int gradient, int gradientOrientation, int gradientRadius, float size, float initialSize, boolean adjusting, boolean underline, boolean dis, boolean contrast, boolean accurateSize, float spacing, boolean accurateSpacing) {
        // Passes !adjusting as skipSizing, so sizing is skipped exactly when automatic adjustment
        // is off; all other arguments go to queueFontStyle unchanged.
        queueFontStyle(textView, tf, fill, gradient, gradientOrientation, gradientRadius, size, initialSize, adjusting, underline, dis, contrast, accurateSize, spacing, accurateSpacing, !adjusting);
    }

    public static <T extends TextView & AndroidUI.HasAutomaticFontSize> void queueFontStyle(T textView, Typeface tf, int fill, int gradient, int gradientOrientation, int gradientRadius, float size, float initialSize, boolean adjusting, boolean underline, boolean dis, boolean contrast, boolean accurateSize, float spacing, boolean accurateSpacing, boolean skipSizing) {
        // The runnable's constructor takes the arguments in a different order from this method, so
        // any change must follow the SetFontStyleRunnable parameter list.
        SpratAndroidActivity.postToUiThread(
                new SetFontStyleRunnable(textView,
                        spacing, adjusting, skipSizing, fill,
                        gradient, accurateSpacing, gradientOrientation,
                        gradientRadius, underline, dis,
                        tf, contrast, size,
                        initialSize, accurateSize));
    }

    /**
     * Applies colour, typeface, size and underline directly on the calling thread. When fill and
     * gradient differ, gradient is the pressed-state colour and fill covers enabled and every
     * other state; ColorStateList uses the first matching state set, and the empty set matches
     * anything.
     */
    public static <T extends TextView & AndroidUI.HasAutomaticFontSize> void applyTextStyle(T textView, Typeface tf, int fill, int gradient, boolean adjusting, float size, float initialSize, boolean underline, boolean accurateSize) {
        if (fill == gradient) {
            textView.setTextColor(fill);
        }
        else {
            ColorStateList csl =
                    new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_enabled},
                                    new int[]{}
                            },
                            new int[]{
                                    gradient,
                                    fill,
                                    fill
                            }
                    );

            textView.setTextColor(csl);
        }

        if (tf != null) {
            textView.setTypeface(tf);
        }

        // An adjuster is installed only when accurateSize is off, adjusting is on and initialSize
        // lies between 2 and size; the text starts at initialSize and the adjuster later tries
        // size, shrinking toward initialSize until it fits. Example: initialSize 12 with size 30
        // installs one, while initialSize 40 or 1 with size 30 sets a fixed 30 px and removes any
        // adjuster.
        if (!accurateSize && adjusting && !(initialSize > size) && !(initialSize < 2f)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize);
            textView.setFontSizeAdjuster(new AndroidUI.FontSizeAdjuster(textView, initialSize, size, accurateSize));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            textView.setFontSizeAdjuster(null);
        }

        // Only the UNDERLINE_TEXT_FLAG bit is set or cleared; other paint flags keep their values.
        if (underline) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else {
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }
    }

    public static void queueText(TextView textView, String text) {
        // The text is handed to a SetTextRunnable through postToUiThread rather than set on the
        // view here.
        SpratAndroidActivity.postToUiThread(new SetTextRunnable(text, textView));
    }

    /**
     * Stops at the first char in 0x0600..0x06FF or 0xFE70..0xFEFF, checking single UTF-16 chars;
     * an empty string returns false and a null value throws NullPointerException.
     */
    public static boolean containsArabic(String value) {
        boolean isArabic = false;
        for (int i = 0; i < value.length(); i++) {
            final char charAt = value.charAt(i);
            if ((0x0600 <= charAt && charAt <= 0x06FF) || (0xFE70 <= charAt && charAt <= 0xFEFF)) {
                // 0x0600 to 0x06FF is Arabic
                // 0xFE70 to 0xFEFF is Arabic
                isArabic = true;
                break;
            }
        }
        return isArabic;
    }

    /**
     * Binary-searches the largest integer text size whose width fits maxW and whose font height
     * (bottom minus top) fits maxH, with maxH -1 treated as 5000. Returns -1 when no activity
     * instance exists. Throughout the loop low is 0 or a size that fits, and high is 2000 or a
     * size that does not.
     */
    @SuppressWarnings("unused")
    public static int calculateMaxFontSize__N(String text, String family, String drawTypeface,
                                              boolean italic, boolean bold,
                                              int maxW, int maxH) {
        if (SpratAndroidActivity.getInstance() == null) {
            return -1;
        }
        if (maxH == -1) {
            maxH = 5000;
        }
        Typeface tf = SpratAndroidActivity.getInstance().getTypeface(family, drawTypeface, bold, italic);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(2000); // arbitrary max
        paint.setTypeface(tf);

        // Binary search for the largest size that fits
        int low = 0;
        int high = 2000;
        boolean result;
        do {
            final int mid = (low + high) / 2;
            paint.setTextSize(mid);
            final float top = paint.getFontMetrics().top; // negative
            final float bot = paint.getFontMetrics().bottom;
            float w = paint.measureText(text, 0, text.length());
            result = (w > maxW || (bot - top) > maxH);
            if (result) {
                high = mid;
            } else {
                low = mid;
            }
        } while ((high - low) > 1);
        // When the loop ends high is low + 1, so the integer average equals low, the largest size
        // found to fit: low 37 and high 38 return 37. If even size 1 overflows, low stays 0 and 0
        // is returned; if 1999 fits, 1999 is returned.
        return (high + low) / 2;
    }

    /**
     * Returns the text width and the font height (bottom minus top), both truncated, at fontSize,
     * or {-1, -1} with no activity instance. Example: top -20.6 and bottom 5.2 give height 25.
     */
    public static int[] calculateMinWidth__N(String text, String family, String drawTypeface,
                                             float fontSize, boolean bold, boolean italic) {
        if (SpratAndroidActivity.getInstance() == null) {
            return new int[]{-1, -1};
        }
        Typeface tf = SpratAndroidActivity.getInstance().getTypeface(family, drawTypeface, italic, bold);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(fontSize);
        paint.setTypeface(tf);

        int width = (int) paint.measureText(text, 0, text.length());
        final float top = paint.getFontMetrics().top; // negative
        final float bot = paint.getFontMetrics().bottom;
        int height = (int) (bot - top);
        return new int[]{width, height};
    }

    /**
     * Keyed by drawable name so each image is loaded once for its size; failed loads are not
     * cached, and the stored array itself is returned, so a caller that writes into it changes the
     * cached entry.
     */
    static HashMap<String, int[]> imageSizeCache = new HashMap<>();

    /**
     * Returns {0, 0} for a null name, the cached or newly measured {width, height}, {1, 1} when
     * the bitmap fails to load, and null after logging when no activity instance exists.
     */
    public static int[] getImageSize__N(String drawable) {
        if (drawable == null) {
            return new int[2];
        }
        if (imageSizeCache.containsKey(drawable)) {
            return imageSizeCache.get(drawable);
        }
        if (SpratAndroidActivity.getInstance() != null) {
            Bitmap bitmap = SpratAndroidActivity.getInstance().loadBitmap(drawable);
            if (bitmap != null) {
                int[] ret = new int[]{bitmap.getWidth(), bitmap.getHeight()};
                imageSizeCache.put(drawable, ret);
                return ret;
            } else {
                return new int[] {1, 1};
            }
        } else {
            Log.e("SpPicture", "SpratAndroidActivity null!!");
        }
        return null;
    }

    /**
     * Estimates the height of wrapped text by counting line breaks and word wraps.
     */
    @SuppressWarnings("unused")
    public static int getMinimumHeight__N(String text, String family, String drawTypeface,
                                          float fontSize, boolean bold, boolean italic,
                                          float density, int measuredWidth, int textMargin) {
        // Returns 0 with no activity instance.
        if (SpratAndroidActivity.getInstance() == null) {
            return 0;
        }
        // Padding is 1.5 density units rounded up and is added on both sides: density 2 gives 3
        // per side, density 1.5 gives ceil(2.25) = 3.
        int padding = (int) Math.ceil(3.f * density / 2.0f);
        int rows = 1;
        Typeface tf = SpratAndroidActivity.getInstance().getTypeface(family, drawTypeface, italic, bold);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(fontSize);
        paint.setTypeface(tf);
        // lastBreak is where the current line starts; lastBreakBeforeLast is the previous word
        // boundary, which becomes the new line start after a wrap.
        int lastBreak = 0;
        int lastBreakBeforeLast = 0;
        boolean lastWasEn = false;
        final int breakPos = measuredWidth - textMargin;
        for (int j = 0; j < text.length(); j++) {
            // A '\r' counts a row and marks that a '\n' right after it belongs to the same break,
            // so "\r\n" adds one row while a lone "\r" or "\n" also adds one.
            if (text.charAt(j) == '\r') {
                rows++;
                lastWasEn = true;
                lastBreak = j;
                continue;
            }
            if (text.charAt(j) == '\n') {
                if (!lastWasEn) {
                    rows++;
                }
                lastWasEn = false;
                lastBreak = j;
                continue;
            }
            lastWasEn = false;
            // Width is measured from the line start at each space and at the last index. Example:
            // with breakPos 100, a run measuring 120 adds a row and the line restarts at the
            // previous space.
            if (text.charAt(j) == ' ' || j == text.length() - 1) {
                float w = paint.measureText(text, lastBreak, j);
                if (w > breakPos) {
                    rows++;
                    lastBreak = lastBreakBeforeLast;
                    lastBreakBeforeLast = j;
                    lastWasEn = false;
                } else {
                    lastBreakBeforeLast = j;
                }
            }
        }
        final float top = paint.getFontMetrics().top; // negative
        final float bot = paint.getFontMetrics().bottom;
        // Font height times rows is truncated before the padding is added: height 25.8, 3 rows and
        // padding 3 give 77 + 6 = 83, and anything above 2048 is capped.
        int res = (int) ((bot - top) * rows) + padding * 2;
        if (res > 0x800) {
            return 0x800; // cap at 2048
        } else {
            return res;
        }
    }

    /**
     * Called by FontSizeAdjuster with the fitted size in whole pixels and the engine object id
     * stored in the view's tag.
     */
    static native void notifyNewFontSize(long objectID, int size);
    public static native void notifyAnimateChange(long objectID, String id, int hash);

    /**
     * Returns {-1, height} when wrapping and {width, -1} when not, so only the requested dimension
     * is filled in; {10, 10} when no activity instance exists.
     */
    @SuppressWarnings("unused")
    public static int[] getTextSize__N(String text, String family, String drawTypeface,
                                       float fontSize, boolean bold, boolean italic,
                                       boolean wrapText, float density, int measuredWidth,
                                       int textMargin) {
        if (SpratAndroidActivity.getInstance() == null) {
          return new int[]{10, 10};
        }
        int padding = (int) Math.ceil(3.f * density / 2.0f);
        int rows = 1;
        Typeface tf = SpratAndroidActivity.getInstance().getTypeface(family, drawTypeface, italic, bold);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(fontSize);
        paint.setTypeface(tf);
        if (wrapText) {
            final int breakPos = measuredWidth - textMargin;
            float w = paint.measureText(text);
            // Wrapped rows are estimated from the whole text measured on one line: rows starts at
            // 1 and adds ceil(width / breakPos), so text 250 px wide with breakPos 100 gives 1 + 3
            // = 4 before line breaks are counted.
            rows += (int) Math.ceil(w / breakPos);
            {
                // Counts '\r' and '\n' the same way as getMinimumHeight__N, with "\r\n" as one
                // row.
                boolean lastWasEn = false;
                for (int j = 0; j < text.length(); j++) {
                    if (text.charAt(j) == '\r') {
                        rows++;
                        lastWasEn = true;
                        continue;
                    }
                    if (text.charAt(j) == '\n') {
                        if (!lastWasEn) {
                            rows++;
                        }
                        lastWasEn = false;
                        continue;
                    }
                    lastWasEn = false;
                }
            }
            final float top = paint.getFontMetrics().top; // negative
            final float bot = paint.getFontMetrics().bottom;
            int[] res =
                    new int[]{-1, (int) ((bot - top) * rows) + padding * 2};
            // Capped at 2048, the same limit as getMinimumHeight__N.
            if (res[1] > 2048) {
                res[1] = 2048;
            }
            return res;
        } else {
            // Measures the text plus two trailing spaces and adds textMargin on both sides; text
            // of 80 px, spaces of 4 px each and textMargin 5 give 80 + 8 + 10 = 98.
            return new int[]{(int) paint.measureText(text + "  ", 0, text.length() + 2) + textMargin * 2, -1};
        }
    }

    /**
     * Two parallel lists: views and checkedStates at the same index describe the same child, so
     * every add and insert pushes to both.
     */
    public static class DrawOrder {
        private List<View> views;

        private List<Boolean> checkedStates;

        public DrawOrder() {
            this.views = new ArrayList<>();
            this.checkedStates = new ArrayList<>();
        }

        public final int size() {
            return this.views.size();
        }

        public final View getView(int index) {
            return this.views.get(index);
        }

        /**
         * New views start unchecked, so reorderView does not bring them forward until they are
         * checked.
         */
        public final void addView(View view) {
            this.views.add(view);
            this.checkedStates.add(false);
        }

        /**
         * index follows List.add rules: 0 to size inclusive, otherwise IndexOutOfBoundsException.
         */
        public final void insertView(View view, int index) {
            this.views.add(index, view);
            this.checkedStates.add(index, false);
        }

        /**
         * A checked view is moved to the top. When a view is unchecked, every still-checked view is
         * brought to the front in list order so they stay above it. An unknown view or an unchanged
         * state does nothing. Moving the child, rather than removing and adding it, keeps a parent's
         * own addView from recording it in this list a second time.
         */
        public final void reorderView(ViewGroup parent, View view, boolean checked) {
            boolean hasChanged = false;
            for (int i = 0, c = this.views.size(); i < c; ++i) {
                // Views are compared by identity and only the first match is updated.
                if (this.views.get(i) == view) {
                    if (this.checkedStates.get(i) != checked) {
                        this.checkedStates.set(i, checked);
                        hasChanged = true;
                    }
                    break;
                }
            }
            if (hasChanged) {
                if (!checked) {
                    // Example: views A, B, C with A and C checked and B just unchecked: A and then
                    // C are brought to the front, leaving C on top, A beneath it and B below both.
                    for (int i = 0; i < this.views.size(); ++i) {
                        if (this.checkedStates.get(i)) {
                            parent.bringChildToFront(this.views.get(i));
                        }
                    }
                } else {
                    parent.bringChildToFront(view);
                }
            }
        }
    }

    /**
     * Shrinks a TextView's text one pixel at a time from maxSize toward minSize until its width
     * and font height fit the view minus padding, then sets that size and reports it to native
     * code when the view carries an engine id tag. The adjusting flag stops a second fitText call
     * from starting while one is running.
     */
    public static class FontSizeAdjuster {
        private float minSize;
        private float maxSize;
        private TextView view;
        boolean adjusting;
        /**
         * When true nothing is measured, so fitText sets maxSize directly.
         */
        private boolean skipMeasure;

        public FontSizeAdjuster(TextView view, float minSize, float maxSize, boolean skipMeasure) {
            this.minSize = minSize;
            this.maxSize = maxSize;

            this.view = view;
            this.skipMeasure = skipMeasure;
        }

        private void fitText() {
            // A view without a positive width and height is not fitted; the fit happens only on a
            // later requestFit, onMeasure or onSizeChanged call.
            if (adjusting || view.getWidth() <= 0 || view.getHeight() <= 0)
                return;

            int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            int vh = view.getHeight() - view.getPaddingBottom() - view.getPaddingTop();

            adjusting = true;
            // Example: maxSize 30, minSize 12 and text that first fits at 24: sizes 30, 29 and so
            // on down to 24 are measured and 24 is set. If it never fits, size reaches 12 and 12
            // is set without being measured.
            float size = maxSize;

            while (true) {
                boolean larger = false;
                Paint p = view.getPaint();
                if (p != null) {

                    if (view instanceof SpEditText) {
                        ((SpEditText) view).hasClearButtonVisible();
                    }

                    // The paint's size is changed only for measuring and restored after it, so the
                    // view's real size changes once, through setTextSize at the end.
                    float old = p.getTextSize();
                    p.setTextSize(size);

                    float top = p.getFontMetrics().top;
                    float bot = p.getFontMetrics().bottom;

                    CharSequence viewText = view.getText();

                    if (!skipMeasure) {
                        float w = p.measureText(viewText, 0, viewText.length());
                        p.setTextSize(old);

                        if (w > vw || ( (bot - top) > vh )) {
                            larger = true;
                        }
                    }
                }

                // size != minSize ends the loop at the minimum even when the text still overflows.
                if (larger && size != minSize) {
                    size--;

                    if (size < minSize) {
                        size = minSize;
                    }

                    if (size > minSize) {
                        continue;
                    }
                }

                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                // The tag holds the engine object id as a Long; views without it are resized
                // without notifying native code.
                if (view.getTag(R.id.abstract_view_tag) != null) {
                    AndroidUI.notifyNewFontSize((Long) view.getTag(R.id.abstract_view_tag), (int) size);
                }

                adjusting = false;
                return;
            }
        }

        public final void requestFit() {
            fitText();
        }

        /**
         * Returns the spec sizes unchanged, ignoring the spec modes, after fitting the text to the
         * view's current width and height.
         */
        public final int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            fitText();

            return new int[] {parentWidth, parentHeight};
        }

        public final void onSizeChanged(int w, int h) {
            fitText();
        }
    }

    /**
     * applyTextStyle passes a FontSizeAdjuster or null to remove one.
     */
    public interface HasAutomaticFontSize {
        public void setFontSizeAdjuster(FontSizeAdjuster f);
    }

    /**
     * updateDrawOrder consults this only on parents that are also ViewGroups.
     */
    public interface HasDrawOrder {
        public DrawOrder getDrawOrder();
    }

    public interface WithAnimatable {
        /**
         * Parameters mirror those of queueColorUpdate, which parses the colour string.
         */
        public void animate__N(long objectId, String id, String color, int hash, int ease, long duration);
    }

    public interface WithBackground {
        public void setBackground__N(boolean disabled, float alpha, float radius,
                                     float thickness, int handleColor,
                                     int handleShadowColor, int calcSize,
                                     int maxSize, int shape, int textureFitMode);
    }

    public interface WithBitmap {
        public void setImages__N(float opacity, int stretch, int align, String uriNormal, String uriPressed, String uriDisabled, String uriForced, boolean applyScale, int targetWidth);
    }

    public interface WithEffect {
        void setEffect__N(int style, int value);
    }

    public interface WithEvents {
        void enableEvent__N(long data, int type);
        void enableTouch__N(boolean press, boolean longPress);
    }

    public interface WithForeground {
        void setForeground__N(String uri, String typeface,
                              int fill, int gradient, int gradientOrientation, int gradientRadius,
                              float size, float initialSize, boolean adjusting,
                              boolean bold, boolean italic, boolean underline, boolean dis, boolean contrast,
                              boolean accurateSize, float spacing, boolean accurateSpacing);
    }

    public interface WithGeometry {
        void setPosition__N(int x, int y, int w, int h, int parW, int parH);

        void setVisible__N(boolean visible, boolean enabled, boolean noEvents);
    }

    public interface WithGesture {
        void addGesture__N(String id, String type, String direction, int touches, int taps);

        void removeGesture__N(String id);
    }

    public interface WithInputBehaviour {
        void setBehaviour__N(int inputType, String pattern, int minLength, int maxLength, int minValue, int maxValue, int imeAction, String hint, String extra, boolean upperCase);
    }

    public interface WithRefreshRate {
        void setRefreshRate__N(int rate);
    }

    public interface WithTextString {
        public String getTextValue__N();

        public void setTextValue__N(String s);
    }

    public interface WithWeakHolder {
        public Object getWeaksObjectFromTag__N();
    }
}
