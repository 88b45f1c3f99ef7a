/*
 * Builds the services tab from p4_main and wires its buttons. Most buttons go through open, which
 * binds a click that starts one fixed activity class. The search button instead shows a list
 * dialog and passes the chosen category's code and label to P4_btn2commonsearch. No state is kept
 * beyond the two parallel arrays, and all wiring happens once per onCreateView.
 */
package com.telsania.base_activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telsania.R;
import com.telsania.p4_activitys.P4_btn11;
import com.telsania.p4_activitys.P4_btn110;
import com.telsania.p4_activitys.P4_btn111;
import com.telsania.p4_activitys.P4_btn112;
import com.telsania.p4_activitys.P4_btn113;
import com.telsania.p4_activitys.P4_btn114;
import com.telsania.p4_activitys.P4_btn115;
import com.telsania.p4_activitys.P4_btn1301;
import com.telsania.p4_activitys.P4_btn1302;
import com.telsania.p4_activitys.P4_btn1303;
import com.telsania.p4_activitys.P4_btn1304;
import com.telsania.p4_activitys.P4_btn1305;
import com.telsania.p4_activitys.P4_btn1306;
import com.telsania.p4_activitys.P4_btn1307;
import com.telsania.p4_activitys.P4_btn1308;
import com.telsania.p4_activitys.P4_btn1309;
import com.telsania.p4_activitys.P4_btn1310;
import com.telsania.p4_activitys.P4_btn1311;
import com.telsania.p4_activitys.P4_btn1312;
import com.telsania.p4_activitys.P4_btn1313;
import com.telsania.p4_activitys.P4_btn14;
import com.telsania.p4_activitys.P4_btn15;
import com.telsania.p4_activitys.P4_btn16;
import com.telsania.p4_activitys.P4_btn17;
import com.telsania.p4_activitys.P4_btn18;
import com.telsania.p4_activitys.P4_btn19;
import com.telsania.p4_activitys.P4_btn21;
import com.telsania.p4_activitys.P4_btn210;
import com.telsania.p4_activitys.P4_btn22;
import com.telsania.p4_activitys.P4_btn23;
import com.telsania.p4_activitys.P4_btn24;
import com.telsania.p4_activitys.P4_btn25;
import com.telsania.p4_activitys.P4_btn26;
import com.telsania.p4_activitys.P4_btn27;
import com.telsania.p4_activitys.P4_btn28;
import com.telsania.p4_activitys.P4_btn29;
import com.telsania.p4_activitys.P4_btn2commonsearch;
import com.telsania.p4_activitys.P4_btn3main;
import com.telsania.p4_activitys.P4_btn411;
import com.telsania.p4_activitys.P4_btn412;
import com.telsania.p4_activitys.P4_btn43;
import com.telsania.p4_activitys.P4_btn4main;
import com.telsania.p4_activitys.P4_btn5main;
import com.telsania.p4_activitys.P4_btn6main;
import com.telsania.p4_activitys.P4_btn7main;
import com.telsania.p4_activitys.P4_carhelp;
import com.telsania.p4_activitys.P4_carlukuang;
import com.telsania.p4_activitys.P4_carpark;
import com.telsania.p4_activitys.P4_carwash;
import com.telsania.p4_activitys.P4_carwzjvbao;
import com.telsania.p4_activitys.P4_charities;
import com.telsania.p4_activitys.P4_languages;
import com.telsania.p4_activitys.P4_photos;
import com.telsania.p4_activitys.P4_ratechange;
import com.telsania.p4_activitys.P4_subway;

/**
 * 服务页（主界面第四页，默认页）：每个按钮打开一个服务界面或服务菜单（P4_btn3main…P4_btn7main）；
 * “搜索”先选信息类别，再打开 P4_btn2commonsearch。
 */
public class FourthFragment extends Fragment {

	// P4_btn2commonsearch 认的类别和显示的名称，一一对应
	private static final String[] SEARCH_TYPES = { "zhiyou", "advert", "supply", "demand", "second", "free",
			"charity", "ricenoodle" };
	/**
	 * Index-aligned with SEARCH_TYPES: the index chosen in the dialog picks an entry from both
	 * arrays, so both must keep the same order and length.
	 */
	private static final String[] SEARCH_NAMES = { "知友", "广告信息", "供应信息", "需求信息", "二手信息", "免费赠品",
			"爱心信息", "墙上米粉信息" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout parameters in p4_main are not applied; the
		// fragment container attaches the returned view.
		View view = inflater.inflate(R.layout.p4_main, null);

		// 生活服务
		open((Button) view.findViewById(R.id.p4_btn11), P4_btn11.class);
		// Every id looked up here must exist in p4_main; a missing one yields null, and open then
		// throws NullPointerException when it sets the listener.
		open((Button) view.findViewById(R.id.p4_btn14), P4_btn14.class);
		open((Button) view.findViewById(R.id.p4_btn15), P4_btn15.class);
		open((Button) view.findViewById(R.id.p4_btn16), P4_btn16.class);
		open((Button) view.findViewById(R.id.p4_btn17), P4_btn17.class);
		open((Button) view.findViewById(R.id.p4_btn18), P4_btn18.class);
		open((Button) view.findViewById(R.id.p4_btn19), P4_btn19.class);
		open((Button) view.findViewById(R.id.p4_btn110), P4_btn110.class);
		open((Button) view.findViewById(R.id.p4_btn111), P4_btn111.class);
		open((Button) view.findViewById(R.id.p4_btn112), P4_btn112.class);
		open((Button) view.findViewById(R.id.p4_btn113), P4_btn113.class);
		open((Button) view.findViewById(R.id.p4_btn114), P4_btn114.class);
		open((Button) view.findViewById(R.id.p4_btn115), P4_btn115.class);
		// 知识库
		open((Button) view.findViewById(R.id.p4_btn1301), P4_btn1301.class);
		// Knowledge-base buttons use the same wiring, so adding one means an id in p4_main plus
		// one open call.
		open((Button) view.findViewById(R.id.p4_btn1302), P4_btn1302.class);
		open((Button) view.findViewById(R.id.p4_btn1303), P4_btn1303.class);
		open((Button) view.findViewById(R.id.p4_btn1304), P4_btn1304.class);
		open((Button) view.findViewById(R.id.p4_btn1305), P4_btn1305.class);
		open((Button) view.findViewById(R.id.p4_btn1306), P4_btn1306.class);
		open((Button) view.findViewById(R.id.p4_btn1307), P4_btn1307.class);
		open((Button) view.findViewById(R.id.p4_btn1308), P4_btn1308.class);
		open((Button) view.findViewById(R.id.p4_btn1309), P4_btn1309.class);
		open((Button) view.findViewById(R.id.p4_btn1310), P4_btn1310.class);
		open((Button) view.findViewById(R.id.p4_btn1311), P4_btn1311.class);
		open((Button) view.findViewById(R.id.p4_btn1312), P4_btn1312.class);
		open((Button) view.findViewById(R.id.p4_btn1313), P4_btn1313.class);
		// 信息、商城、特产、视频
		open((Button) view.findViewById(R.id.p4_btn21), P4_btn21.class);
		// Each open call binds a separate button, so the order of these calls does not affect
		// behaviour.
		open((Button) view.findViewById(R.id.p4_btn22), P4_btn22.class);
		open((Button) view.findViewById(R.id.p4_btn23), P4_btn23.class);
		open((Button) view.findViewById(R.id.p4_btn24), P4_btn24.class);
		open((Button) view.findViewById(R.id.p4_btn25), P4_btn25.class);
		open((Button) view.findViewById(R.id.p4_btn26), P4_btn26.class);
		open((Button) view.findViewById(R.id.p4_btn27), P4_btn27.class);
		open((Button) view.findViewById(R.id.p4_btn28), P4_btn28.class);
		open((Button) view.findViewById(R.id.p4_btn29), P4_btn29.class);
		open((Button) view.findViewById(R.id.p4_btn210), P4_btn210.class);
		// 服务菜单
		open((Button) view.findViewById(R.id.p4_btn3main), P4_btn3main.class);
		// Menu buttons are wired like the rest; open does not tell a menu screen from a single
		// service.
		open((Button) view.findViewById(R.id.p4_btn4main), P4_btn4main.class);
		open((Button) view.findViewById(R.id.p4_btn5main), P4_btn5main.class);
		open((Button) view.findViewById(R.id.p4_btn6main), P4_btn6main.class);
		open((Button) view.findViewById(R.id.p4_btn7main), P4_btn7main.class);
		// 其他页面
		open((Button) view.findViewById(R.id.p4_btn43), P4_btn43.class);
		// Removing a screen here only leaves its button without a click listener; the layout still
		// shows it.
		open((Button) view.findViewById(R.id.p4_btn411), P4_btn411.class);
		open((Button) view.findViewById(R.id.p4_btn412), P4_btn412.class);
		open((Button) view.findViewById(R.id.p4_carhelp), P4_carhelp.class);
		open((Button) view.findViewById(R.id.p4_carlukuang), P4_carlukuang.class);
		open((Button) view.findViewById(R.id.p4_carpark), P4_carpark.class);
		open((Button) view.findViewById(R.id.p4_carwash), P4_carwash.class);
		open((Button) view.findViewById(R.id.p4_carwzjvbao), P4_carwzjvbao.class);
		open((Button) view.findViewById(R.id.p4_charities), P4_charities.class);
		open((Button) view.findViewById(R.id.p4_languages), P4_languages.class);
		open((Button) view.findViewById(R.id.p4_photos), P4_photos.class);
		open((Button) view.findViewById(R.id.p4_ratechange), P4_ratechange.class);
		open((Button) view.findViewById(R.id.p4_subway), P4_subway.class);

		// Search gets its own listener because a category has to be chosen before the screen
		// starts.
		Button p4_btn2commonsearch = (Button) view.findViewById(R.id.p4_btn2commonsearch);
		// Setting a listener replaces any earlier one, so this button must not also be passed to
		// open.
		p4_btn2commonsearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built anew on each click with the hosting activity, which must
				// still be attached when the click happens.
				new AlertDialog.Builder(getActivity()).setTitle("搜索")
						.setItems(SEARCH_NAMES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Example: tapping the third item gives which 2, so its_type is
								// "supply" and its_name is the matching label from SEARCH_NAMES.
								Intent intent = new Intent(getActivity(), P4_btn2commonsearch.class);
								intent.putExtra("its_type", SEARCH_TYPES[which]);
								intent.putExtra("its_name", SEARCH_NAMES[which]);
								startActivity(intent);
							}
						}).show();
			}
		});
		// The returned view carries all the listeners; nothing is kept in fields, so each
		// recreation of the view wires everything again.
		return view;
	}

	private void open(Button button, final Class<?> screen) {
		// The target class is captured as a final parameter, so each button starts its own screen
		// with a plain explicit intent and no extras.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getActivity() is read at click time, so the intent uses the fragment's current
				// host.
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}
}
