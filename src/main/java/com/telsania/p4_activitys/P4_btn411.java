/*
 * Static screen that shows the p4_btn411 layout and only closes itself when its back button is
 * tapped.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn411 extends Activity {

	private Button return_backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn411);
		
	    // The back button finishes this activity, which returns to the previous screen.
	    return_backBtn=(Button)findViewById(R.id.return_backBtn);
	    return_backBtn .setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	    	P4_btn411.this.finish(); 
	      }  
	    });

	}	
}
