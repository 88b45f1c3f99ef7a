/*
 * Shows a menu screen whose buttons each open another activity. All listeners are attached once in
 * onCreate, after the layout is inflated. Each listener builds an explicit Intent from this
 * activity to its target class and starts it. The back button and the first menu button also call
 * finish(), so this menu is removed from the back stack in those two cases.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.download.downloadprovider.DownloadProviderActivity;
import com.dravario.ui.MainActivity;
import com.telsania.Picshandle.Picshandle_main;
import com.telsania.R;
import com.telsania.music.activity.MainContentActivity;
import com.telsania.reader.ui.MainActivity_;

import net.calrorex.soundrecorder.Sounrecorder_SoundRecorder;

public class P4_btn4main extends Activity {
	private AlertDialog choiceDialog=null;
	/**
	 * These are assigned in onCreate by id lookups against the content view; none of them is
	 * usable before onCreate has run.
	 */
	private Button return_backBtn,p4_btn41,p4_btn42,p4_btn43,p4_btn44,p4_btn45,p4_btn46,p4_btn47,p4_btn48,p4_btn49,
			p4_btn410,p4_btn411,p4_btn412,p4_btn413,p4_btn414;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, because each lookup searches this
		// content view and returns null for an id it does not contain.
		setContentView(R.layout.p4_btn4main);

		return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });

		p4_btn41=(Button)findViewById(R.id.p4_btn41);
		p4_btn41.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only marks this activity to close once the current callback returns, so
				// the launch on the next line still goes ahead. When the target closes, the user
				// lands on whatever was below this menu, not on the menu itself.
				finish();
				startActivity(new Intent(P4_btn4main.this, P4_btn41.class));
			}
		});

		// From here on no listener calls finish(), so pressing back in any of these targets
		// returns to this menu.
		p4_btn42=(Button)findViewById(R.id.p4_btn42);
		p4_btn42.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, DownloadProviderActivity.class));
			}
		});

		p4_btn43=(Button)findViewById(R.id.p4_btn43);
		p4_btn43.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, MainActivity.class));
			}
		});

		p4_btn44=(Button)findViewById(R.id.p4_btn44);
		p4_btn44.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, Picshandle_main.class));
			}
		});

		p4_btn45=(Button)findViewById(R.id.p4_btn45);
		p4_btn45.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, P4_btn45.class));
			}
		});

		p4_btn46=(Button)findViewById(R.id.p4_btn46);
		p4_btn46.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, P4_btn46.class));
			}
		});

		p4_btn47=(Button)findViewById(R.id.p4_btn47);
		p4_btn47.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, P4_btn47.class));
			}
		});

		p4_btn48=(Button)findViewById(R.id.p4_btn48);
		p4_btn48.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, P4_btn48.class));
			}
		});

		p4_btn49=(Button)findViewById(R.id.p4_btn49);
		p4_btn49.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, P4_btn49.class));
			}
		});

		p4_btn410=(Button)findViewById(R.id.p4_btn410);
		p4_btn410.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, MainActivity_.class));
			}
		});

		p4_btn411=(Button)findViewById(R.id.p4_btn411);
		p4_btn411.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, MainContentActivity.class));
			}
		});

		p4_btn412=(Button)findViewById(R.id.p4_btn412);

		p4_btn412.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The class name is fully qualified because the simple name MainActivity is
				// already taken by the imported class that the third button opens.
				startActivity(new Intent(P4_btn4main.this, org.videolan.vlc.gui.MainActivity.class));
			}
		});

		p4_btn413=(Button)findViewById(R.id.p4_btn413);
		p4_btn413.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(P4_btn4main.this, Sounrecorder_SoundRecorder.class));

			}
		});

		p4_btn414=(Button)findViewById(R.id.p4_btn414);
		p4_btn414.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(P4_btn4main.this, P4_btn414.class));
			}
		});


	}

	private static final int FLAG_CHOOSE = 1;
	private static final int FLAG_HANDLEBACK = 2;


}
