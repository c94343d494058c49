/*
 * When a MediaPlayer finishes playing, ends the activity's timed "AudioPlaying" event and posts
 * result 6, tagged with the start time the listener was built with. AudioErrorListener takes the
 * same two steps when playback fails.
 */
package unnamed;

import android.media.MediaPlayer;

import com.garvavex.sprat.SpratAndroidActivity;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final SpratAndroidActivity activity;
    private final long startTime;

    public AudioCompletionListener(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        this.activity.flurryEndTimedEvent__N("AudioPlaying");
        this.activity.postResult(6, startTime);
    }
}
