/*
 * Lists photos and opens a chosen photo in P4_photoshow. The image button opens a
 * SelectPicPopupWindow anchored at the bottom centre of the window, and itemsOnClick closes it.
 * The search button calls getdata, which fills the list view with eight rows and sets a click
 * handler on the rows. The popup is rebuilt on each tap and kept in menuWindow, so the listener
 * always closes the latest one.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telsania.R;
import com.telsania.common_activitys.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class P4_photos extends Activity {
	ListView listview;
	SimpleAdapter adapter;
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Button return_backBtn;
	SelectPicPopupWindow menuWindow; // 弹出框
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.p4_photos);
    
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				P4_photos.this.finish();
			}
			
		});
		
		
		//重新选择照片或者拍照，点击后弹出选择框
		ImageView getphoto_Btn = (ImageView) findViewById(R.id.getphoto_Btn);
		// itemsOnClick is a field initialised when the activity object is built, so it already
		// exists when the first popup is created.
		getphoto_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(P4_photos.this,
						itemsOnClick);
				// The return button is used only to reach the window for anchoring; the Gravity
				// flags place the popup at the bottom centre with no offset.
				menuWindow.showAtLocation(
						(View) P4_photos.this.findViewById(R.id.return_backBtn),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});
		Button search_photoBtn=(Button) findViewById(R.id.search_photoBtn);
		search_photoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list stays empty until this button is pressed; each press rebuilds the rows
				// and the adapter.
				getdata();
			}
		});
	}
	
	

	// 获取相关数据信息
	private void getdata() {
		// 设置listview值
		listview = (ListView) findViewById(R.id.p3_photoslistview);
		String s1[] = new String[] { "", "", "", "", "", "","2015","2014" };
		// Both arrays hold eight entries, and row i pairs s1[i] with s2[i]. If s2 were shorter,
		// the loop would throw an index exception.
		String s2[] = new String[] { "111", "222", "333", "444", "555", "666","777","8888" };
		// Clearing first keeps repeated searches from stacking duplicate rows.
		listItem.clear();
		System.out.println("");
		for (int i = 0; i < s1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("show_wifiname", s1[i]);
			map.put("show_wifipower", s2[i]);
			System.out.println("");
			listItem.add(map);
		}
		// SimpleAdapter matches keys to view ids by position: the "show_wifiname" value goes to
		// show_author and "show_wifipower" to show_phototime.
		adapter = new SimpleAdapter(this, listItem,
				R.layout.p4_photolistitem, new String[] { "show_wifiname",
						"show_wifipower" }, new int[] { R.id.show_author,
						R.id.show_phototime });
		System.out.println("");
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every row opens the same sid, "3", whatever position was clicked.
				Intent intent = new Intent();
				intent.setClass(P4_photos.this, P4_photoshow.class);
				String sid = "3";
				Bundle bundle = new Bundle();
				bundle.putString("", sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	//弹出框的监听器
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Any popup item closes the window; the switch has only a default branch, so no item
			// runs its own action.
			menuWindow.dismiss();
			switch (v.getId()) {

			default:
				break;
			}
		}

	};

}
