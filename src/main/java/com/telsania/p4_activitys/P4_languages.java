/*
 * Static screen from the p4_btn1main layout whose only behaviour is a back button that closes the
 * activity.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_languages extends Activity {
	private Button p4_carparkbtn;
	private Button return_backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.p4_btn1main);
    
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// finish() returns to whichever activity launched this one.
				P4_languages.this.finish();
			}
			
		});

	}

}
