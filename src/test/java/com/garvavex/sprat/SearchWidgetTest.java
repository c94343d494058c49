/*
 * Builds a search widget as the engine does, with handle 12 and event code 141, and checks that
 * its SearchView child is laid out and that text changes and a submit reach the engine.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.SearchView;

import enginestub.Engine;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SearchWidget;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetTest {
    @Test
    public void theSearchFieldIsShownAndReportsChangesAndSubmit() {
        Engine.reset();
        A a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        SearchWidget search = new SearchWidget(a);
        search.enableEvent__N(12, 141);
        search.setPlaceHolderString__N("Search");
        search.setPosition__N(0, 0, 300, 48, 0, 0);
        page.addView(search);
        shadowOf(Looper.getMainLooper()).idle();
        // The widget's first child is the platform SearchView, sized to 300 px by setPosition__N.
        SearchView view = (SearchView) search.getChildAt(0);
        assertTrue(view.isShown());
        assertEquals(300, view.getWidth());
        assertEquals("Search", view.getQueryHint().toString());
        // Only calls made after this reset are counted: the test expects two with code 141, then
        // one with code 143 carrying handle 12.
        Engine.reset();
        search.setQueryText__N("cats");
        view.setQuery("cats!", true);
        List<Engine.Call> ev = Engine.calls("SpratAndroidActivity.nativeEvent");
        assertEquals(3, ev.size());
        assertEquals(141, ev.get(0).args[0]);
        assertEquals(141, ev.get(1).args[0]);
        assertEquals(143, ev.get(2).args[0]);
        assertEquals(12L, ev.get(2).args[2]);
    }
}
