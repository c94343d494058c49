/*
 * Checks PlusOneButton. A click on its child view starts the Intent held in the child's tag
 * through startActivityForResult with request code 0. Nothing starts when the tag is empty or when
 * the button's context is not an activity. After measure and layout, the button takes the child's
 * measured width and the child fills it from the top-left corner.
 */
package com.google.android.gms.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvavex.sprat.A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J36: a click on the +1 button starts the intent its child holds. */
@RunWith(RobolectricTestRunner.class)
public class PlusOneButtonTest {
    @Test
    public void clickStartsTheChildsIntentForResult() {
        A activity = Robolectric.buildActivity(A.class).setup().get();
        PlusOneButton button = new PlusOneButton(activity);
        button.childView.performClick();
        // The child has no tag yet, so the click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Intent plusOne = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.example.com/+1"));
        button.childView.setTag(plusOne);
        button.childView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(plusOne.getData(), started.intent.getData());
        // The started intent carries the tagged URI, with request code 0.
        assertEquals(0, started.requestCode);

        // AT_MOST 300 in both directions lets the button size itself to its child.
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        // The child's position is relative to the button, so the 10, 20 offset does not affect the
        // left and bottom checked below.
        button.layout(10, 20, 10 + button.getMeasuredWidth(), 20 + button.getMeasuredHeight());
        assertEquals(button.childView.getMeasuredWidth(), button.getMeasuredWidth());
        assertEquals(0, button.childView.getLeft());
        assertEquals(button.getMeasuredHeight(), button.childView.getBottom());
    }

    @Test
    public void clickOutsideAnActivityStartsNothing() {
        // Built on the application context rather than an activity, so there is no activity to
        // start a result from.
        PlusOneButton button = new PlusOneButton(RuntimeEnvironment.getApplication());
        button.childView.setTag(new Intent(Intent.ACTION_VIEW));
        button.childView.performClick();
        // Even with an intent in the tag, the application records no started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
