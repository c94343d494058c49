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
        // Sizes the view's video surface to the new video width and height.
        if (i != 0 && j != 0) {
            videoView.getHolder().setFixedSize(i, j);
            videoView.requestLayout();
        }
    }
}
