/*
 * Lists the .3gpp recordings found under a folder on external storage, showing each one's file
 * name, modification time and length, and plays them through one shared MediaPlayer.
 * generateListView fills data with one string map per file, and SPViewAdapter turns each map into
 * a row that also holds its own index. Tapping a row puts that index in current and calls play,
 * which restarts the player and starts a once-a-second tick that moves the seek bar and elapsed
 * time. Outgoing calls and call-state changes pause playback, and a long press offers deletion
 * followed by a list rebuild.
 */
package net.calrorex.soundrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsania.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class Sounrecorder_resultslist extends Activity {
	
	private Button return_backBtn;
	
	private TextView nameTextView;

	private Button ppButton;
	private MediaPlayer player;
	private SeekBar seekBar;
	private ListView listView;
	/**
	 * True while the user drags the seek bar, so the tick in play leaves the thumb where the
	 * finger puts it.
	 */
	private boolean isStartTrackingTouch;
	private Handler handler = new Handler();
	/**
	 * Index into data of the recording being played; next and previous wrap it around both ends.
	 */
	private int current;
	/**
	 * Set only by pause and cleared by resume and play; pp needs it because isPlaying is false
	 * both when paused and when stopped.
	 */
	private boolean isPause;
	private MyPhoneStateListener phoneStateListener;
	private PhoneListener phoneListener;
	/**
	 * One map per recording with keys name, path, createdate and duration, in sorted path order;
	 * replaced whole on each rebuild.
	 */
	private ArrayList<HashMap<String, String>> data;

	/**
	 * One dialog shared by every long press; its content view is set each time it is shown.
	 */
	AlertDialog dialog = null;
	SPViewAdapter adapter = null;
	int position=0;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sounrecorder_resultslist);
		
		// 注册返回事件监听器
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Sounrecorder_resultslist.this.finish();
			}});
		
		nameTextView = (TextView) this.findViewById(R.id.name);
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		listView = (ListView) this.findViewById(R.id.sounds_listview);
		ppButton = (Button) this.findViewById(R.id.pp);
		totaltime = (TextView) this.findViewById(R.id.totaltime);
		starttime = (TextView) this.findViewById(R.id.starttime);
		player = new MediaPlayer();
		// Must run after listView is looked up, because it attaches the adapter to it.
		generateListView();

		seekBar.setOnSeekBarChangeListener(new MySeekBarListener());
		player.setOnCompletionListener(new MyPlayerListener());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		phoneListener = new PhoneListener();
		// Outgoing-call broadcasts pause playback; the receiver is unregistered in onDestroy.
		registerReceiver(phoneListener, intentFilter);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new MyPhoneStateListener();
		// Every call-state change pauses playback until the listener is removed in onDestroy.
		tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		
		dialog = new AlertDialog.Builder(this).create();
	}

	/**
	 * Reads the row index that getView wrote into tv_pos, so the index always matches the order of
	 * data.
	 */
	private final class MyItemListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			TextView tv_pos =(TextView) v.findViewById(R.id.tv_pos);
			 current = Integer.parseInt(tv_pos.getText().toString());
             play();
		}
	}
	
	public void next(View v) {
		next();
	}

	public void previous(View v) {
		previous();
	}

	private void previous() {
		// Wraps from the first item to the last, e.g. with 5 items current 0 becomes 4.
		current = current - 1 < 0 ? data.size() - 1 : current - 1;
		play();
	}

	private void next() {
		// Guards the modulo below against a division by zero when no recordings exist.
		if (data.isEmpty()) {
			return;
		}
		// With 5 items, current 4 becomes 0.
		current = (current + 1) % data.size();
		play();
	}

	private void generateListView() {
		List<File> list = new ArrayList<File>();
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzt/sound_recorder/");
		findAll(path, list);
		// Files compare by their full path, so rows are ordered by path, not by date.
		Collections.sort(list);
		data = new ArrayList<HashMap<String, String>>();
		for (File file : list) {
			HashMap<String, String> map = new HashMap<String, String>();
			String createdate = getFormatedDateTime("yyyy-MM-dd HH:mm:ss",file.lastModified());
			Log.e("createdate",createdate);
			MediaPlayer t_player =new MediaPlayer();
			try {
				t_player.setDataSource(file.getAbsolutePath());
				// A file that fails to prepare is only logged and still gets a row.
				t_player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String duration = getFormatedDuration("HH:mm:ss",t_player.getDuration());
			// Each probe player is released right away so one player per file does not stay open.
			t_player.release();
			Log.e("duration",duration);
			map.put("name", file.getName());
			map.put("path", file.getAbsolutePath());
			map.put("createdate", createdate);
			map.put("duration", duration);
			data.add(map);
		}		
		adapter = new SPViewAdapter(this, data);
		listView.setAdapter(adapter);
	}

	private void play() {
		try {
			// reset puts the player back in the idle state, which setDataSource requires, so
			// playback can switch from any earlier state.
			player.reset();
			isPause = false;
			player.setDataSource(data.get(current).get("path"));
			player.prepare();
			totaltime.setText(getFormatedDuration("HH:mm:ss",player.getDuration()));
			player.start();
			nameTextView.setText(data.get(current).get("name"));
			// The max is the length in milliseconds, so progress and player position share the
			// same unit.
			seekBar.setMax(player.getDuration());
			ppButton.setText("||");

			handler.post(new Runnable() {
				public void run() {
					if (!isStartTrackingTouch) {
						seekBar.setProgress(player.getCurrentPosition());
						starttime.setText(getFormatedDuration("HH:mm:ss",player.getCurrentPosition()));
					}
					// The tick reschedules itself every 1000 ms until onDestroy removes all
					// handler callbacks.
					handler.postDelayed(this, 1000);
				}
			});
		} catch (Exception e) {
			// Failures are only logged, leaving the labels from the last successful play.
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first walk that appends files ending exactly in ".3gpp"; a folder whose listing
	 * returns null adds nothing.
	 */
	private void findAll(File root, List<File> files) {		
		File[] subFiles = root.listFiles();
		if (subFiles != null)
			for (File file : subFiles) {
				if (file.isFile() && file.getName().endsWith(".3gpp")) {
					files.add(file);
				} else if (file.isDirectory()) {
					findAll(file, files);
				}
			}
	}

	public void pp(View view) {
		// The button label decides the toggle: "||" means playing, so pause and show the play
		// glyph; otherwise resume.
		if (player.isPlaying() || isPause) {
			Button btn = (Button) view;
			if ("||".equals(btn.getText())) {
				pause();
				btn.setText("\u25B6");
			} else {
				resume();
				btn.setText("||");
			}
		} else {
			// Neither playing nor paused, so start the current item from the beginning.
			play();
		}
	}

	private void resume() {
		if (isPause) {
			player.start();
			isPause = false;
		}
	}

	private void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			isPause = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes whatever a call left paused once the activity is back in front.
		resume();
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(phoneListener);
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.stop();
			player.release();
		}
		super.onDestroy();
	}

	private final class MySeekBarListener implements
			SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isStartTrackingTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in milliseconds, so it maps straight to a seek position; clearing the
			// flag afterwards lets the tick take over again.
			player.seekTo(seekBar.getProgress());
			isStartTrackingTouch = false;
		}
	}

	private final class MyPlayerListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	}

	private final class PhoneListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			pause();
		}
	}

	private final class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			pause();
		}
	}
	/**
	 * Opens the shared dialog for the pressed row and wires its delete item to that row's path;
	 * returning true consumes the press so no click follows.
	 */
	private class ContentOnLongClick implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			Log.e("tag", "msg");
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.soundrecorder_longclick_dialog);
			final TextView tv_path = (TextView) v.findViewById(R.id.tv_path);
			final String path = tv_path.getText().toString();
			TextView tv_item4 = (TextView) window.findViewById(R.id.tv_item4);
			tv_item4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					dialog.cancel();
					File file = new File(path);
		            File temp = new File(file.getAbsolutePath() + ".temp");
		            // If the rename fails, file still points at the original path and that file is
		            // deleted instead.
		            if (file.renameTo(temp))
		                file = temp;
		            
		            String volumeName = "external";
		            Uri uri = MediaStore.Files.getContentUri(volumeName);
		            // The media store entry is matched by the original path, not by the renamed
		            // one.
		            getContentResolver().delete(uri, MediaStore.Files.FileColumns.DATA + " = ?", new String[] { path });
		            file.delete();
		            // Rebuilding rescans the folder, so the adapter and every row index are
		            // renewed.
		            generateListView();
		            listView.setAdapter(adapter);
		            adapter.notifyDataSetChanged();
				}
			});
			return true;
		}
	}	
	/**
	 * Elapsed and total play time, both formatted as HH:mm:ss.
	 */
	TextView starttime, totaltime;
	public class SPViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> coll;
		private LayoutInflater mInflater;

		public SPViewAdapter(Context context,
				ArrayList<HashMap<String, String>> coll) {
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return coll.size();
		}

		@Override
		public Object getItem(int pos) {
			return coll.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			HashMap<String, String> entity = coll.get(pos);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sounrecorder_resultslistitem, null);
			}
			TextView mName = (TextView) convertView.findViewById(R.id.mName);
			TextView tv_path = (TextView) convertView.findViewById(R.id.tv_path);
			TextView createdate = (TextView) convertView.findViewById(R.id.createdate);
			TextView duration = (TextView) convertView.findViewById(R.id.duration);
			TextView tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
			mName.setText(entity.get("name").toString());
			tv_path.setText(entity.get("path").toString());
			createdate.setText(entity.get("createdate").toString());
			duration.setText(entity.get("duration").toString());
			// Stores the position as text for MyItemListener to parse back.
			tv_pos.setText(pos + "");
			// Recycled views get new listeners on each bind, so they always act on the current
			// row.
			convertView.setOnLongClickListener(new ContentOnLongClick());// 长按监听事件
			convertView.setOnClickListener(new MyItemListener());// 单击监听事件
			return convertView;
		}
	}
	public String getFormatedDateTime(String pattern, long dateTime) {	
	    SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
	    // Uses the device's default time zone, so the date shown is local time.
	    return sDateFormat.format(new Date(dateTime + 0));
	}
	public String getFormatedDuration(String pattern, long dateTime) {
	    SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
	    // UTC makes a millisecond count read as elapsed time, e.g. 3723000 ms gives 01:02:03.
	    sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	    return sDateFormat.format(new Date(dateTime + 0));
	}
}
