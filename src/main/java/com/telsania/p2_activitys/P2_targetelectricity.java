/*
 * Loads its layout, copies the "rid" extra from the starting Intent into a field, and finishes
 * when the back button is tapped. The caller must start it with extras, because getExtras()
 * returns null otherwise.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P2_targetelectricity extends Activity {
	private Button return_backBtn;
	String rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_targetelectricity);

		Bundle bundle = getIntent().getExtras();
		rid = bundle.getString("rid");

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				P2_targetelectricity.this.finish();
			}
		});
	}
}
