/*
 * A view that holds one java.util.Date, shows it as text built from a format of Y, M and D
 * letters, and opens a date dialog when a touch ends or pick__N is called. setProperties__N sets
 * the format and the min/max limits, so it must run before any text method or picker call. The
 * limits are six ints where -1 means unset, and showPicker turns them into day-bounded Calendars.
 * While firstShow is true, date and text changes do not reach the label. Static accessors at the
 * end let helper classes read and write the private state.
 */
package com.garvavex.sprat;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.Date;

import unnamed.CalendarPickerDialog;
import unnamed.DateSetListener;
import unnamed.DelayedPickerTask;
import unnamed.ImagesTask;
import unnamed.LabelTextView;
import unnamed.LegacyDatePickerDialog;
import unnamed.LegacyDateSetListener;
import unnamed.TouchHandler;

public class SpDatePicker extends AbsoluteLayout implements com.garvavex.sprat.AndroidUI.WithAnimatable, com.garvavex.sprat.AndroidUI.WithBackground, com.garvavex.sprat.AndroidUI.WithBitmap, com.garvavex.sprat.AndroidUI.WithEvents, com.garvavex.sprat.AndroidUI.WithForeground, com.garvavex.sprat.AndroidUI.WithGeometry, com.garvavex.sprat.AndroidUI.WithTextString
{
    /**
     * False only when the raw format string was exactly "DD.MM.YYYY" or empty. The check happens
     * before case folding, so "dd.mm.yyyy" counts as custom.
     */
    boolean customFormat;
    private TouchHandler eventBinding;
    /**
     * Holds only uppercase Y, M and D letters after setProperties__N. Only the first occurrence of
     * each letter produces a field, and other characters are copied literally.
     */
    private String format;
    private String minDate;
    private String maxDate;
    private String tag;
    private String initialText;
    private float textSize;
    private long eventId;
    /**
     * For this and the five limits below, -1 means the part is unset. Months are zero-based as in
     * Calendar, and days and years are as written.
     */
    private int minDay;
    private int minMonth;
    private int minYear;
    private int maxDay;
    private int maxMonth;
    private int maxYear;
    private boolean visible;
    private boolean touchEnabled;
    /**
     * While true, setDate and setTextValue__N leave the label alone, and setProperties__N writes
     * the caller's text instead.
     */
    private boolean firstShow = true;
    private int displayMode = 0;
    private SpratAndroidActivity activity;
    /**
     * Passed to the native setFirstShow. It stays 0 until setNativeObjectRef__N runs.
     */
    private long nativeObjectRef;
    private Date date;
    private LabelTextView textView;
    private ImageView imageView;

    public SpDatePicker(SpratAndroidActivity activity)
    {
        super(activity);
        this.activity = activity;
        this.nativeObjectRef = 0L;
        this.date = new Date();
        this.textView = new LabelTextView(this.activity);
        this.imageView = new ImageView(this.activity);
    }

    /**
     * Only prepends zeros, so longer values are kept whole. For example, (7, 2) gives "07" and
     * (12345, 4) gives "12345".
     */
    private static String zeroPad(int value, int width)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(value);
        while (buffer.length() < width)
            buffer.insert(0, '0');
        return buffer.toString();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.activity.runOnUiThread(new DelayedPickerTask(this, width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled;
        // The touch is consumed only when the view is both visible and touch-enabled. Otherwise it
        // returns false, so the event is not handled here.
        if ((this.visible) && (this.touchEnabled))
        {
            // The dialog opens on finger lift with the held date preselected, and the superclass
            // still sees the event.
            if (event.getAction() == MotionEvent.ACTION_UP)
                showPicker(this.date);
            handled = super.onTouchEvent(event);
        }
        else
        {
            handled = false;
        }
        return handled;
    }

    // Reads up to three numeric parts of the text in the order given by the format into the min or max limits
    private void parseDate(String text, boolean isMin)
    {
        // Null or blank text leaves the limits at -1, as reset by setProperties__N.
        if ((text != null) && (text.trim().length() != 0))
        {
            String[] parts = new String[3];
            StringBuffer digits = new StringBuffer();
            int count = 0;
            // Digit runs are split by any non-digit. The second check closes a run that reaches
            // the last character. For example, "2030-12-31" gives "2030", "12" and "31", and a
            // fourth run is dropped.
            for (int j = 0; j < text.length(); j++)
            {
                char ch = text.charAt(j);
                if (Character.isDigit(ch))
                {
                    digits.append(ch);
                }
                else if ((digits.length() > 0) && (count < parts.length))
                {
                    parts[count] = digits.toString();
                    digits.delete(0, digits.length());
                    count++;
                }
                if ((digits.length() > 0) && (j == text.length() - 1) && (count < parts.length))
                {
                    parts[count] = digits.toString();
                    digits.delete(0, digits.length());
                    count++;
                }
            }
            // Missing parts become the marker "today", which takes the current Calendar field
            // below. So "2030" alone, under format YYYY-MM-DD, limits to the current month and day
            // of 2030.
            for (int k = 0; k < parts.length; k++)
            {
                if (parts[k] == null)
                    parts[k] = "today";
            }
            boolean yearDone = false;
            boolean monthDone = false;
            boolean dayDone = false;
            int partIndex = 0;
            // Parts are consumed in the order the first Y, M and D appear in the format. For
            // example, "DD.MM.YYYY" with "31.12.2030" sets day 31, month 11 and year 2030. A run
            // too large for an int makes Integer.parseInt throw out of this method.
            for (int pos = 0; pos < this.format.length(); pos++)
            {
                char ch = this.format.charAt(pos);
                if ((ch == 'Y') && (!yearDone))
                {
                    if (partIndex < parts.length)
                    {
                        int year;
                        if (parts[partIndex].equals("today"))
                            year = Calendar.getInstance().get(1);
                        else
                            year = Integer.parseInt(parts[partIndex]);
                        if (isMin)
                            this.minYear = year;
                        else
                            this.maxYear = year;
                        partIndex++;
                    }
                    yearDone = true;
                }
                if ((ch == 'M') && (!monthDone))
                {
                    if (partIndex < parts.length)
                    {
                        int month;
                        if (parts[partIndex].equals("today"))
                            month = Calendar.getInstance().get(2);
                        else
                            month = Integer.parseInt(parts[partIndex]) - 1;
                        if (isMin)
                            this.minMonth = month;
                        else
                            this.maxMonth = month;
                        partIndex++;
                    }
                    monthDone = true;
                }
                if ((ch == 'D') && (!dayDone))
                {
                    if (partIndex < parts.length)
                    {
                        int day;
                        if (parts[partIndex].equals("today"))
                            day = Calendar.getInstance().get(5);
                        else
                            day = Integer.parseInt(parts[partIndex]);
                        if (isMin)
                            this.minDay = day;
                        else
                            this.maxDay = day;
                        partIndex++;
                    }
                    dayDone = true;
                }
            }
        }
    }

    private void showPicker(Date current)
    {
        Calendar selected = Calendar.getInstance();
        selected.setTime(current);
        selected.get(1);
        Calendar maxCalendar = null;
        // The upper limit is built only when some max part is set. Unset parts keep today's
        // values, so with only maxMonth 11 set on 10 May 2024, the limit is 10 December 2024.
        if ((this.maxDay != -1) || (this.maxMonth != -1) || (this.maxYear != -1))
        {
            Calendar limit = Calendar.getInstance();
            boolean failed;
            if (this.maxYear != -1)
            {
                failed = true;
                try
                {
                    limit.set(1, this.maxYear);
                    failed = false;
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                failed = false;
            }
            if (this.maxMonth != -1)
            {
                try
                {
                    limit.set(2, this.maxMonth);
                }
                catch (Exception e)
                {
                    failed = true;
                }
            }
            if (this.maxDay != -1)
            {
                try
                {
                    limit.set(5, this.maxDay);
                }
                catch (Exception e)
                {
                    failed = true;
                }
            }
            // The limit is pushed to 23:59:59.999 so the whole last day stays selectable. If any
            // set failed, no max is passed.
            if (!failed)
            {
                limit.set(11, 23);
                limit.set(12, 59);
                limit.set(13, 59);
                limit.set(14, 999);
                maxCalendar = limit;
            }
        }
        Calendar minCalendar = null;
        // The lower limit is built in the same way as the upper one, with unset parts taken from
        // today.
        if ((this.minDay != -1) || (this.minMonth != -1) || (this.minYear != -1))
        {
            Calendar limit = Calendar.getInstance();
            boolean failed;
            if (this.minYear != -1)
            {
                failed = true;
                try
                {
                    limit.set(1, this.minYear);
                    failed = false;
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                failed = false;
            }
            if (this.minMonth != -1)
            {
                try
                {
                    limit.set(2, this.minMonth);
                }
                catch (Exception e)
                {
                    failed = true;
                }
            }
            if (this.minDay != -1)
            {
                try
                {
                    limit.set(5, this.minDay);
                }
                catch (Exception e)
                {
                    failed = true;
                }
            }
            if (!failed)
            {
                // The lower limit starts at midnight so the whole first day counts.
                limit.set(11, 0);
                limit.set(12, 0);
                limit.set(13, 0);
                limit.set(14, 0);
                minCalendar = limit;
            }
        }
        // Below Ice Cream Sandwich the legacy dialog is used. Newer versions also get customFormat
        // and displayMode. Either limit may be null when unset or failed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            new LegacyDatePickerDialog(this.activity, this.format, new LegacyDateSetListener(this, maxCalendar, minCalendar), selected, minCalendar, maxCalendar).show();
        else
            new CalendarPickerDialog(this, this.activity, selected, minCalendar, maxCalendar, this.format, this.customFormat, this.displayMode, new DateSetListener(this)).show();
    }

    public final Date getDate()
    {
        return this.date;
    }

    /**
     * Keeps the caller's object itself, and setTextValue__N later mutates it in place. The label
     * is refreshed only after the first show.
     */
    public final void setDate(Date date)
    {
        this.date = date;
        if (!this.firstShow)
            this.textView.setText(getTextValue__N());
    }

    @Override
    public void animate__N(long objectId, String id, String color, int hash, int ease, long duration)
    {
        AndroidUI.queueColorUpdate(this, objectId, id, color, hash, ease, duration);
    }

    @Override
    public void enableEvent__N(long handlerRef, int eventType)
    {
        // Event type 14 only records handlerRef, which getEventId reads. Any other type goes
        // through AndroidUI.handleTouch, whose returned binding replaces the stored one.
        if (eventType == 14)
            this.eventId = handlerRef;
        else
            this.eventBinding = AndroidUI.handleTouch(this.activity, this, this.eventBinding, handlerRef, eventType);
    }

    @Override
    public void enableTouch__N(boolean visible, boolean touchEnabled)
    {
        // These flags are what onTouchEvent checks, and the handler is set up only when both are
        // true.
        this.touchEnabled = touchEnabled;
        this.visible = visible;
        this.eventBinding = AndroidUI.setupTouchHandler(this, this.eventBinding, visible && touchEnabled);
    }

    @Override
    public String getTextValue__N()
    {
        // Requires format to be set. For 5 March 2024 and "DD.MM.YYYY", it gives "05.03.2024", and
        // the repeated D, M and Y letters add nothing.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.date);
        StringBuffer buffer = new StringBuffer();
        boolean dayDone = false;
        boolean monthDone = false;
        boolean yearDone = false;
        for (int i = 0; i < this.format.length(); i++)
        {
            char ch = this.format.charAt(i);
            // This is an else-if chain, so a letter already emitted falls through. The check below
            // still keeps it from being copied as text.
            if ((ch == 'Y') && (!yearDone))
            {
                buffer.append(zeroPad(calendar.get(1), 4));
                yearDone = true;
            }
            else if ((ch == 'D') && (!dayDone))
            {
                buffer.append(zeroPad(calendar.get(5), 2));
                dayDone = true;
            }
            else if ((ch == 'M') && (!monthDone))
            {
                // Calendar months are zero-based, so March (2) is shown as "03".
                buffer.append(zeroPad(1 + calendar.get(2), 2));
                monthDone = true;
            }
            if ((ch != 'Y') && (ch != 'D') && (ch != 'M'))
                buffer.append(ch);
        }
        return buffer.toString();
    }

    public void pick__N()
    {
        // Opens the same dialog as a touch-up, without checking visibility or touch flags.
        showPicker(this.date);
    }

    @Override
    public void setBackground__N(boolean gradient, float cornerRadius, float borderWidth, float opacity, int color, int secondColor, int shadowColor, int shadowSize, int borderColor, int borderStyle)
    {
        AndroidUI.queueBackground(this, color, secondColor, gradient, cornerRadius, borderWidth, opacity, borderColor, borderStyle);
    }

    public void setDisplayMode__N(int displayMode)
    {
        this.displayMode = displayMode;
    }

    @Override
    public void setForeground__N(String fontName, String fontPath, int color, int alignment, int shadowColor, int padding, float fontSize, float lineSpacing, boolean wordWrap, boolean underline, boolean strikeThrough, boolean shadow, boolean italic, boolean bold, boolean autoSize, float minFontSize, boolean multiline)
    {
        Typeface typeface = this.activity.getTypeface(fontName, fontPath, bold, italic);
        // Bold and italic are folded into the typeface, and wordWrap and multiline are passed as
        // false whatever the caller gives.
        AndroidUI.queueAutoFontSize(this.textView, typeface, color, alignment, shadowColor, padding, fontSize, lineSpacing, false, underline, strikeThrough, shadow, autoSize, minFontSize, false);
    }

    @Override
    public void setImages__N(float scale, int width, int height, String image, String pressedImage, String disabledImage, String selectedImage, boolean tiled, int mode)
    {
        // Only the normal image, scale and height are passed on, and the pressed, disabled and
        // selected images are ignored.
        SpratAndroidActivity.postTask(new ImagesTask(this, image, scale, height));
    }

    public void setNativeObjectRef__N(long nativeObjectRef)
    {
        this.nativeObjectRef = nativeObjectRef;
    }

    @Override
    public void setPosition__N(int x, int y, int width, int height, int offsetX, int offsetY)
    {
        AndroidUI.setAbsolutePosition(this, x, y, width, height);
    }

    public void setProperties__N(String text, String dateFormat, String minDate, String maxDate, String tag, boolean firstShow)
    {
        // An empty or null format falls back to "DD.MM.YYYY", which is not custom.
        if ((dateFormat != null) && (dateFormat.length() != 0))
        {
            if (dateFormat.equals("DD.MM.YYYY"))
                this.customFormat = false;
            else
                this.customFormat = true;
        }
        else
        {
            dateFormat = "DD.MM.YYYY";
            this.customFormat = false;
        }
        StringBuffer buffer = new StringBuffer();
        // Folds lowercase d, m and y to uppercase so every format reader matches only 'Y', 'M' and
        // 'D'. All other characters are kept.
        for (int i = 0; i < dateFormat.length(); i++)
        {
            char ch = dateFormat.charAt(i);
            switch (ch)
            {
                case 'd':
                    ch = 'D';
                    break;
                case 'm':
                    ch = 'M';
                    break;
                case 'y':
                    ch = 'Y';
                    break;
                default:
                    break;
            }
            buffer.append(ch);
        }
        String str = buffer.toString();
        // Limits are reset before parsing so that bounds from an earlier call do not survive when
        // the new min or max is blank.
        this.minDay = -1;
        this.minMonth = -1;
        this.minYear = -1;
        this.maxDay = -1;
        this.maxMonth = -1;
        this.maxYear = -1;
        // The format is assigned before parseDate because parseDate reads this.format to order the
        // parts.
        this.format = str;
        this.minDate = minDate;
        this.maxDate = maxDate;
        parseDate(this.minDate, true);
        parseDate(this.maxDate, false);
        this.tag = tag;
        this.firstShow = firstShow;
        // Tells the native side whether the first show is pending, using the reference set by
        // setNativeObjectRef__N.
        setFirstShow(this.nativeObjectRef, firstShow);
        // Text is written straight to the label only for the first show. Later calls leave the
        // label unchanged.
        if ((text != null) && (firstShow))
            this.textView.setText(text);
    }

    @Override
    public void setTextValue__N(String text)
    {
        // Splits digit runs exactly as parseDate does, and missing parts become "today". Text must
        // not be null.
        String[] parts = new String[3];
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        for (int j = 0; j < text.length(); j++)
        {
            char ch = text.charAt(j);
            if (Character.isDigit(ch))
            {
                buffer.append(ch);
            }
            else if ((buffer.length() > 0) && (count < parts.length))
            {
                parts[count] = buffer.toString();
                buffer.delete(0, buffer.length());
                count++;
            }
            if ((buffer.length() > 0) && (j == text.length() - 1) && (count < parts.length))
            {
                parts[count] = buffer.toString();
                buffer.delete(0, buffer.length());
                count++;
            }
        }
        for (int k = 0; k < parts.length; k++)
        {
            if (parts[k] == null)
                parts[k] = "today";
        }
        // Reuses the buffer to build the display string from the parsed values in format order.
        buffer.delete(0, buffer.length());
        boolean monthDone = false;
        boolean yearDone = false;
        boolean dayDone = false;
        int partIndex = 0;
        // The java.util.Date setters run in format order on the date already held. The day is
        // parked at 1 meanwhile and set last (the held one when the format has none), so a day
        // that does not fit the old month, or the old day the new month, rolls nothing over.
        int finalDay = this.date.getDate();
        this.date.setDate(1);
        for (int i = 0; i < this.format.length(); i++)
        {
            char ch = this.format.charAt(i);
            if ((ch == 'Y') && (!yearDone))
            {
                if (partIndex < parts.length)
                {
                    int year;
                    if (parts[partIndex].equals("today"))
                        year = Calendar.getInstance().get(1);
                    else
                        year = Integer.parseInt(parts[partIndex]);
                    try
                    {
                        // java.util.Date counts years from 1900, so 2024 is stored as 124.
                        this.date.setYear(year - 1900);
                    }
                    catch (Exception e)
                    {
                        this.date.setYear(Calendar.getInstance().get(1) - 1900);
                    }
                    // The label shows the parsed numbers padded, not values read back from the
                    // date. For example, "5/3/2024" with "DD.MM.YYYY" shows "05.03.2024".
                    buffer.append(zeroPad(year, 4));
                    partIndex++;
                }
                yearDone = true;
            }
            if ((ch == 'M') && (!monthDone))
            {
                if (partIndex < parts.length)
                {
                    int month;
                    if (parts[partIndex].equals("today"))
                        month = Calendar.getInstance().get(2);
                    else
                        month = Integer.parseInt(parts[partIndex]) - 1;
                    try
                    {
                        this.date.setMonth(month);
                    }
                    catch (Exception e)
                    {
                        this.date.setMonth(Calendar.getInstance().get(2));
                    }
                    // The month is shown 1-based, undoing the minus one above.
                    buffer.append(zeroPad(1 + month, 2));
                    partIndex++;
                }
                monthDone = true;
            }
            if ((ch == 'D') && (!dayDone))
            {
                if (partIndex < parts.length)
                {
                    int day;
                    if (parts[partIndex].equals("today"))
                        day = Calendar.getInstance().get(5);
                    else
                        day = Integer.parseInt(parts[partIndex]);
                    // Remembered so the day is applied after the month and year, as the comment
                    // above explains.
                    finalDay = day;
                    try
                    {
                        this.date.setDate(day);
                    }
                    catch (Exception e)
                    {
                        this.date.setDate(Calendar.getInstance().get(5));
                    }
                    buffer.append(zeroPad(day, 2));
                    partIndex++;
                }
                dayDone = true;
            }
            if ((ch != 'Y') && (ch != 'M') && (ch != 'D'))
                buffer.append(ch);
        }
        this.date.setDate(finalDay);
        // Before the first show ends, only the date changes and the label stays as is.
        if (!this.firstShow)
            AndroidUI.queueText(this.textView, buffer.toString());
    }

    @Override
    public void setVisible__N(boolean animate, boolean visible, boolean enabled)
    {
        // Only visibility is stored for onTouchEvent, and enabled does not change touchEnabled.
        this.visible = visible;
        AndroidUI.setEnabledState(this, animate, visible, enabled);
    }

    /**
     * This and the static accessors below let other classes reach private state without instance
     * methods.
     */
    public static SpratAndroidActivity getActivity(SpDatePicker picker)
    {
        return picker.activity;
    }

    /**
     * The body lives in native code, and it receives nativeObjectRef as set by
     * setNativeObjectRef__N.
     */
    public static native void setFirstShow(long nativeRef, boolean firstShow);

    public static void setTextSize(SpDatePicker picker, float textSize)
    {
        picker.textSize = textSize;
    }

    public static boolean stringEquals(String first, String second)
    {
        // A null-tolerant equality check that is true when both are null or the same object, and
        // false when only the first is null.
        return (first == second) || ((first != null) && (first.equals(second)));
    }

    public static void setInitialText(SpDatePicker picker, String text)
    {
        picker.initialText = text;
    }

    public static String getInitialText(SpDatePicker picker)
    {
        return picker.initialText;
    }

    public static LabelTextView getTextView(SpDatePicker picker)
    {
        return picker.textView;
    }

    public static ImageView getImageView(SpDatePicker picker)
    {
        return picker.imageView;
    }

    public static boolean isFirstShow(SpDatePicker picker)
    {
        return picker.firstShow;
    }

    public static long getNativeObjectRef(SpDatePicker picker)
    {
        return picker.nativeObjectRef;
    }

    /**
     * After this runs, setDate and setTextValue__N start updating the label.
     */
    public static void clearFirstShow(SpDatePicker picker)
    {
        picker.firstShow = false;
    }

    /**
     * Returns the handler recorded by enableEvent__N for event type 14, or 0 if none was recorded.
     */
    public static long getEventId(SpDatePicker picker)
    {
        return picker.eventId;
    }

}
