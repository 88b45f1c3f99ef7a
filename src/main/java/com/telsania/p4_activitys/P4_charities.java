/*
 * Shows a list of charity entries with a back button. onCreate sets the layout, finds the list
 * view and makes the back button close the activity. It then calls getdata, which builds four rows
 * of three values from parallel arrays and binds them to the item layout through a SimpleAdapter.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;

public class P4_charities extends Activity {
	ListView listview;
	SimpleAdapter adapter;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Button return_backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.p4_charities);
		// 设置listview值
		listview = (ListView) findViewById(R.id.p3_charitieslistview);

		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P4_charities.this.finish();
			}

		});

		getdata();

	}

	// 获取相关数据信息
	private void getdata() {
		String s1[] = new String[] { "", "", "", "" };
		String s2[] = new String[] { "", "", "", "" };
		String s3[] = new String[] { "", "", "", "" };
		// Clearing first keeps a repeated call from appending a second set of rows.
		listItem.clear();
		System.out.println("");
		// Row i takes the i-th entry of each array, so all three arrays need at least s1.length
		// entries.
		for (int i = 0; i < s1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("", s1[i]);
			map.put("", s2[i]);
			map.put("", s3[i]);
			System.out.println("");
			listItem.add(map);
		}
		// SimpleAdapter matches the key array to the view ids by position: the first key fills
		// show_title, the second show_time and the third show_content.
		adapter = new SimpleAdapter(this, listItem,
				R.layout.p4_charitiesitems, new String[] { "", "",
						"" }, new int[] { R.id.show_title,
						R.id.show_time, R.id.show_content });
		System.out.println("");
		listview.setAdapter(adapter);
	}
}
