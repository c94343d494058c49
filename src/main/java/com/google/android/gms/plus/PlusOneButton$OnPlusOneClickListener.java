package com.google.android.gms.plus;

import android.content.Intent;

/**
 * Told of a click on a +1 button, with the intent the button would start.
 */
public interface PlusOneButton$OnPlusOneClickListener {
    void onPlusOneClick(Intent intent);
}
