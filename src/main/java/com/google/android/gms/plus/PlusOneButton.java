package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public final class PlusOneButton extends FrameLayout {
    View childView;
    int requestCode;

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child fills the whole button, in coordinates relative to this view.
        this.childView.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View childView = this.childView;
        measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        // The button takes exactly the child's measured size.
        setMeasuredDimension(childView.getMeasuredWidth(), childView.getMeasuredHeight());
    }

    protected PlusOneButton(Context context) {
        super(context);
        // The button is drawn by its one child, which takes the clicks.
        this.childView = new Button(context);
        ((Button) this.childView).setText("+1");
        addView(this.childView);
        PlusOneButton$DefaultOnPlusOneClickListener listener = new PlusOneButton$DefaultOnPlusOneClickListener();
        listener.plusOneButton = this;
        this.childView.setOnClickListener(listener);
    }
}
