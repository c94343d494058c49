/*
 * When playback ends, fires event 6 on the activity with the page view's event id, then marks the
 * view as no longer playing.
 */
package unnamed;

import android.media.MediaPlayer;

final class VideoCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{
    final PageView videoView;

    VideoCompletionListener(PageView pageview)
    {
        videoView = pageview;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        videoView.activity.fireEvent(6, videoView.eventId);
        videoView.setPlaying(false);
    }
}
