/*
 * Offers three buttons that each open the shared picture viewer for one subway sid. Buttons 1, 2
 * and 3 pass the sids "1", "2" and "3" to show_subwaypicture, and the back button closes the
 * activity.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telsania.R;
import com.telsania.common_activitys.Common_showpicture;

public class P4_subway extends Activity{
	private Button p3_subway_btn1;
	private Button p3_subway_btn2;
	private Button p3_subway_btn3;
	private Button return_backBtn;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.p4_subway);
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				P4_subway.this.finish();
			}
			
		});
		p3_subway_btn1=(Button)findViewById(R.id.p3_subway_btn1);
        p3_subway_btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The sid is fixed per button; adding a button means giving it its own sid here.
				String sid="1";
				P4_subway.this.show_subwaypicture(sid);
			}
		});
        p3_subway_btn2=(Button)findViewById(R.id.p3_subway_btn2);
        p3_subway_btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String sid="2";
				P4_subway.this.show_subwaypicture(sid);
			}
		});
        p3_subway_btn3=(Button)findViewById(R.id.p3_subway_btn3);
        p3_subway_btn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String sid="3";
				P4_subway.this.show_subwaypicture(sid);
			}
		});
         
	}

	/**
	 * Starts Common_showpicture with two extras: "type" set to "subway", which tells the viewer
	 * which kind of picture is meant, and "sid" for the button pressed. The viewer reads both
	 * through these same keys, so renaming one side needs the same change on the other.
	 */
	private void show_subwaypicture(String sid)
	{
		Intent intent=new Intent();
		intent.setClass(P4_subway.this,Common_showpicture.class);
		Bundle bundle=new Bundle();
		bundle.putString("type", "subway");
		bundle.putString("sid", sid);
		intent.putExtras(bundle);
		P4_subway.this.startActivity(intent);
		
	}

}
