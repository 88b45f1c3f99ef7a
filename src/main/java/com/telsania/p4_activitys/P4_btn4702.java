/*
 * Reads a title and a description from two text fields and, when the create button is pressed,
 * shows both in a cancelable dialog built from the p4_btn4702dialog layout. Nothing is validated
 * or saved, so empty input shows empty text, and the back button just finishes the activity.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsania.R;

public class P4_btn4702 extends Activity 
{
	private Button return_backBtn;
	EditText board_title,board_desc;
	private Button creat_Btn;
	//显示内容对话框
		private AlertDialog showDialog= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn4702);
		return_backBtn= (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		board_title = (EditText)findViewById(R.id.board_title);
		board_desc = (EditText)findViewById(R.id.board_desc);
		creat_Btn = (Button)findViewById(R.id.creat_Btn);
		creat_Btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				String title=board_title.getText().toString();
				String desc=board_desc.getText().toString();
				// A new dialog is built on every press. setContentView is called only after
				// show(), because the dialog window exists only once it has been shown.
				showDialog = new AlertDialog.Builder(P4_btn4702.this).create();
				showDialog.setCancelable(true);
				showDialog.show();
				showDialog.getWindow().setContentView(R.layout.p4_btn4702dialog);
				TextView show_title=(TextView)showDialog.getWindow().findViewById(R.id.show_title);
				TextView show_desc=(TextView)showDialog.getWindow().findViewById(R.id.show_desc);
				show_title.setText(title);
				show_desc.setText(desc);
				
			}
		});
	}
}
