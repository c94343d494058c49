package com.google.android.gms.plus;

import android.view.View;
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

    protected PlusOneButton() {
        super(null);
    }
}
