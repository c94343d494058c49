/*
 * Checks sound playback, video playback through an asset content URI, and the content provider
 * that serves those assets. Sounds are empty temp files registered with ShadowMediaPlayer, so the
 * shadow player gives them a duration and, if scheduled, an error. The tests advance the main
 * looper by set times and compare the nativeEvent calls, rendered as code@id, along with the timed
 * analytics events. The video test invokes PageView's listeners directly. The provider test builds
 * a small package file with a stored asset and gives the provider a context whose assets come from
 * it.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.flurry.android.FlurryAgent;

import enginestub.Engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.garvavex.sprat.ui.AssetVideoProvider;
import unnamed.PageView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private A a;

    @Before
    public void start() {
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens an analytics session before each test; the sound tests then check the timed events
        // recorded.
        a.flurryStartSession__N("key");
    }

    private static List<String> events() {
        List<String> r = new ArrayList<String>();
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            r.add(c.args[0] + "@" + c.args[2]);
        return r;
    }

    private File soundFile(ShadowMediaPlayer.MediaInfo info) throws Exception {
        File f = File.createTempFile("sound", ".mp3");
        // The file only needs to exist; its duration and errors come from the MediaInfo registered
        // for its path.
        new FileOutputStream(f).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), info);
        return f;
    }

    @Test
    public void aSoundPlaysToItsEnd() throws Exception {
        // MediaInfo(1000, 0) gives a 1000 ms sound with no preparation delay.
        File f = soundFile(new ShadowMediaPlayer.MediaInfo(1000, 0));
        a.playSound__N(f.getAbsolutePath(), 21L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms in, the sound is still playing and nothing is reported.
        assertTrue(events().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // By 1100 ms it has ended and reports code 6 for id 21.
        assertEquals("[6@21]", events().toString());
        FlurryAgent.Event e = FlurryAgent.getEvents().get(0);
        assertEquals("AudioPlaying", e.name);
        // The playback is logged as a timed analytics event with a non-negative duration.
        assertTrue(e.timed && e.duration >= 0);
    }

    @Test
    public void aSoundCutShortByTheNextStillGetsItsResult() throws Exception {
        File f = soundFile(new ShadowMediaPlayer.MediaInfo(1000, 0));
        a.playSound__N(f.getAbsolutePath(), 24L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A second sound starts 300 ms into the first.
        a.playSound__N(f.getAbsolutePath(), 25L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The interrupted sound still reports 6 for id 24 before the second reports 6 for id 25,
        // and each logs its own analytics event.
        assertEquals("[6@24, 6@25]", events().toString());
        for (FlurryAgent.Event e : FlurryAgent.getEvents())
            assertTrue(e.name, e.duration >= 0);
        assertEquals(2, FlurryAgent.getEvents().size());
    }

    @Test
    public void aFailingSoundReportsOnce() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Playback fails 300 ms in.
        info.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        a.playSound__N(soundFile(info).getAbsolutePath(), 22L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.playSound__N("sounds/missing.mp3", 23L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The failing sound and the missing file each report 6 exactly once, for 22 and 23.
        assertEquals("[6@22, 6@23]", events().toString());
    }

    @Test
    public void aVideoAssetPlaysThroughTheProviderAndReportsItsEnd() throws Exception {
        PageView video = new PageView(a);
        video.play__N("clips/intro.mp4", 5L);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView shadow = shadowOf(video);
        // The asset path becomes a content URI under the asset video authority with the same path.
        assertEquals("content://com.garvavex.sprat.assetvideo/clips/intro.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        shadow.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadow.getOnCompletionListener().onCompletion(null);
        // The error reports 33 and the completion reports 6, both for id 5, in that order.
        assertEquals("[33@5, 6@5]", events().toString());
    }

    @Test
    public void theProviderServesAssetsByContentUri() throws Exception {
        // An app package holding one stored (uncompressed) asset, as openFd needs.
        File apk = File.createTempFile("assets", ".apk");
        byte[] clip = {1, 2, 3, 4, 5};
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        ZipEntry entry = new ZipEntry("assets/clips/intro.mp4");
        // A stored entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // rejects it.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(clip.length);
        CRC32 crc = new CRC32();
        crc.update(clip);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(clip);
        zip.close();
        // The AssetManager constructor and addAssetPath are not public SDK API, so they are
        // reached by reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        final AssetManager appAssets = assets;
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.garvavex.sprat.assetvideo";
        AssetVideoProvider provider = new AssetVideoProvider();
        // The wrapper's getAssets returns the manager over the test package for the provider to
        // read from.
        provider.attachInfo(new ContextWrapper(a) {
            @Override
            public AssetManager getAssets() {
                return appAssets;
            }
        }, info);

        AssetFileDescriptor fd = provider.openAssetFile(Uri.parse("content://com.garvavex.sprat.assetvideo/clips/intro.mp4"), "r");
        // The descriptor covers exactly the five stored bytes.
        assertEquals(clip.length, fd.getLength());
        try {
            // An asset not in the package throws FileNotFoundException.
            provider.openAssetFile(Uri.parse("content://com.garvavex.sprat.assetvideo/clips/outro.mp4"), "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
