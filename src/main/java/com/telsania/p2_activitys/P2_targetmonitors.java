/*
 * Shows a fixed list of monitor names in a ListView. onCreate inflates the layout, finds the list,
 * makes the back button finish the activity and then calls getdata. getdata builds one map per
 * name under the key "monitor_name" and binds the maps through a SimpleAdapter to the row layout.
 * Nothing is fetched; the names are constants inside getdata.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;

public class P2_targetmonitors extends Activity {
	private Button return_backBtn;
	/**
	 * Rows backing the adapter; each map holds only the "monitor_name" entry.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	ListView listview;
	TextView showaddress_TV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_targetmonitors);
		
		
		listview =(ListView)findViewById(R.id.p2_targetmonitorslistview);
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Must run after listview is found, because getdata sets the adapter on it.
		getdata();
	}
	
	 /**
	  * Clears listItem first so that a second call rebuilds the rows instead of appending
	  * duplicates; the eight names give eight rows.
	  */
	 private void getdata() {
		String[] abnormalname_arr={"\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd"};
		
		listItem.clear();
		System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\uf8f1\ufffd\ufffd");
		
		for (int i = 0; i < abnormalname_arr.length; i++) {
		// one list row per monitor name
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("monitor_name",abnormalname_arr[i]);
			System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\uf8f2\ufffd\ufffd");
			listItem.add(map);
		}
			
		// The key array and id array pair by index: "monitor_name" fills the R.id.monitor_name
		// view in each row.
		adapter= new SimpleAdapter(this, listItem,
				R.layout.p2_targetmonitorslistitem,
				new String[] { "monitor_name" },
				new int[] { R.id.monitor_name});

		System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\uf8f3\ufffd\ufffd");
		// bind the adapter to the list view
		listview.setAdapter(adapter);	
	 }
	
	

}
