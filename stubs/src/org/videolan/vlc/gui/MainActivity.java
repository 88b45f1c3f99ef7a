// Stand-in for the VLC video player screen (the player is not rebuilt here): a plain screen that
// says what it would play, from the intent's data and extras, or "no video".
package org.videolan.vlc.gui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder what = new StringBuilder();
		if (getIntent().getData() != null) {
			what.append(getIntent().getData()).append('\n');
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				what.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		TextView text = new TextView(this);
		text.setText(what.length() == 0 ? "no video" : "would play:\n" + what);
		setContentView(text);
	}
}
