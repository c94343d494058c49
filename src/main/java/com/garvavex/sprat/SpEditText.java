/*
 * Implements a text input field driven by a native engine. The engine calls the __N methods, which
 * either store a setting or post a runnable to the UI thread. Platform callbacks for focus, touch,
 * editor actions and text changes report back through native references kept per event code. Text
 * changes and editor actions end in notifyNativeChange, which sends the current text to
 * notifyNativeText and then fires event 14, unless one of three suppression flags is set. An
 * optional clear button lives in its own AbsoluteLayout that is placed in the field's parent over
 * the field, and the field's right padding is widened while the button shows.
 */
package com.garvavex.sprat;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import unnamed.BaseEditText;
import unnamed.ClearClickListener;
import unnamed.EditTextFocusListener;
import unnamed.EditTextKeyListener;
import unnamed.EditTextTouchListener;
import unnamed.EditTextWatcher;
import unnamed.ForegroundAppliedRunnable;
import unnamed.OverlayLayout;
import unnamed.RequestFocusRunnable;
import unnamed.SetBackgroundRunnable;
import unnamed.SetBehaviourRunnable;
import unnamed.SetFontColorRunnable;
import unnamed.SetFontSizeRunnable;
import unnamed.SetTextKeepSelectionRunnable;
import unnamed.SetTextRunnable;
import unnamed.TouchHandler;

/**
 * Implements the AndroidUI capability interfaces so the shared AndroidUI helpers for positioning,
 * touch, color animation and auto font size can drive this view.
 */
public class SpEditText extends BaseEditText implements AndroidUI.WithAnimatable,
        AndroidUI.WithBackground,
        AndroidUI.WithEvents,
        AndroidUI.WithForeground,
        AndroidUI.WithGeometry,
        AndroidUI.WithInputBehaviour,
        AndroidUI.WithTextString {
    final int modeNone = 0;
    final int modeOne = 1;
    final int modeTwo = 2;
    final int modeThree = 3;
    final int modeFour = 4;
    final int modeFive = 5;
    final int modeSix = 6;
    public static int clearButtonWidth;
    public static int clearButtonPadding;
    /**
     * One array shared by every instance; getScratchLocation hands out the array itself.
     */
    private static int[] scratchLocation = new int[2];

    /**
     * If blockNativeNotify, foregroundPending or silentUpdate is set, notifyNativeChange returns
     * without reporting anything.
     */
    private boolean blockNativeNotify;
    private boolean foregroundPending;
    private String lastText;
    /**
     * onTouchEvent handles a touch only while both touchable and touchEnabled are true.
     */
    private boolean touchable;
    private boolean touchEnabled;
    private int inputType;
    private int minLength;
    private int maxLength;
    /**
     * validateInput checks the numeric range only when maxValue is above zero, so a minValue alone
     * has no effect.
     */
    private int minValue;
    private int maxValue;
    private String hintText;
    private boolean clearButtonEnabled;
    private boolean upperCase;
    private int returnKeyType;
    private boolean focusOnStart;
    /**
     * Each ref stays 0 until enableEvent__N or setNativeObjectRef__N sets it, and the senders in
     * this class skip a ref that is still 0.
     */
    private long nativeRef;
    private TouchHandler eventHandler;
    private long nativeChangeRef;
    private long nativeFocusRef;
    private long enterKeyNativeRef;
    private long altActionNativeRef;
    private long nativeSelectionRef;
    public View.OnTouchListener touchListener = new EditTextTouchListener(this);

    /**
     * The activity serves two roles: it is the Context for the base view, and it is kept as the
     * field used for system services, view ids and native events. The listeners registered here
     * all hold this instance.
     */
    public SpEditText(SpratAndroidActivity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        setId(activity.nextViewId());
        setOnFocusChangeListener(new EditTextFocusListener(this));
        addTextChangedListener(new EditTextWatcher(this));
        setOnKeyListener(new EditTextKeyListener(this));
    }
    /**
     * Fires event 56 for the first rule that fails. Length below minLength is checked first. Only
     * if the length passes and maxValue is positive is the text parsed and checked against the
     * inclusive range [minValue, maxValue]. Example: with 1 to 10 and text "12", the parse gives
     * 12, which is above 10, so 56 fires. Text that cannot be parsed fires 56 as well. A minLength
     * of zero turns off the length rule.
     */
    public final void validateInput() {
        // Without a handler no failure can be reported (and fireEvent would throw).
        if (eventHandler == null) {
            return;
        }
        Editable editable = getText();
        String text = editable.toString();
        if (minLength > 0 && text.length() < minLength) {
            eventHandler.fireEvent(56);
        } else if (maxValue > 0) {
            text = text.replaceAll("^\\d\\.", "").replaceFirst("\\.", "!").replaceAll("\\.", "").replace("!", ".");
            try {
                double n = Double.parseDouble(text);
                if(n < minValue || n > maxValue){
                    eventHandler.fireEvent(56);
                }
            }catch (NumberFormatException e){
                eventHandler.fireEvent(56);
            }
        }
    }
    /**
     * On empty text, updateClearButton takes its hide branch because the length is 0; only then
     * does the text go to the native side.
     */
    public final void onNativeTextChanged(long nativeObjectRef, String textValue) {
        if (textValue.length() == 0) {
            updateClearButton();
        }
        notifyNativeText(nativeObjectRef, textValue);
    }
    public native void notifyNativeText(long nativeObjectRef, String textValue);
    public SpratAndroidActivity activity;
    /**
     * Starts true. In this class it is only ever cleared, through clearDirty.
     */
    private boolean dirty = true;
    /**
     * Stays -1 until storeImeAction sets it.
     */
    private int imeAction = -1;
    private boolean silentUpdate;
    /**
     * savedPaddingRight holds the right padding from before the clear button widened it.
     * paddingAdjusted stops a second widening and tells the hide branch whether to restore the
     * saved value.
     */
    private int savedPaddingRight;
    private boolean paddingAdjusted;
    /**
     * Takes the focus in onEditorAction after the field gives it up.
     */
    private LinearLayout parentLayout;
    /**
     * Maps a key code to a cursor index. Codes 83, 19 and 51 give 0, and 85, 21 and 53 give the
     * text length. Any other code gives half the length; the integer division truncates before
     * Math.round sees the value, so a length of 7 gives 3.
     */
    public static int keyCursorPosition(SpEditText editText, int keyCode) {
        switch (keyCode) {
            case 83:
            case 19:
            case 51:
                return 0;
            case 85:
            case 21:
            case 53:
                return editText.getEditableText().length();
            default:
                return Math.round(editText.getEditableText().length() / 2);
        }
    }
    public final void setParentLayout(LinearLayout parent) {
        parentLayout = parent;
    }

    /**
     * Same effect as setParentLayout.
     */
    public final void setFocusSink(LinearLayout sink) { setParentLayout(sink); }

    /**
     * The end of its page's show (OverlayLayout.hideChildren): a field set to take the focus at
     * start takes it.
     */
    public final void onHide() {
        focusIfRequested();
    }

    @Override
    public final void setFontSizeAdjuster(AndroidUI.FontSizeAdjuster adjuster) {
        fontSizeAdjuster = adjuster;
    }

    @Override
    public void animate__N(long objectId, String id, String color,
            int hash, int ease, long duration) {
        AndroidUI.queueColorUpdate(SpEditText.this, objectId, id, color, hash, ease, duration);
    }

    /**
     * Uses the same condition under which updateClearButton shows the button, so callers can test
     * it without touching any views.
     */
    public final boolean hasClearButtonVisible() {
        return clearButtonEnabled == true && hasFocus() && getText().length() > 0;
    }

    public final int getImeAction() {
        return imeAction;
    }

    public void closeKeyboard__N() {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Acts only after storeFocusOnStart has set the flag, and even then the focus request is
     * posted to the UI thread rather than made at once.
     */
    public final void focusIfRequested() {
        if (focusOnStart) {
            setFocus__N();
        }
    }

    /**
     * Event codes 75, 76, 14, 139 and 44 only record the native listener ref for later sends.
     * Every other code goes to AndroidUI.handleTouch, and its return value replaces eventHandler.
     */
    @Override
    public void enableEvent__N(long nativeObjectRef, int eventType) {
        switch (eventType) {
            case 75:
                nativeChangeRef = nativeObjectRef;
                break;
            case 76:
                altActionNativeRef = nativeObjectRef;
                break;
            case 14:
                enterKeyNativeRef = nativeObjectRef;
                break;
            case 139:
                nativeSelectionRef = nativeObjectRef;
                break;
            case 44:
                nativeFocusRef = nativeObjectRef;
                break;
            default:
                eventHandler = AndroidUI.handleTouch(activity, SpEditText.this, eventHandler, nativeObjectRef, eventType);
                break;
        }
    }

    /**
     * Both flags are kept for onTouchEvent, and the touch handler is enabled only when both are
     * true.
     */
    @Override
    public void enableTouch__N(boolean enable, boolean touchable) {
        this.touchable = touchable;
        touchEnabled = enable;
        eventHandler = AndroidUI.setupTouchHandler(SpEditText.this, eventHandler, enable && touchable);
    }

    @Override
    public String getTextValue__N() {
        return getText().toString();
    }

    /**
     * Registers for the context menu only on API 11 and later, matching the unregister step in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.registerForContextMenu(SpEditText.this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.unregisterForContextMenu(SpEditText.this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Ends editing in this order: hide the keyboard, clear focus and give it to parentLayout,
     * detach any clearButtonLayout, then report the text. For the go, next, done, send and search
     * actions it also fires events 75 and 76 to whichever refs are set. The platform's own
     * handling runs only when no ref for 76 is registered, so registering one replaces that
     * handling.
     */
    @Override
    public void onEditorAction(int editorAction) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = getWindowToken();
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }

        clearFocus();
        if (parentLayout != null) {
            parentLayout.requestFocus();
        }
        if (null != clearButtonLayout) {
            if (clearButtonLayout.getParent() != null) {
                ((ViewGroup)clearButtonLayout.getParent()).removeView(clearButtonLayout);
            }
        }
        clearButtonLayout = null;

        // Runs before events 75 and 76 fire, so the final text has already gone to the native side
        // when those listeners are told.
        notifyNativeChange();
        switch (editorAction) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_SEARCH:
                if (nativeChangeRef != 0) {
                    activity.sendNativeEvent(75, nativeChangeRef);
                }
                if (altActionNativeRef != 0) {
                    activity.sendNativeEvent(76, altActionNativeRef);
                }
                break;
            default:
                break;
        }
        if (altActionNativeRef == 0) {
            super.onEditorAction(editorAction);
        }
    }

    /**
     * The base class updates the focus state first, so hasFocus() inside updateClearButton already
     * sees the new value.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    /**
     * performClick runs before the base class handling, and both run only when both touch flags
     * are set. An exception from either is caught, and the event is then reported as not handled
     * by returning false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (clearButton != null) {
            System.out.println("---------------------------------- update clear button is called " + "text: " + getText() + " visible: " + clearButton.getVisibility());
        }
        if (touchEnabled && touchable) {
            try {
                performClick();
                return super.onTouchEvent(motionEvent);
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * The super call is made only on API 8 and later. When the field becomes GONE, the soft
     * keyboard for its window is hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            super.onVisibilityChanged(changedView, visibility);
        }
        if (View.GONE == visibility) {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Only posts the work to the UI thread, so the background stays unchanged until the runnable
     * runs.
     */
    @Override
    public void setBackground__N(boolean round, float alpha, float radiusX,
                                float radiusY, int normalRgb, int normalBorderRgb, int focusedRgb,
                                int focusedBorderRgb, int paddingX, int paddingY) {
        SpratAndroidActivity.postToUiThread(new SetBackgroundRunnable(SpEditText.this, this, round, alpha, radiusX, radiusY, normalRgb, normalBorderRgb, focusedRgb, focusedBorderRgb, paddingX, paddingY));
    }

    /**
     * Hands every setting to SetBehaviourRunnable on the UI thread, in a different argument order
     * from this method's parameters; nothing is stored here directly.
     */
    @Override
    public void setBehaviour__N(final int inputType, final String pattern, final int minLength, final int maxLength, final int minValue, final int maxValue,final int imeAction, final String hint, final String extra, final boolean upperCase) {
        activity.runOnUiThread(new SetBehaviourRunnable(this, maxLength, hint, imeAction, minLength, minValue, maxValue, upperCase, inputType, pattern, extra));
    }

    /**
     * Rechecks at once, so turning the button off while it shows hides it and restores the
     * padding.
     */
    public void setClearButtonEnable__N(boolean enable) {
        clearButtonEnabled = enable;
        updateClearButton();
    }

    /**
     * Affects only later setTextValue__N calls; text already shown is not converted.
     */
    public void setEnableUpperCase__N(boolean enable) {
        upperCase = enable;
    }

    public void setFocus__N() {
        SpratAndroidActivity.postToUiThread(new RequestFocusRunnable(this));
    }

    public void setFontColor__N(int color, float alpha) {
        activity.runOnUiThread(new SetFontColorRunnable(SpEditText.this, color, alpha));
    }

    public void setFontSize__N(int fontSize, boolean setForceAutoFontSize, int fontSizeLimit, boolean is_adjustable_size) {
        SpratAndroidActivity.postToUiThread(new SetFontSizeRunnable(SpEditText.this, is_adjustable_size, setForceAutoFontSize, fontSize, fontSizeLimit));
    }

    /**
     * foregroundPending is set before the font work is queued, and ForegroundAppliedRunnable is
     * posted after it. Text reports made in between are dropped by notifyNativeChange until
     * clearForegroundPending resets the flag.
     */
    @Override
    public void setForeground__N(String fontName, String fontStyle, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, float alpha, float scale, boolean autoResize, boolean doNotWrap, boolean underline, boolean strike, boolean italic, boolean bold, boolean autoCapitalize, float minFontSize, boolean fill) {
        foregroundPending = true;
        AndroidUI.queueAutoFontSize(SpEditText.this, activity.loadFont(fontName, fontStyle, bold,italic),paddingLeft ,paddingTop,paddingRight,paddingBottom,alpha,scale,autoResize, doNotWrap,underline, strike, autoCapitalize,minFontSize,false);
        SpratAndroidActivity.postToUiThread(new ForegroundAppliedRunnable(SpEditText.this));
    }

    public void setNativeObjectRef__N(long nativeObjectRef) {
        nativeRef = nativeObjectRef;
        // The auto-fit reports its new size to the engine under this tag.
        setTag(R.id.abstract_view_tag, nativeObjectRef);
    }

    public void setPlaceHolderString__N(String text) {
        setHint(text);
    }

    /**
     * Public so other code can set it. onEditorAction removes it from its parent and sets it to
     * null.
     */
    public AbsoluteLayout clearButtonLayout;
    /**
     * Created once and then reused. Its parent is a wrapper AbsoluteLayout, which
     * updateClearButton moves into this field's parent.
     */
    private ImageButton clearButton;

    /**
     * After positioning, places the clear button against the new width w if the button should
     * show; otherwise it hides a visible button and restores the padding. Unlike
     * updateClearButton, this check does not require focus.
     */
    @Override
    public void setPosition__N(int x, int y, int w, int h, int offsetX, int offsetY) {
        AndroidUI.setAbsolutePosition(SpEditText.this, x, y, w, h);
        if (clearButtonEnabled == true && getText().length() > 0) {
            // Computed once and shared by all instances. Example: a drawable with minimum width 32
            // gives a padding of 8 and a stored width of 40.
            if(clearButtonWidth == 0) {
                clearButtonWidth = this.activity.getResources().getDrawable(R.drawable.abs__ic_clear).getMinimumWidth();
                clearButtonPadding = clearButtonWidth / 4;
                clearButtonWidth += clearButtonPadding;
            }

            AbsoluteLayout buttonLayout = new AbsoluteLayout(activity);
            buttonLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
            buttonLayout.setId(activity.nextViewId());

            if (clearButton == null) {
                clearButton = new ImageButton(activity);
                clearButton.setImageResource(R.drawable.abs__ic_clear);
                clearButton.setBackgroundDrawable(null);
            }
            // Sits flush against the right edge at x = w - clearButtonWidth, with full height.
            AbsoluteLayout.LayoutParams aP = new AbsoluteLayout.LayoutParams(clearButtonWidth, ViewGroup.LayoutParams.FILL_PARENT, w - clearButtonWidth, 0);
            aP.y = 0;
            clearButton.setLayoutParams(aP);
            if (clearButton.getParent() == null) {
                buttonLayout.addView(clearButton);
            }

            clearButton.setOnClickListener(new ClearClickListener(this));

            if (paddingAdjusted == false) {
                paddingAdjusted = true;
                savedPaddingRight = getPaddingRight();
                // Keeps the text from running under the button. With width 40 and padding 8, the
                // right padding grows by 40 - 4 = 36.
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + clearButtonWidth - clearButtonPadding / 2, getPaddingBottom());
            }
        } else if (clearButton != null && clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);
            if (paddingAdjusted == true) {
                paddingAdjusted = false;
                setPadding(getPaddingLeft(), getPaddingTop(), savedPaddingRight, getPaddingBottom());
            }
        }
    }

    public void setReturnKey__N(int type) {
        returnKeyType = type;
    }

    public void setTextValueWithoutSelectionChange__N(final String value) {
        activity.runOnUiThread(new SetTextKeepSelectionRunnable(this, value));
    }

    /**
     * Upper-cases the value before posting when the flag is set. updateClearButton runs now on the
     * caller's thread, before SetTextRunnable changes the text, so it sees the text that is still
     * shown.
     */
    @Override
    public void setTextValue__N(String value) {
        if (upperCase && value != null) {
            value = value.toUpperCase();
        }

        if (value == null || value.length() == 0) {
            updateClearButton();
        }

        activity.runOnUiThread(new SetTextRunnable(this, value));
    }

    @Override
    public void setVisible__N(boolean visible, boolean enabled, boolean noEvents) {
        AndroidUI.setEnabledState(SpEditText.this,visible,enabled,noEvents);
    }

    /**
     * Alpha is applied to the layer here, and applyBackground applies it again to the state list
     * that holds it.
     */
    private static LayerDrawable createLayerDrawable(int rgb, int borderRgb, boolean round, float alpha, float radiusX, float radiusY) {
        LayerDrawable d = AndroidUI.createRoundRectDrawable(rgb, borderRgb, radiusX, radiusY, round);
        AndroidUI.applyAlpha(d, alpha);

        return d;
    }

    /**
     * Climbs one parent at a time until it reaches an OverlayLayout. The view is expected to have
     * one above it, with every ancestor on the way a ViewGroup.
     */
    public static ViewParent findOverlayParent(View from) {
        ViewGroup vg = (ViewGroup)from.getParent();
        while (!(vg instanceof OverlayLayout)) {
            vg = (ViewGroup)vg.getParent();
        }
        return vg;
    }

    /**
     * The view must be an SpEditText, because it is cast at the end. The focused drawable is added
     * before the empty state set, since a StateListDrawable uses the first entry that matches and
     * an empty set matches every state. Clearing paddingAdjusted makes the next clear-button show
     * save this new padding instead of restoring an older value.
     */
    public static void applyBackground(View view, boolean round, float alpha, float radiusX, float radiusY, int normalRgb, int normalBorderRgb,
                                       int focusedRgb, int focusedBorderRgb, int paddingX, int paddingY) {
        StateListDrawable res = new StateListDrawable();

        LayerDrawable focused = createLayerDrawable(focusedRgb, focusedBorderRgb, round, alpha, radiusX, radiusY);
        LayerDrawable unfocused = createLayerDrawable(normalRgb, normalBorderRgb, round, alpha, radiusX, radiusY);
        res.addState(new int[] { android.R.attr.state_focused }, focused);
        res.addState(new int[] {}, unfocused);
        res.setDither(true);

        AndroidUI.applyAlpha(res, alpha);
        view.setBackgroundDrawable(res);

        view.setPadding(paddingX, paddingY, paddingX, paddingY);
        ((SpEditText)view).paddingAdjusted = false;
    }

    /**
     * Returns the shared array itself, so a write by one caller is seen by all others.
     */
    public static int[] getScratchLocation() {
        return scratchLocation;
    }

    /**
     * These static helpers read and write private fields for code outside this class, without any
     * checks.
     */
    public static LinearLayout parentLayoutOf(SpEditText editText) {
        return editText.parentLayout;
    }

    public static void storeHintText(SpEditText editText, String text) {
        editText.hintText = text;
    }

    public static void storeBlockNativeNotify(SpEditText editText, boolean block) {
        editText.blockNativeNotify = block;
    }

    public static long nativeChangeRefOf(SpEditText editText) {
        return editText.nativeChangeRef;
    }

    public static void storeMinLength(SpEditText editText, int length) {
        editText.minLength = length;
    }

    public static void storeLastText(SpEditText editText, String text) {
        editText.lastText = text;
    }

    public static void storeSilentUpdate(SpEditText editText, boolean silent) {
        editText.silentUpdate = silent;
    }

    public static long nativeFocusRefOf(SpEditText editText) {
        return editText.nativeFocusRef;
    }

    public static void storeMinValue(SpEditText editText, int value) {
        editText.minValue = value;
    }

    public static void storeUpperCase(SpEditText editText, boolean enable) {
        editText.upperCase = enable;
    }

    public static void storeMaxValue(SpEditText editText, int value) {
        editText.maxValue = value;
    }

    public static void storeFocusOnStart(SpEditText editText, boolean focus) {
        editText.focusOnStart = focus;
    }

    public static boolean blockNativeNotifyOf(SpEditText editText) {
        return editText.blockNativeNotify;
    }

    public static void storeImeAction(SpEditText editText, int action) {
        editText.imeAction = action;
    }

    public static boolean upperCaseOf(SpEditText editText) {
        return editText.upperCase;
    }

    public static int inputTypeOf(SpEditText editText) {
        return editText.inputType;
    }

    public static void storeInputType(SpEditText editText, int type) {
        editText.inputType = type;
    }

    public static String hintTextOf(SpEditText editText) {
        return editText.hintText;
    }

    public static void storeMaxLength(SpEditText editText, int length) {
        editText.maxLength = length;
    }

    public static void refreshClearButton(SpEditText editText) {
        editText.updateClearButton();
    }

    public static String lastTextOf(SpEditText editText) {
        return editText.lastText;
    }

    public static boolean dirtyOf(SpEditText editText) {
        return editText.dirty;
    }

    public static int imeActionOf(SpEditText editText) {
        return editText.imeAction;
    }

    public static long nativeRefOf(SpEditText editText) {
        return editText.nativeRef;
    }

    /**
     * Subject to the same suppression flags as notifyNativeChange.
     */
    public static void sendNativeChange(SpEditText editText) {
        editText.notifyNativeChange();
    }

    public static int maxLengthOf(SpEditText editText) {
        return editText.maxLength;
    }

    public static long nativeSelectionRefOf(SpEditText editText) {
        return editText.nativeSelectionRef;
    }

    public static void clearDirty(SpEditText editText) {
        editText.dirty = false;
    }

    public static int returnKeyTypeOf(SpEditText editText) {
        return editText.returnKeyType;
    }

    public static void clearForegroundPending(SpEditText editText) {
        editText.foregroundPending = false;
    }

    /**
     * Shows the button when it is enabled, the field is focused and the text is non-empty;
     * otherwise it hides a visible button. The first show builds the button inside its own
     * AbsoluteLayout. If the field has a parent, each show then moves that wrapper into the parent
     * and gives it the field's x, y, width and height, so the button overlays the field's right
     * edge. The field's layout params must be AbsoluteLayout.LayoutParams.
     */
    private void updateClearButton() {

        if (clearButton != null) {
            System.out.println("---------------------------------- update clear button is called " + "text: " + getText() + " visible: " + clearButton.getVisibility());
        }

        if (clearButtonEnabled == true && hasFocus() == true && getText().length() > 0) {

            if(clearButtonWidth == 0) {
                clearButtonWidth = this.activity.getResources().getDrawable(R.drawable.abs__ic_clear).getMinimumWidth();
                clearButtonPadding = clearButtonWidth / 4;
                clearButtonWidth += clearButtonPadding;
            }

            if (clearButton == null) {
                AbsoluteLayout buttonLayout = new AbsoluteLayout(activity);
                // The button's x is fixed here from the width at creation time; later shows update
                // only the wrapper's bounds.
                buttonLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(getWidth(), getHeight(), 0, 0));

                buttonLayout.setId(activity.nextViewId());

                clearButton = new ImageButton(activity);
                clearButton.setImageResource(R.drawable.abs__ic_clear);
                clearButton.setBackgroundDrawable(null);

                AbsoluteLayout.LayoutParams buttonLayoutParams = new AbsoluteLayout.LayoutParams(clearButtonWidth, ViewGroup.LayoutParams.FILL_PARENT, getWidth() - clearButtonWidth - 0, 0);
                buttonLayoutParams.y = 0;
                clearButton.setLayoutParams(buttonLayoutParams);
                buttonLayout.addView(clearButton);

                clearButton.setOnClickListener(new ClearClickListener(this));
            }

            if (getParent() != null) {
                ViewGroup myParent = (ViewGroup)getParent();

                AbsoluteLayout clearButtonParent = (AbsoluteLayout)clearButton.getParent();

                // The wrapper is detached first because addView throws for a view that already has
                // a parent.
                if (clearButtonParent.getParent() != null) {
                    ((ViewGroup)clearButtonParent.getParent()).removeView(clearButtonParent);
                }

                // update clear button layout
                AbsoluteLayout.LayoutParams clearButtonLayoutPos = (AbsoluteLayout.LayoutParams)clearButtonParent.getLayoutParams();
                AbsoluteLayout.LayoutParams editPos = (AbsoluteLayout.LayoutParams)getLayoutParams();

                // Changes the existing params object in place; the addView call below applies
                // them.
                clearButtonLayoutPos.x = editPos.x;
                clearButtonLayoutPos.y = editPos.y;
                clearButtonLayoutPos.width = editPos.width;
                clearButtonLayoutPos.height = editPos.height;


                clearButton.setVisibility(View.VISIBLE);

                myParent.addView(clearButtonParent);
            }

            // The right padding is saved before widening so the hide branch can restore it, and
            // the flag keeps repeated shows from adding the width more than once.
            if (paddingAdjusted == false) {
                paddingAdjusted = true;
                savedPaddingRight = getPaddingRight();
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + clearButtonWidth - clearButtonPadding / 2, getPaddingBottom());
                // The new padding drops the text layout; rebuilt now, a tap that gave the focus
                // still opens the keyboard and places the cursor.
                onPreDraw();
            }
        } else if (clearButton != null && clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);

            if (paddingAdjusted == true) {
                paddingAdjusted = false;
                setPadding(getPaddingLeft(), getPaddingTop(), savedPaddingRight, getPaddingBottom());
            }
        }
    }
    /**
     * Reports nothing while any suppression flag is set. Otherwise it sends the current text to
     * the native side and then event 14 if that ref is registered. A failing native call does not
     * stop event 14 from being sent.
     */
    private void notifyNativeChange() {
        if (blockNativeNotify || foregroundPending || silentUpdate) {
            return;
        }

        try {
            onNativeTextChanged(nativeRef, getTextValue__N());
        } catch(Exception e) {
            // does not matter
        }

        if (enterKeyNativeRef != 0) {
            activity.sendNativeEvent(14, enterKeyNativeRef);
        }
    }
}
