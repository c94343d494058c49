/*
 * On a MediaPlayer error, ends the timed "AudioPlaying" event and posts result 6 with the start
 * time, at most once per guard array. The one-element boolean array is passed in by whoever builds
 * the listener, so that code can share and see the same flag.
 */
package unnamed;

import android.media.MediaPlayer;

import com.garvavex.sprat.SpratAndroidActivity;

public final class AudioErrorListener implements MediaPlayer.OnErrorListener {
    final SpratAndroidActivity activity;
    private final boolean[] handled;
    private final long startTime;

    public AudioErrorListener(SpratAndroidActivity activity, boolean[] handled, long startTime) {
        this.activity = activity;
        this.handled = handled;
        this.startTime = startTime;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The first error sets the flag and reports. Later errors that see the same array set only
        // return true and post nothing.
        if (!handled[0]) {
            handled[0] = true;
            this.activity.flurryEndTimedEvent__N("AudioPlaying");
            this.activity.postResult(6, startTime);
        }
        // Handled: MediaPlayer then does not also call the completion listener, which would post
        // result 6 again.
        return true;
    }
}
