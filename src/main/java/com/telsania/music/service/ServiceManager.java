/*
 * Wraps one MediaPlayer for the whole app. play resets it, opens the song by its MediaStore id,
 * prepares it on the calling thread and starts it. The other calls do nothing, or return false or
 * 0, until a play has succeeded, because a player that failed to prepare cannot take them.
 */
package com.telsania.music.service;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.telsania.music.model.MusicInfo;

/**
 * The app-wide player (kept in GlobalData.mServiceManager, so music goes on after the screen
 * closes): plays a song of the music library with a MediaPlayer.
 */
public class ServiceManager {
	private final Context context;
	private final MediaPlayer player = new MediaPlayer();
	// True once a song is prepared; the player's other calls are only valid then.
	private boolean ready = false;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/** False when the song can't be opened. */
	public boolean play(MusicInfo music) {
		// Cleared first, so a failed play leaves the controls inert instead of acting on the
		// previous song.
		ready = false;
		try {
			// reset returns the player to its idle state, so a new data source can be set whatever
			// it was doing.
			player.reset();
			// The content URI is built from the row id, e.g. id 42 becomes the audio content URI
			// followed by /42.
			player.setDataSource(context, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id));
			// prepare blocks until the file is opened and ready.
			player.prepare();
			player.start();
			ready = true;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void pause() {
		if (ready) player.pause();
	}

	public void start() {
		if (ready) player.start();
	}

	public boolean isPlaying() {
		return ready && player.isPlaying();
	}

	public int getPosition() {
		return ready ? player.getCurrentPosition() : 0;
	}

	public void seekTo(int ms) {
		if (ready) player.seekTo(ms);
	}

	/**
	 * Holds only one listener at a time; passing null removes it.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}
}
