/*
 * Shows a fixed list of eight address entries in a ListView. onCreate inflates the layout, finds
 * the list and back button, wires the button to close the screen, and then calls getdata. getdata
 * turns three parallel string arrays into one map per row and binds those maps to the row layout's
 * three text views through a SimpleAdapter. The rows come only from the arrays inside getdata, and
 * nothing is fetched or passed in.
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

public class P2_targetaddress extends Activity{
	ListView listview;
	SimpleAdapter adapter;
	/**
	 * Backing list for the adapter. Each map holds the keys address_name, address_detail and
	 * address_addtime, which the SimpleAdapter reads when it draws a row.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	TextView showaddress_TV;
	private Button return_backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_targetaddress);
		
		listview=(ListView) findViewById(R.id.p2_targetaddresslistview);
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				P2_targetaddress.this.finish();
			}
		});
		// Must run after listview is assigned, because getdata ends by setting the adapter on it.
		getdata();
	}
	/**
	 * 获取目标地址信息
	 */
	private void getdata() {
		String[] addressname_arr={"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0467","\ufffd\ufffd\ufffd\ufffd\u00b7","\ufffd\ufffd\ufffd\ufffd\u00b7","\u0169\u053a\u00b7","\ufffd\ufffd\ufffd\ufffd\u00b7","\ufffd\ufffd\ufffd\u00b7","\ufffd\ufffd\ufffd\ufffd\ufffd\u3ce1","\ufffd\ufffd\ufffd\ufffd\u00b7"};
		String[] addressdetail_arr={"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0467\u00b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","22","37","85","30","45","58"};
		String[] addressaddtime_arr={"2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd08:30","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd08:35","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd08:40","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd08:45","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd08:50","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd08:55","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd09:00","2015\ufffd\ufffd5\ufffd\ufffd1\ufffd\ufffd09:05"};
		// Clearing first keeps a repeated call from adding a second copy of every row.
		listItem.clear();
		System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\uf8f1\ufffd\ufffd");
		// The loop bound comes from the name array, so the detail and time arrays need at least as
		// many entries (all three have eight), or indexing throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<addressname_arr.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("address_name", addressname_arr[i]);
			map.put("address_detail", addressdetail_arr[i]);
			map.put("address_addtime", addressaddtime_arr[i]);
			System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\uf8f2\ufffd\ufffd");
			listItem.add(map);
		}
		// Keys and view ids pair by position: address_name fills R.id.address_name, address_detail
		// fills R.id.address_detail, and address_addtime fills R.id.address_addtime.
		adapter = new SimpleAdapter(this, listItem, R.layout.p2_targetaddresslistitem, new String[]{"address_name","address_detail","address_addtime"}, new int[]{R.id.address_name,R.id.address_detail,R.id.address_addtime});
		System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd\ufffd\ufffd\ufffd\uf8f3\ufffd\ufffd");
		listview.setAdapter(adapter);
	}
}
