package unnamed;

import android.view.View;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * A view the engine draws itself. Its page tells the engine's view, through nativeView, when the
 * page is shown (attach) and when it is hidden (detach).
 */
public class NativeViewHolder extends View
{
    public final NativeView nativeView;

    public NativeViewHolder(SpratAndroidActivity activity, long handle)
    {
        super(activity);
        nativeView = new NativeView(handle);
    }

    public static final class NativeView
    {
        final long handle;

        NativeView(long handle)
        {
            this.handle = handle;
        }

        public void attach()
        {
            nativeAttach(handle);
        }

        public void detach()
        {
            nativeDetach(handle);
        }

        private static native void nativeAttach(long handle);

        private static native void nativeDetach(long handle);
    }
}
