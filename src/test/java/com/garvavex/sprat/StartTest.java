package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import enginestub.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void clearEngine() {
        Engine.reset();
    }

    @Test
    public void launchStartsTheEngineOnceAfterTheSplash() {
        ActivityController<A> controller = Robolectric.buildActivity(A.class).setup();
        A a = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(a, SpratAndroidActivity.getInstance());
        assertSame(a.viewAnimator.getContext(), a);
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeStart").size());
        controller.pause().resume().pause().stop().destroy();
        assertEquals(2, Engine.calls("SpratAndroidActivity.nativePause").size());
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeResume").size());
        assertEquals(1, Engine.calls("SpratAndroidActivity.nativeDestroy").size());
    }
}
