/*
 * Menu screen with twelve feature buttons and a back button; each feature button opens its own
 * activity. Only the first button sends extras (a type, a sid and a map title). The other buttons
 * attach an empty bundle, so their target screens receive no extras and load or show their content
 * by themselves.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;

public class P4_btn3main extends Activity {	
	private Button return_backBtn;
	
	private Button p4_btn31;//停车位信息
	private Button p4_btn32;
	private Button p4_btn33;
	private Button p4_btn34;
	private Button p4_btn35;
	private Button p4_btn36;
	private Button p4_btn37;
	private Button p4_btn38;
	private Button p4_btn39;//周边汽车4s租赁快修
	private Button p4_btn310;
	private Button p4_btn311;
	private Button p4_btn312;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn3main);
		
	    // The back button closes this menu and returns to the screen that opened it.
	    return_backBtn=(Button)findViewById(R.id.return_backBtn);
	    return_backBtn .setOnClickListener(new View.OnClickListener()  
	    {  
	      public void onClick(View v)  
	      {  
	    	P4_btn3main.this.finish(); 
	      }  
	    });	
	    
	    // Sends the same three keys that P4_btn39 sends to its map screen, here with type
	    // parkinglot and sid "0" so that no single category is selected.
	    p4_btn31=(Button)findViewById(R.id.p4_btn31);
	    p4_btn31.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn31.class);
				Bundle bundle = new Bundle();
				bundle.putString("this_type", "parkinglot");
				bundle.putString("this_sid", "0");
				// The map title shown on the next screen is a fixed text.
				bundle.putString("show_maptitle", "附近的停车位信息");
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	 
	    
	    // This button and every button after it attach an empty bundle, so putExtras adds nothing
	    // and the target screen starts with no extras.
	    p4_btn32=(Button)findViewById(R.id.p4_btn32);
	    p4_btn32.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn32.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });		    
	    
	    // Same pattern as above: an explicit intent to a fixed class and no data.
	    p4_btn33=(Button)findViewById(R.id.p4_btn33);
	    p4_btn33.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn33.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	  	    
	    
	    p4_btn34=(Button)findViewById(R.id.p4_btn34);
	    p4_btn34.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn34.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	  	    
	    
	    p4_btn35=(Button)findViewById(R.id.p4_btn35);
	    p4_btn35.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn35.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	  	   
	    
	    // Each listener creates a new intent, so taps do not share state.
	    p4_btn36=(Button)findViewById(R.id.p4_btn36);
	    p4_btn36.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn36.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });
	    
	    p4_btn37=(Button)findViewById(R.id.p4_btn37);
	    p4_btn37.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn37.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });
	    
	    p4_btn38=(Button)findViewById(R.id.p4_btn38);
	    p4_btn38.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn38.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	    
	    
	    // Opens the category grid, which gets its title and items from the server rather than from
	    // this intent.
	    p4_btn39=(Button)findViewById(R.id.p4_btn39);
	    p4_btn39.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn39.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	    
	    // The two-digit button numbers continue as 310 to 312 with the same empty-bundle launch.
	    p4_btn310=(Button)findViewById(R.id.p4_btn310);
	    p4_btn310.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn310.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });
	    
	    p4_btn311=(Button)findViewById(R.id.p4_btn311);
	    p4_btn311.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn311.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });
	    
	    // Last button; the listeners only start activities and do not change this screen.
	    p4_btn312=(Button)findViewById(R.id.p4_btn312);
	    p4_btn312.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(P4_btn3main.this, P4_btn312.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });	    
	}	
	
}
