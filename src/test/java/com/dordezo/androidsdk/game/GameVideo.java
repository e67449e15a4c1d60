package com.dordezo.androidsdk.game;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's video playback for a game's VideoView under Robolectric: a MediaPlayer for the
 * view's data source, lasting ms, handed to the view's listeners as a device's VideoView does.
 */
public class GameVideo {

    public static MediaPlayer play(VideoView view, int ms) throws IOException {
        String source = shadowOf(view).getVideoURIString();
        // The shadow player can prepare only registered sources; the registration also sets the
        // duration to ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(source);
        // Taken from the view, so the end of playback reaches the game as it does on a device.
        player.setOnCompletionListener(shadowOf(view).getOnCompletionListener());
        player.prepare();
        // Robolectric's VideoView prepares nothing itself, so the view's prepared listener gets
        // this player by hand.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }
}
