package unnamed;

import android.media.MediaPlayer;

final class VideoSizeListener
    implements android.media.MediaPlayer.OnVideoSizeChangedListener
{
    final PageView videoView;

    VideoSizeListener(PageView pageview)
    {
        videoView = pageview;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j)
    {
        // Passes the new video width and height on to the overlay.
        videoView.overlay.sendEvent(i, j);
    }
}
