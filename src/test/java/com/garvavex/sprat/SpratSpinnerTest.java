package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import enginestub.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SpratSpinner;

@RunWith(RobolectricTestRunner.class)
public class SpratSpinnerTest {
    private A a;
    private SpratSpinner spinner;

    @Before
    public void setUp() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AbsoluteLayout page = new AbsoluteLayout(a);
        a.setContentView(page);
        spinner = new SpratSpinner(a);
        spinner.enableTouch__N(true, true);
        spinner.enableEvent__N(31, 14);
        spinner.setPosition__N(0, 0, 200, 40, 0, 0);
        page.addView(spinner);
    }

    private List<Engine.Call> events() {
        shadowOf(Looper.getMainLooper()).idle();
        return Engine.calls("SpratAndroidActivity.nativeEvent");
    }

    @Test
    public void optionsFromTheEngineStayQuietAndTheUsersChoiceIsReported() {
        spinner.prepareIndexChangesComesFromDataSet__N();
        spinner.setOptions__N(new String[] { "red", "green", "blue" });
        assertEquals(0, events().size());
        spinner.clearIndexChangesComesFromDataSet__N();
        assertEquals("0", spinner.getTextValue__N());
        spinner.setTextValue__N("2");
        List<Engine.Call> ev = events();
        assertEquals(1, ev.size());
        assertEquals(14, ev.get(0).args[0]);
        assertEquals(31L, ev.get(0).args[2]);
        assertEquals(2, spinner.getSelectedItemPosition__N());
        assertEquals("blue", ((TextView) spinner.getSelectedView()).getText().toString());
        spinner.setTextValue__N("not a number");
        assertEquals("2", spinner.getTextValue__N());
    }

    @Test
    public void theSameImagesSetAgainKeepTheirSize() throws Exception {
        File png = new File(a.getFilesDir(), "arrow.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        spinner.setImages__N(1f, 0, 0, png.getAbsolutePath(), null, null, null, false, 0);
        // The second call loads nothing new; the 40 px height still scales the 20 x 10 image.
        spinner.setImages__N(1f, 0, 0, png.getAbsolutePath(), null, null, null, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 + 80, spinner.getPaddingRight());
    }
}
