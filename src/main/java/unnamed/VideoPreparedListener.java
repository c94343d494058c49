/*
 * When the player is ready, stores it on the page view, attaches the view's size listener to it,
 * then focuses and redraws the view.
 */
package unnamed;

import android.media.MediaPlayer;

final class VideoPreparedListener
    implements android.media.MediaPlayer.OnPreparedListener
{
    final PageView videoView;

    VideoPreparedListener(PageView pageview)
    {
        videoView = pageview;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer)
    {
        videoView.player = mediaplayer;
        videoView.player.setOnVideoSizeChangedListener(videoView.sizeListener);
        videoView.requestFocus();
        videoView.invalidate();
    }
}
