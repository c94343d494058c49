package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class PlusOneButton$DefaultOnPlusOneClickListener implements View.OnClickListener, PlusOneButton$OnPlusOneClickListener {
    private PlusOneButton$OnPlusOneClickListener externalListener;
    PlusOneButton plusOneButton;

    @Override
    public void onClick(View view)
    {
        // The intent is the child's tag; a null tag gives a null intent.
        Intent intent = ((Intent) this.plusOneButton.childView.getTag());
        // An external listener replaces the default launch entirely.
        if (this.externalListener == null) {
            this.onPlusOneClick(intent);
        } else {
            this.externalListener.onPlusOneClick(intent);
        }
    }

    @Override
    public void onPlusOneClick(Intent intent)
    {
        Context context = this.plusOneButton.getContext();
        // Launches only from an Activity context with an intent; otherwise the click does nothing.
        if ((context instanceof Activity) && (intent != null)) {
            ((Activity) context).startActivityForResult(intent, this.plusOneButton.requestCode);
        }
    }
}
