/*
 * Loads a list of service items for the its_id and its_type passed in the launching Intent, shows
 * them in a draggable list, and posts their current order back to the server. onCreate binds the
 * adapter to listItem, sets up the loading panels and calls FIRSTLOAD. FIRSTLOAD runs getData on a
 * background thread after a 700 ms pause and hands the parsed list to the main-thread handler.
 * getData also fills hminfo with the title and a yes/no status before the message is sent, and the
 * handler reads both to choose which panel is visible. saveorder serialises listItem in its
 * current order and reports the server reply with a toast.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.p3_activitys.draglist.adapter.DragListAdapter;
import com.telsania.p3_activitys.draglist.list.DragListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_governmentcommonorder extends Activity {
	private AlertDialog processDialog = null;
	/**
	 * Holds "title_show" and "res_str". getData writes them on the worker thread before the
	 * handler message is sent, and the handler then reads them. res_str is "yes" only when both
	 * lists and infos parsed.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();
	private TextView show_Title;
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView loading_tip;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private GifView list_loading;
	String its_id;
	String its_type;
	private DragListView dListView;
	private ImageView save_btn;
	private Button return_backBtn;
	private ImageView saveorder_Btn;
	/**
	 * Backing list shared with DragListAdapter. The handler replaces its contents in place rather
	 * than reassigning the field, so the adapter keeps working on the same list object. Each map
	 * carries item_id, which saveorder reads.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private DragListAdapter adapter;
	/**
	 * Used as Message.what for the initial load and for retries; the handler's switch copies data
	 * only for this value.
	 */
	static final int FIRSTLOAD = 1;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 调用加载布局
		setContentView(R.layout.p3_fsetting_governmentcommonorder);
		// Expects the launching Intent to carry extras; its_id is sent as main_id and its_type as
		// its_type in getData's request.
		Bundle bundle = getIntent().getExtras();
		its_id = bundle.getString("its_id");
		its_type = bundle.getString("its_type");
		

		// dListView在onCreate时创建
		dListView = (DragListView) this.findViewById(R.id.order_listview);

		// adapter的构造参数
		adapter = new DragListAdapter(this, listItem);
		dListView.setAdapter(adapter);
		
		// 加载控件与监听器
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		// Leaving through this button returns RESULT_OK, while the back key returns
		// RESULT_CANCELED, so the caller can tell the two exits apart.
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// 设置result
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		saveorder_Btn = (ImageView) findViewById(R.id.saveorder_Btn);
		saveorder_Btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				saveorder();
			}
		});

		zz_loading = (GifView) this.findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) this.findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) this.findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) this.findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Until the first load finishes, the whole content area stays hidden behind the waiting
		// panel; the handler swaps the two.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failed load this panel shows a retry message, so tapping it starts another load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload and puts the waiting panel back in front first.
		show_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		
		
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// Inner pair of panels, either the list or a tip; they are seen only once contain_Layout
		// is visible.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		
		FIRSTLOAD();

	}
	
	// 实现返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press counts; auto-repeat events while the key is held fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void FIRSTLOAD() {
		Do_LoadData(FIRSTLOAD);
	}
	
	private void Do_LoadData(final int what) {
		// 开启一个新线程，在新线程里执行耗时的方法
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits 700 ms before requesting; an interrupt only cuts the wait short and
					// the load still runs.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData blocks on the network here, off the main thread, and the Handler
				// delivers the result to handleMessage on the main thread, where the views can be
				// touched.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so it
	 * is bound to the main looper.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
			switch (msg.what) {
			case FIRSTLOAD:
				// Clears and refills the same list object, then notifies the adapter so the list
				// view redraws with the new items.
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			}
			
			//维护三个显示界面
			if(listItem.size()==0){//当返回的，首先出现结果为0 或没数据的状态
								
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有关注的标记数据");
			}
			else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText(hminfo.get("title_show"));
			// The outer panel depends only on res_str, not on the item count. If infos is empty,
			// items may already be in listItem, yet the failure panel covers them.
			if (hminfo.get("res_str").equals("yes")) {							
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
			} else {
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "";
		// 向服务器提交信息，执行动作操作
		target = "http://www.order-service.example/p3/php/fsetting/government/publish_getserviceorderslist.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("main_id", its_id));
		params.add(new BasicNameValuePair("its_type", its_type));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			String lineData = "";
			System.out.println("6");
			// For any status other than 200, results stays empty, and the JSON parse below then
			// throws, which marks the load as failed.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				// Lines are joined without separators, then the whole body is URL-decoded as UTF-8
				// before it is parsed as JSON.
				while ((lineData = br.readLine()) != null) {
					results += lineData;
				}
				results=URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 本函数核心函数部分
		// 分离Json字符串
		try {
			JSONObject jsonObject = new JSONObject(results);
			// Both keys must exist. Their values are re-parsed as JSON arrays, so each may be an
			// array or a string holding one.
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Every listed key must be present in each item or a JSONException ends the loop.
				// The server's service_statestr is stored under service_showstr.
				map.put("its_type", myjObject.getString("its_type"));
				map.put("item_id", myjObject.getString("item_id"));
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("service_state", myjObject.getString("service_state"));
				map.put("service_showstr", myjObject.getString("service_statestr"));
				map.put("service_iconstate", myjObject.getString("service_iconstate"));
				resultlist.add(map);
			}
			
		JSONArray infoJsonArray = new JSONArray(info_response);
		// 确认infos中至少有一条记录，否则按失败处理
		infoJsonArray.getJSONObject(0);
		hminfo.put("title_show", "服务条目排序");
		hminfo.put("res_str", "yes");
			return resultlist;
			
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
			hminfo.put("title_show", "服务条目排序");
		}
		return resultlist;
		
	}
	
	/**
	 * Builds one string of item_id,position pairs in listItem's current order. Positions start at
	 * 0, so ids 12 and 7 become "12,0;7,1;".
	 */
	public void saveorder(){
		//组成查询条件
		String sqlappend="";
		for(int i=0;i<listItem.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			String item_id=listItem.get(i).get("item_id").toString();
			sqlappend=sqlappend+item_id+","+i+";";
		}
		Log.e("sqlappend", sqlappend);
		// The user cannot cancel the dialog, so every callback below must dismiss it.
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		// Called after show(), since the dialog installs its own layout when it is first shown and
		// would replace one set earlier.
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(
				R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = ((TextView) processDialog.getWindow()
				.findViewById(R.id.processtext_TV));
		processtext_TV.setText("正在保存排序……");
		String url = "http://www.order-service.example/p3/php/fsetting/government/update_saveorder.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("sqlappend", sqlappend);
		System.out.println("参数压入完成……");
		FinalHttp fh = new FinalHttp();
		// FinalHttp delivers these callbacks. onSuccess expects a JSON array whose first object
		// has res_str equal to yes; any other reply or a parse error counts as a failure.
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {
				
				System.out.println("提交成功……");
				System.out.println(t);
				try {
					JSONArray jArray=new JSONArray(t);
					JSONObject res_object=jArray.getJSONObject(0);
					String res_str=res_object.getString("res_str");
					if(res_str.equals("yes")){
						processDialog.dismiss();
						Toast.makeText(
								P3_fsetting_governmentcommonorder.this,
								"保存排序成功!", 1000).show();
					}else{
						processDialog.dismiss();
						Toast.makeText(
								P3_fsetting_governmentcommonorder.this,
								"保存排序失败!", 1000).show();
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(
							P3_fsetting_governmentcommonorder.this,
							"保存排序失败!", 1000).show();
				}				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(
						P3_fsetting_governmentcommonorder.this,
						"保存排序失败!", 1000).show();
			}

		});
		
	}
}
