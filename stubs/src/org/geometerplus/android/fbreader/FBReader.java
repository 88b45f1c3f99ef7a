// Stand-in for the e-book engine's reading screen (the engine and its renderer are not rebuilt
// here): shows the name and path of the book given in the extra "fbreader.book", in the engine's
// colour profile and font size; a tap or the menu key opens the reader's MenuPop.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telsania.reader.ui.view.pop.MenuPop_;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

import java.io.File;

public class FBReader extends Activity {
	private TextView myText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("fbreader.book");
		myText = new TextView(this);
		myText.setText(path == null ? "no book" : new File(path).getName() + "\n" + path);
		myText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMenu();
			}
		});
		setContentView(myText);
		if (FBReaderApp.Instance() == null) {
			new FBReaderApp();
		}
		FBReaderApp.Instance().setListener(new Runnable() {
			public void run() {
				applyStyle();
			}
		});
		applyStyle();
	}

	private void applyStyle() {
		FBReaderApp app = FBReaderApp.Instance();
		boolean dark = !"defaultLight".equals(app.getColorProfileName());
		myText.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
		myText.setTextColor(dark ? Color.LTGRAY : Color.BLACK);
		myText.setTextSize(app.FontSize);
	}

	private void showMenu() {
		MenuPop_.getInstance_(this).showAtLocation(myText, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
