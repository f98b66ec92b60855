/*
 * Declares two callbacks: one receives a non-null o_2 state, the other a non-null MediaPlayer.
 */
package media.player;

import android.media.MediaPlayer;

import org.jetbrains.annotations.NotNull;

import xyz.luan.audioplayers.player.o_2;

public interface PlayerEventListener {

    void onPlayerStateEvent(@NotNull o_2 state);
    void onNativePlayerEvent(@NotNull MediaPlayer event);

}
