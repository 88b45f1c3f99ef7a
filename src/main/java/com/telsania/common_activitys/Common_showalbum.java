/*
 * Shows the album layout and wires its back button to close the screen.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;

public class Common_showalbum extends Activity{
	
	private TextView  showalbum_Title; 
	private Button return_backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_showalbum);
		getIntent().getExtras();
		showalbum_Title = (TextView)findViewById(R.id.showalbum_Title);
		return_backBtn = (Button)findViewById(R.id.return_backBtn);
		// finish returns to the previous activity without passing back a result.
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
