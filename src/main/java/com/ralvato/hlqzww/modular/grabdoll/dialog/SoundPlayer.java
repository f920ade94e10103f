/*
 * Plays short sound resources with one shared static MediaPlayer behind a singleton. getInstance
 * must be called first, since it creates the player whenever the field is null. playResource
 * releases the current player and creates a new one for each resource. release frees the player
 * and clears the field, so the next getInstance builds a fresh one.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SoundPlayer {

    private static SoundPlayer instance = new SoundPlayer();

    /**
     * Shared across every caller. It is replaced by playResource and createPlayer, and set to null
     * by release.
     */
    public static MediaPlayer player;

    private final static String TAG = "MediaPlayerController";

    /**
     * The player is created on the first call and again after release has nulled it. Otherwise the
     * existing player is kept.
     */
    public static SoundPlayer getInstance(Context context) {
        if (player == null) {
            player = createPlayer(context);
        }
        return instance;
    }

    public void playResource(final Context context, int resId) {
        // Sound plays only on API levels above 19 and when SystemSettings reports the music
        // setting on. Otherwise the call does nothing.
        if (Build.VERSION.SDK_INT > 19 && SystemSettings.isMusicActionEnabled(context)) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                // The old player is stopped if it is playing and then released before create
                // replaces it, so its native resources are freed.
                player.release();
                player = MediaPlayer.create(context, resId);
                // API levels 20 to 22 use prepareAsync. Level 23 and above use prepare.
                if (Build.VERSION.SDK_INT <= 22) {
                    player.setLooping(false);
                    if (player != null) {
                        player.prepareAsync();
                    }
                } else {
                    player.prepare();
                }

            } catch (Exception e) {
                LogUtil.error(TAG + e.getMessage());
            }
            // This is a separate try block, so start is still attempted even if the preparation
            // step above threw.
            try {
                // The player from MediaPlayer.create is already prepared, so no prepared callback
                // follows and playback starts immediately on every API level.
                player.setLooping(false);
                player.start();
            } catch (Exception e) {
                LogUtil.error(TAG + e.getMessage());
            }
        }
    }

    public void release() {
        // On API 19 and below nothing is released, and the field keeps its player.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                player.release();
                player = null;
            } catch (Exception e) {
                LogUtil.error(TAG + e.getMessage());
            }
        }
    }

    /**
     * Creates a new player and stores it in the static field as well as returning it. On API 19
     * and above it attaches, through reflection, a SubtitleController that has its own Handler. If
     * any reflective step fails, the exception is logged and the plain player is still returned.
     */
    private static MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer;
        player = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= 19) {
            // Give the player a SubtitleController (with its own Handler) through reflection
            try {
                Class<?> MEDIA_TIME_PROVIDER_CLASS = Class.forName("android.media.MediaTimeProvider");
                Class<?> SUBTITLE_CONTROLLER_CLASS = Class.forName("android.media.SubtitleController");
                Class<?> SUBTITLE_CONTROLLER_ANCHOR_CLASS = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> SUBTITLE_CONTROLLER_LISTENER_CLASS = Class.forName("android.media.SubtitleController$Listener");
                Constructor constructor = SUBTITLE_CONTROLLER_CLASS.getConstructor(new Class[]{Context.class, MEDIA_TIME_PROVIDER_CLASS, SUBTITLE_CONTROLLER_LISTENER_CLASS});
                // The controller is built with the context, a null time provider and a null
                // listener.
                Object subtitleInstance = constructor.newInstance(new Object[]{context, null, null});
                Field handlerField = SUBTITLE_CONTROLLER_CLASS.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                try {
                    // new Handler() binds to the calling thread's Looper. On a thread with no
                    // Looper it throws, and the outer catch logs that.
                    handlerField.set(subtitleInstance, new Handler());
                } catch (IllegalAccessException exception) {
                    // Returning here skips the anchor call. The finally blocks still reset
                    // accessibility and assign mediaPlayer.
                    return player;
                } finally {
                    handlerField.setAccessible(false);
                }
                Method setAnchorMethod = player.getClass().getMethod("setSubtitleAnchor", new Class[]{SUBTITLE_CONTROLLER_CLASS, SUBTITLE_CONTROLLER_ANCHOR_CLASS});
                setAnchorMethod.invoke(player, new Object[]{subtitleInstance, null});
            } catch (Exception e) {
                LogUtil.warn("MediaPlayerController" + "getMediaPlayer crash ,exception = " + e);
            } finally {
                // Runs whether reflection succeeded or failed, so the method always returns the
                // player created above.
                mediaPlayer = player;
            }

        } else {
            mediaPlayer = player;
        }
        return mediaPlayer;
    }
}
