/*
 * Wraps one MediaPlayer with its own playback state and guards each player call by that state.
 * loadTrack resets the player, sets the data source and prepares synchronously, leaving STOPPED.
 * play and seek first re-prepare a FINISHED track through resetPlayback, and pause acts only while
 * playing or paused. When playback completes, the player's callback marks the track FINISHED and
 * then calls the single OnFinishedListener.
 */
package com.syrotra.spookit;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlaybackObject
{
    /**
     * NULL means no prepared track; isStopped reports both STOPPED and FINISHED, but FINISHED
     * still needs stop and prepare before it can play again.
     */
    private enum Playback_State {NULL, STOPPED, FINISHED, PLAYING, PAUSED};
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Playback_State playback_state = Playback_State.NULL; // initial state
    private OnFinishedListener ofl = null;

    public interface OnFinishedListener
    {
        void onFinished(MediaPlaybackObject mpo);
    }

    /**
     * If setDataSource or prepare throws, the IOException reaches the caller and the state stays
     * NULL, so play, pause and seek then do nothing.
     */
    public void loadTrack(String filename) throws IOException
    {
        // Resetting returns the player to idle, so a new data source can be set, also after a
        // failed load, which leaves the state NULL but the player not idle.
        mediaPlayer.reset();
        playback_state = Playback_State.NULL;
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // The state becomes FINISHED before the listener runs, so the listener may load
                // or play a track.
                MediaPlaybackObject.this.playback_state = Playback_State.FINISHED;
                MediaPlaybackObject.this.callOnFinishedListener();
            }
        });
        mediaPlayer.setDataSource(filename);
        mediaPlayer.prepare();
        playback_state = Playback_State.STOPPED;
    }

    public void play()
    {
        if(playback_state != Playback_State.NULL)
        {
            if(playback_state == Playback_State.FINISHED)
            {
                this.resetPlayback();
            }
            // Checked again because resetPlayback sets NULL when re-preparing fails, in which case
            // nothing starts.
            if(playback_state != Playback_State.NULL)
            {
                mediaPlayer.start();
                playback_state = Playback_State.PLAYING;
            }
        }
    }

    public void pause()
    {
        // Pausing while already PAUSED calls pause again and keeps the state.
        if(playback_state == Playback_State.PLAYING || playback_state == Playback_State.PAUSED)
        {
            mediaPlayer.pause();
            playback_state = Playback_State.PAUSED;
        }
    }

    public void setOnFinishedListener(OnFinishedListener ofl_usr)
    {
        ofl = ofl_usr;
    }

    public boolean isReady(){return !(playback_state == Playback_State.NULL);}

    public boolean isPlaying(){return playback_state == Playback_State.PLAYING;}

    public boolean isStopped(){ return playback_state == Playback_State.STOPPED || playback_state == Playback_State.FINISHED;}

    public boolean isPaused(){return playback_state == Playback_State.PAUSED;}

    /**
     * In milliseconds as MediaPlayer reports them; 0 while no track is loaded.
     */
    public int getPosition()
    {
        return playback_state == Playback_State.NULL ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration()
    {
        return playback_state == Playback_State.NULL ? 0 : mediaPlayer.getDuration();
    }

    private void callOnFinishedListener()
    {
        if(ofl != null)
        {
            ofl.onFinished(this);
        }
    }

    /**
     * If prepare throws, the player is not ready and the state becomes NULL.
     */
    private void resetPlayback()
    {
        if(playback_state == Playback_State.FINISHED)
        {
            // The player has to be stopped before prepare can be called on it again after
            // completion.
            mediaPlayer.stop();
            try
            {
                mediaPlayer.prepare();
                playback_state = Playback_State.STOPPED;
            }
            catch(IOException e)
            {
                playback_state = Playback_State.NULL;
            }
        }
    }

    /**
     * A finished track is re-prepared first, so seeking after completion works and leaves the
     * state STOPPED until play is called.
     */
    public void seek(int pos)
    {
        if(playback_state != Playback_State.NULL)
        {
            if(playback_state == Playback_State.FINISHED)
            {
                this.resetPlayback();
            }
            if(playback_state != Playback_State.NULL)
            {
                mediaPlayer.seekTo(pos);
            }
        }
    }

}
