/*
 * Screen for one target's signal, opened with a required rid extra; it only shows its layout and
 * closes when the return button is tapped.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.telsania.R;

public class P2_targetsignal extends Activity {
	
	
	private Button return_backBtn;
	String rid;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2_targetsignal);
        
        // The intent must carry extras; without them getExtras returns null and this throws.
        rid = this.getIntent().getExtras().getString("rid");
        
        return_backBtn = (Button)findViewById(R.id.return_backBtn); 
        return_backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				P2_targetsignal.this.finish();
			}});
	}

}
