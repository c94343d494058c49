package com.garvavex.sprat;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps views and checkedStates as parallel lists. Every add or insert must touch both at the same
 * index.
 */
public class AndroidUI$DrawOrder {
    private List<View> views;

    private List<Boolean> checkedStates;

    public AndroidUI$DrawOrder() {
        this.views = new ArrayList<>();
        this.checkedStates = new ArrayList<>();
    }

    public final int size() {
        return this.views.size();
    }

    public final View getView(int index) {
        return this.views.get(index);
    }

    public final void addView(View view) {
        this.views.add(view);
        this.checkedStates.add(false);
    }

    public final void insertView(View view, int index) {
        this.views.add(index, view);
        this.checkedStates.add(index, false);
    }

    /**
     * A checked view is moved to the top. When a view is unchecked, every still-checked view is
     * re-added in list order so they stay above it. An unknown view or an unchanged state does
     * nothing.
     */
    public final void reorderView(ViewGroup parent, View view, boolean checked) {
        boolean hasChanged = false;
        for (int i = 0, c = this.views.size(); i < c; ++i) {
            if (this.views.get(i) == view) {
                if (this.checkedStates.get(i) != checked) {
                    this.checkedStates.set(i, checked);
                    hasChanged = true;
                }
                break;
            }
        }
        if (hasChanged) {
            if (!checked) {
                for (int i = 0; i < this.views.size(); ++i) {
                    if (this.checkedStates.get(i)) {
                        parent.removeView(this.views.get(i));
                        parent.addView(this.views.get(i));
                    }
                }
            } else {
                parent.removeView(view);
                parent.addView(view);
            }
        }
    }
}
