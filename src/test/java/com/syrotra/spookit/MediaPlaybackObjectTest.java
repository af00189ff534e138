/*
 * Drives MediaPlaybackObject over Robolectric's ShadowMediaPlayer, where each path's duration or
 * load exception is registered before loadTrack and simulated time moves only when the main looper
 * is idled. The tests follow the state queries, the position and the finished listener through
 * three sequences: play, pause and seek to the end; a replay started from inside the listener; and
 * a failed load after a good one.
 */
package com.syrotra.spookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackObjectTest {
    private static final String TRACK = "/sdcard/track.wav";
    private static final String MISSING = "/sdcard/missing.wav";

    /**
     * Advances the simulated clock by millis, so playback time passes without any real waiting.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsPausesSeeksAndTellsWhenFinished() throws IOException {
        // A 3000 ms track with zero preparation delay, so loadTrack leaves it prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlaybackObject player = new MediaPlaybackObject();
        // A one-element array so the lambda can bump the count.
        int[] finished = {0};
        player.setOnFinishedListener(mpo -> finished[0]++);

        player.loadTrack(TRACK);
        assertTrue(player.isStopped());
        assertEquals(3000, player.getDuration());
        player.play();
        play(1000);
        player.pause();
        assertTrue(player.isPaused());
        assertEquals(1000, player.getPosition());
        // Playback resumes at 2500 of 3000 ms, so 600 ms runs 100 ms past the end: completion
        // fires exactly once and the player ends stopped.
        player.seek(2500);
        player.play();
        play(600);
        assertEquals(1, finished[0]);
        assertTrue(player.isStopped());

        // After finishing, the track stays loaded and play starts it again.
        player.play();
        assertTrue(player.isPlaying());
    }

    @Test
    public void finishedListenerCanPlayTheTrackAgain() throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlaybackObject player = new MediaPlaybackObject();
        // At 1000 ms the listener rewinds and restarts the track, so after 1100 ms it is playing
        // again at position 100.
        player.setOnFinishedListener(mpo -> {
            mpo.seek(0);
            mpo.play();
        });
        player.loadTrack(TRACK);
        player.play();
        play(1100);
        assertTrue(player.isPlaying());
        assertEquals(100, player.getPosition());
        player.pause();
        assertTrue(player.isPaused());
    }

    @Test
    public void pauseBeforeLoadDoesNothingAndFailedLoadLeavesPlayerNotReady() throws IOException {
        MediaPlaybackObject player = new MediaPlaybackObject();
        // Before any load, pause must neither throw nor change state.
        player.pause();
        assertFalse(player.isPaused());
        assertFalse(player.isReady());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // loadTrack on MISSING rethrows this exception.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MISSING), new FileNotFoundException(MISSING));
        // The good load comes first, so the checks below show that a failed load also drops the
        // previously loaded track.
        player.loadTrack(TRACK);
        try {
            player.loadTrack(MISSING);
            fail();
        } catch (FileNotFoundException expected) {
        }
        assertFalse(player.isReady());
        assertEquals(0, player.getPosition());
    }
}
