/*
 * Plays one voice file per startPlay call. The tapped icon blinks from the moment playback starts
 * until the clip completes, then the player is released.
 */
package com.telsania.common_activitys;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Plays a chat voice clip and blinks the tapped voice icon while it plays. sendpath is the folder
 * of the clips (no trailing "/"); direction is "left" for a received clip, "right" for a sent one.
 */
public class Media {
	/**
	 * Read once in the constructor to create the folder, so changing it afterwards doesn't create
	 * the new folder.
	 */
	public String sendpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzt/voice";
	private final ImageView view;
	/**
	 * Used only in the log tag when a clip can't be played.
	 */
	private final String direction;

	public Media(ImageView view, String direction) {
		this.view = view;
		this.direction = direction;
		// mkdirs creates missing parent folders. Its result is ignored, so a folder that already
		// exists is fine.
		new File(sendpath).mkdirs();
	}

	public void startPlay(String path) {
		// Each call makes its own player. Two quick taps play two clips at once, each releasing
		// itself on completion.
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			// prepare() runs synchronously on the calling thread, before the blinking starts.
			player.prepare();
		} catch (IOException e) {
			Log.e("Media " + direction, "cannot play " + path);
			// On failure the player is released and no animation is started.
			player.release();
			return;
		}
		Animation blink = new AlphaAnimation(1f, 0.3f);
		blink.setDuration(400);
		// The alpha swings between 1 and 0.3 every 400 ms, reversing each time, until the
		// completion listener clears it.
		blink.setRepeatCount(Animation.INFINITE);
		blink.setRepeatMode(Animation.REVERSE);
		view.startAnimation(blink);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.clearAnimation();
				mp.release();
			}
		});
		player.start();
	}
}
