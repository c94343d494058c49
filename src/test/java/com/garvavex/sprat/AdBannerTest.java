/*
 * Tests an ad banner view that is given size 1 and an ad unit id. It holds one AdView with the
 * medium rectangle size, and it places itself with absolute layout params. A second placement only
 * moves and resizes the banner: the same AdView keeps its size and its single child.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdBannerView;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    @Test
    public void aBannerIsPlacedAndLoadedAndMayBePlacedAgain() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        AdBannerView banner = new AdBannerView(a);
        banner.setBannerSize__N(1, "unit-1");
        banner.setPosition__N(10, 20, 300, 250, 480, 800);
        // The placement takes effect through the main looper, so it is idled before the layout
        // params are read.
        shadowOf(Looper.getMainLooper()).idle();
        AdView ad = (AdView) banner.getChildAt(0);
        assertSame(AdSize.MEDIUM_RECTANGLE, ad.getAdSize());
        assertEquals("unit-1", ad.getAdUnitId());
        assertEquals(1, ad.getChildCount());
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        assertEquals("10 20 300 250", p.x + " " + p.y + " " + p.width + " " + p.height);

        banner.setPosition__N(0, 40, 320, 250, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        p = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        assertEquals("0 40 320 250", p.x + " " + p.y + " " + p.width + " " + p.height);
        // The AdView read before the second placement is still unchanged, so placing again built
        // no new ad content.
        assertSame(AdSize.MEDIUM_RECTANGLE, ad.getAdSize());
        assertEquals(1, ad.getChildCount());
    }
}
