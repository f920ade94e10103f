/*
 * Plays background music from one of four raw tracks, chosen at random, in a service. onCreate
 * prepares a player, and onStartCommand or onBind starts it. Clients that bind receive
 * LocalBinder, and through it the service, to call pause and resume. When a track completes,
 * onCompletion swaps in a new randomly chosen player. Every player call is wrapped in a try block
 * that swallows exceptions, so a null player after a failed create never crashes the app.
 */
package com.ralvato.hlqzww.common.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralvato.hlqzww.R;

import java.util.Random;

public class BGMService extends Service implements MediaPlayer.OnCompletionListener {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    /**
     * The random index drawn from this array's length always falls in 0..3.
     */
    private final int[] bgmIds = new int[]{
            R.raw.bgm01,
            R.raw.bgm02,
            R.raw.bgm03,
            R.raw.bgm04
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Starting here with looping enabled repeats the same track; a looping MediaPlayer
            // does not deliver onCompletion, so no track swap happens.
            if (!player.isPlaying()) {
                player.start();
                player.setLooping(true);
            }
        } catch (Exception e) {

        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (player != null && player.isPlaying()) {
            // Pausing rather than releasing lets a later bind or resume continue from the same
            // position.
            player.pause();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            int index = new Random().nextInt(bgmIds.length);
            player = MediaPlayer.create(this, bgmIds[index]);
        } catch (Exception e) {

        }
    }

    public void resume() {
        try {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (Exception e) {

        }
    }

    public void pause() {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }

                player.release();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // Registers this service as the completion listener so a finished track is replaced by
            // another random one.
            if (player != null && !player.isPlaying()) {
                player.start();
                player.setOnCompletionListener(this);
            }
        } catch (Exception e) {

        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    public class LocalBinder extends Binder {
        public BGMService getService() {
            return BGMService.this;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            int index = new Random().nextInt(bgmIds.length);
            // The new player is created before the old one is released; if create returns null,
            // the finished player is kept unreleased and playback stops.
            MediaPlayer mp = MediaPlayer.create(this, bgmIds[index]);
            if (mp != null) {
                mediaPlayer.release();
                player = mp;
                player.setOnCompletionListener(this);
                player.start();
            }
        } catch (Exception e) {

        }
    }
}
