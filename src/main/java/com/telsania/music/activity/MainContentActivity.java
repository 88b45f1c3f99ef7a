/*
 * Lists the device's music and drives the shared player held in GlobalData. onCreate makes sure
 * the player exists, loads the library into list, wires the list and buttons to play or pause, and
 * hooks completion to the next song. GlobalData.index and musicinfo hold the current song, so they
 * outlive this screen. showState refreshes the title, the button text and the lyrics after every
 * change, and a Runnable polls the play position each second while the screen is resumed.
 */
package com.telsania.music.activity;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GlobalData;
import com.telsania.music.model.MusicInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Local music: lists the device's songs from MediaStore and plays them through the app-wide
 * ServiceManager (play/pause, previous, next, seek; the next song follows at the end). The song
 * playing is GlobalData.musicinfo at GlobalData.index; its lyrics are <title>.lrc in
 * GlobalData.lrcPath, shown without their time tags.
 */
public class MainContentActivity extends Activity {
	/**
	 * Filled once in onCreate, sorted by title; GlobalData.index is a position in this order.
	 */
	private final ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
	private final Handler handler = new Handler();
	private TextView music_title_TV, music_lrc_TV;
	private Button music_play_Btn;
	private SeekBar music_SeekBar;

	/**
	 * Reposts itself every second. update_pause only skips the update; removeCallbacks in onPause
	 * is what ends the loop.
	 */
	private final Runnable progress = new Runnable() {
		public void run() {
			if (!GlobalData.update_pause && GlobalData.musicinfo != null) {
				// The max is set on every tick because the song may have changed; duration and
				// position are both in ms.
				music_SeekBar.setMax(GlobalData.musicinfo.duration);
				music_SeekBar.setProgress(GlobalData.mServiceManager.getPosition());
			}
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_main);
		// The player outlives this activity, so one is created only when none exists yet.
		if (GlobalData.mServiceManager == null) GlobalData.initmServiceManager();

		music_title_TV = (TextView) findViewById(R.id.music_title_TV);
		music_lrc_TV = (TextView) findViewById(R.id.music_lrc_TV);
		music_SeekBar = (SeekBar) findViewById(R.id.music_SeekBar);
		music_play_Btn = (Button) findViewById(R.id.music_play_Btn);
		Button music_prev_Btn = (Button) findViewById(R.id.music_prev_Btn);
		Button music_next_Btn = (Button) findViewById(R.id.music_next_Btn);
		ListView music_LV = (ListView) findViewById(R.id.music_LV);

		loadMusic();
		music_LV.setAdapter(new ArrayAdapter<MusicInfo>(this, android.R.layout.simple_list_item_1, list));
		music_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
		music_play_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no song chosen yet, the play button starts the first song of the list.
				if (GlobalData.musicinfo == null) {
					play(0);
				} else if (GlobalData.mServiceManager.isPlaying()) {
					GlobalData.mServiceManager.pause();
				} else {
					GlobalData.mServiceManager.start();
				}
				showState();
			}
		});
		music_prev_Btn.setText("上一首");
		music_prev_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// play wraps, so previous from the first song goes to the last.
				play(GlobalData.index - 1);
			}
		});
		music_next_Btn.setText("下一首");
		music_next_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				play(GlobalData.index + 1);
			}
		});
		music_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The seek happens only when the finger is lifted, not for every step of the drag.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (GlobalData.musicinfo != null) GlobalData.mServiceManager.seekTo(seekBar.getProgress());
			}
		});
		// Replaces any completion listener set before; onDestroy clears it so the player does not
		// call into a closed screen.
		GlobalData.mServiceManager.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				play(GlobalData.index + 1);
			}
		});
		showState();
	}

	private void loadMusic() {
		Cursor c = null;
		try {
			// Only rows flagged as music, sorted by title; the column order here fixes the indexes
			// read below.
			c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION },
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		} catch (SecurityException e) {
			// Without permission to read storage the query throws; the list then stays empty, and
			// play reports that no music was found.
			Toast.makeText(this, "无法读取音乐库", Toast.LENGTH_SHORT).show();
		}
		// The query can also return null, and then the list stays empty.
		if (c == null) return;
		while (c.moveToNext()) {
			MusicInfo music = new MusicInfo();
			music.id = c.getLong(0);
			music.title = c.getString(1);
			music.artist = c.getString(2);
			music.duration = c.getInt(3);
			list.add(music);
		}
		c.close();
	}

	/** Plays song i of the list, wrapping round at both ends. */
	private void play(int i) {
		if (list.isEmpty()) {
			Toast.makeText(this, "没有找到音乐", Toast.LENGTH_SHORT).show();
			return;
		}
		// Adding size before the modulo maps -1 to the last song: with 5 songs, -1 gives 4 and 5
		// gives 0.
		GlobalData.index = (i + list.size()) % list.size();
		GlobalData.musicinfo = list.get(GlobalData.index);
		// On failure the song stays selected but nothing plays, and showState shows the play
		// label.
		if (!GlobalData.mServiceManager.play(GlobalData.musicinfo)) {
			Toast.makeText(this, "无法播放" + GlobalData.musicinfo.title, Toast.LENGTH_SHORT).show();
		}
		showState();
	}

	private void showState() {
		MusicInfo music = GlobalData.musicinfo;
		music_title_TV.setText(music == null ? "未在播放" : music.toString());
		music_play_Btn.setText(GlobalData.mServiceManager.isPlaying() ? "暂停" : "播放");
		// Lyrics are looked up by title on every refresh, so a song without a matching .lrc file
		// shows an empty lyric area.
		music_lrc_TV.setText(music == null ? "" : readLrc(new File(GlobalData.lrcPath, music.title + ".lrc")));
	}

	private static String readLrc(File file) {
		if (!file.exists()) return "";
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					// Removes every bracketed tag, such as time marks, and trims each line:
					// "[00:12.30]Hello" becomes "Hello".
					text.append(line.replaceAll("\\[[^\\]]*\\]", "").trim()).append('\n');
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a read error the lines read so far are still returned.
		return text.toString().trim();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the shared flag and starts the progress loop; onPause reverses both.
		GlobalData.update_pause = false;
		handler.post(progress);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalData.update_pause = true;
		handler.removeCallbacks(progress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalData.mServiceManager.setOnCompletionListener(null);
	}
}

