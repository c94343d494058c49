/*
 * Wraps one Button labelled "+1" in a frame that sizes and places it to fill itself. The
 * constructor attaches a DefaultOnPlusOneClickListener to that child. On a click, the listener
 * reads an Intent from the child's tag. It then passes the Intent to an external listener or,
 * failing that, starts it for result from the hosting Activity with requestCode.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public final class PlusOneButton extends FrameLayout {
    View childView;
    int requestCode;

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Coordinates are relative to this view, so the child spans the full size: left 100, right
        // 300 gives width 200.
        this.childView.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View childView = this.childView;
        measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        // The frame reports exactly the child's measured size, with no padding of its own.
        setMeasuredDimension(childView.getMeasuredWidth(), childView.getMeasuredHeight());
    }

    protected PlusOneButton(Context context) {
        super(context);
        // The button is drawn by its one child, which takes the clicks.
        this.childView = new Button(context);
        ((Button) this.childView).setText("+1");
        addView(this.childView);
        DefaultOnPlusOneClickListener listener = new DefaultOnPlusOneClickListener();
        // The back reference lets the listener reach the child's tag, the context and requestCode.
        listener.plusOneButton = this;
        this.childView.setOnClickListener(listener);
    }

    /**
     * Told of a click on a +1 button, with the intent the button would start.
     */
    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    public static class DefaultOnPlusOneClickListener implements View.OnClickListener, OnPlusOneClickListener {
        private OnPlusOneClickListener externalListener;
        PlusOneButton plusOneButton;

        @Override
        public void onClick(View view)
        {
            // The tag must be an Intent or null; any other type throws ClassCastException.
            Intent intent = ((Intent) this.plusOneButton.childView.getTag());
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
            // Nothing happens when the context is not an Activity or no Intent is tagged.
            if ((context instanceof Activity) && (intent != null)) {
                ((Activity) context).startActivityForResult(intent, this.plusOneButton.requestCode);
            }
        }
    }
}
