/*
 * Checks the voice toy screen: a long press shows the talking tip, and releasing switches to the
 * answering tip and plays a clip. The test repeats this until ShadowMediaPlayer's provider has
 * been asked about the user's own recording. The recording is created empty at the path the screen
 * plays from. Every data source set on a media player is logged through the provider and given a
 * 500 ms length.
 */
package com.telsania.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telsania.AppRun;
import com.telsania.R;
import com.telsania.common_activitys.Common_soundindex;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Hold to talk to the voice toy; on release it answers with a clip, the user's own recording among them. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void heldButtonRecordsAndReleasePlaysAClipThatCanBeTheOwnRecording() throws Exception {
		// An empty file is enough, because the shadow player takes its length from the provider
		// rather than the file; only the path must exist and match.
		File recording = new File(Environment.getExternalStorageDirectory(), ".zzt/audiorecordtest.3gp");
		recording.getParentFile().mkdirs();
		new FileOutputStream(recording).close();
		DataSource own = DataSource.toDataSource(recording.getAbsolutePath());
		List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new MediaInfo(500, 0);
		});
		Activity toy = AppRun.open(Common_soundindex.class, new Intent());
		View button = toy.findViewById(R.id.control_button);
		TextView tip = (TextView) toy.findViewById(R.id.tip_tv);
		// the answer is picked at random among the raw clips and the recording
		for (int i = 0; i < 100 && !played.contains(own); i++) {
			button.performLongClick();
			assertEquals("您正在说话……", tip.getText().toString());
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals("小智正在说话……", tip.getText().toString());
		}
		assertTrue(played.contains(own));
		// By the time the short clip has ended after idling, the tip is back at the prompt.
		AppRun.idle(1);
		assertEquals("请您说话……", tip.getText().toString());
	}
}
