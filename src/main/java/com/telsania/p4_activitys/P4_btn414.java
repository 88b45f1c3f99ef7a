/*
 * Screen with three option buttons and a back button that finishes the activity. Of the option
 * buttons, only the third one starts another screen, P4_btn4143, without extras. The title and the
 * first two option buttons have click listeners with empty bodies.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsania.R;

public class P4_btn414 extends Activity {
	TextView show_Title;
	private Button return_backBtn;
	
	private Button p4_btn421;
	private Button p4_btn422;
	private Button p4_btn423;

	private AlertDialog choiceDialog = null;
	private AlertDialog prizeDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn414);
		
		
	    show_Title=(TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {		    	
	              
		    }
		});		
		
		
	    // Looks up the back button and attaches the handler that finishes this activity.
	    Button return_backBtn=(Button)findViewById(R.id.return_backBtn);
	    return_backBtn.setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	    	P4_btn414.this.finish(); 
	      }  
	    }); 	  
	    
	    // The first two option buttons get listeners with empty bodies, so tapping them changes
	    // nothing.
	    p4_btn421=(Button)findViewById(R.id.p4_btn421);
	    p4_btn421.setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	      }  
	    });	  
	    
	    p4_btn422=(Button)findViewById(R.id.p4_btn422);
	    p4_btn422.setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	      }  
	    });	  	    
	    
	    p4_btn423=(Button)findViewById(R.id.p4_btn423);
	    p4_btn423.setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	    	  // Opens P4_btn4143 with an explicit intent and no extras; this screen stays on the
	    	  // back stack.
	    	  Intent intent = new Intent(P4_btn414.this,P4_btn4143.class);
	    	  startActivity(intent);
	      }  
	    });	  	      

	}	
}
