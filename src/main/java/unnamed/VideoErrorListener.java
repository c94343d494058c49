/*
 * On a player error, fires event 33 with the view's event id. Returning false makes MediaPlayer
 * also call the completion listener, if one is set.
 */
package unnamed;

import android.media.MediaPlayer;

final class VideoErrorListener
    implements android.media.MediaPlayer.OnErrorListener
{
    final PageView videoView;

    VideoErrorListener(PageView pageview)
    {
        videoView = pageview;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
        videoView.activity.fireEvent(33, videoView.eventId);
        return false;
    }
}
