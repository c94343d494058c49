/*
 * Sets the slider's value through SpSlider's static setter, then invalidates the slider so it is
 * redrawn for the new value.
 */
package unnamed;

import com.garvavex.sprat.SpSlider;

/**
 * Moves the slider to the engine's value.
 */
public final class ValueUpdate implements Runnable {
    final SpSlider slider;
    private final int value;

    public ValueUpdate(SpSlider slider, int value) {
        this.slider = slider;
        this.value = value;
    }

    @Override
    public final void run() {
        SpSlider.setValue(slider, value);
        slider.invalidate();
    }
}
