package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.AbsoluteLayout;
import android.widget.VideoView;

import com.garvavex.sprat.SpratAndroidActivity;

import java.io.File;

/**
 * The video view of a page. The page attaches it when shown: playback the engine started goes on.
 * A page that is replaced or removed pauses it (OverlayLayout.stopNestedAnimations).
 */
public class PageView extends VideoView
{
    final SpratAndroidActivity activity;
    long eventId;
    MediaPlayer player;
    final VideoSizeListener sizeListener;
    OverlayLayout overlay;
    private boolean playing;

    public PageView(SpratAndroidActivity activity)
    {
        super(activity);
        this.activity = activity;
        sizeListener = new VideoSizeListener(this);
        setOnPreparedListener(new VideoPreparedListener(this));
        setOnCompletionListener(new VideoCompletionListener(this));
        setOnErrorListener(new VideoErrorListener(this));
    }

    final void setPlaying(boolean playing)
    {
        this.playing = playing;
    }

    public final void attach()
    {
        if (getParent() instanceof OverlayLayout)
            overlay = (OverlayLayout) getParent();
        if (playing && !isPlaying())
            start();
    }

    /** The end of its page's show (OverlayLayout.hideChildren): the video goes on as it is. */
    public final void detach()
    {
    }

    // Video, driven by the engine: event 6 when a video ends, 33 when it fails, to eventId.

    /** Plays a video file, or else the app asset of that name through AssetVideoProvider. */
    public final void play__N(final String path, long eventId)
    {
        this.eventId = eventId;
        SpratAndroidActivity.postToUiThread(new Runnable() {
            public void run() {
                if (new File(path).isFile())
                    setVideoPath(path);
                else
                    setVideoURI(Uri.parse("content://" + getContext().getPackageName() + ".assetvideo/" + path));
                setPlaying(true);
                start();
            }
        });
    }

    public final void stop__N()
    {
        SpratAndroidActivity.postToUiThread(new Runnable() {
            public void run() {
                setPlaying(false);
                stopPlayback();
            }
        });
    }

    public final void setPosition__N(int x, int y, int width, int height, int parentWidth, int parentHeight)
    {
        final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        SpratAndroidActivity.postToUiThread(new Runnable() {
            public void run() {
                setLayoutParams(params);
            }
        });
    }
}
