/*
 * Shows the dishes ordered so far for one table at one merchant, and lets the user change, delete,
 * cancel or submit them. The table id comes from the shared ShareConst.catering_tid and the
 * merchant id from the "cid" intent extra. Do_LoadData starts a worker thread that runs the
 * blocking getData POST. getData fills the row maps and the hminfo header map, then hands the rows
 * to handler on the UI thread. handler refreshes listItem, the header and the button labels. Each
 * user action posts to the server through FinalHttp and, when the reply's res_str is "yes",
 * reloads through FIRSTLOAD.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ListViewForScrollView;
import com.telsania.common_activitys.ShareConst;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Also acts as the pull-to-refresh listener, so onRefresh reloads through NEWREFRESH and replaces
 * the rows.
 */
public class P4_btn18tablecart extends Activity implements Common_zztautoListView.IXListViewListener{

	/**
	 * cancel_order and submit_order change their label and visibility after every load, depending
	 * on whether the table has an order, a cart, or both.
	 */
	private Button return_backBtn,cancel_order,submit_order;
	private TextView show_Title;

	/**
	 * The header views hold the values read from hminfo; after a failed parse those values are
	 * empty strings.
	 */
	private TextView catering_name,table_number,order_addtime,order_total,msg_tv;
	private ImageView qr_gettablescan;
	private LinearLayout btn_LinearLayout,msg_LinearLayout;
	private ScrollView contain_Layout;
	private ListViewForScrollView mListView;
	
	/**
	 * Quantity dialog for one cart row; it is rebuilt on every click and stays open until the
	 * server accepts the new number.
	 */
	private Dialog numberpickerdialog = null;
	
	private final int ONLY_RETURN = 0;
	/**
	 * Request code passed to startActivityForResult for the table scan and matched again in
	 * onActivityResult.
	 */
	private final int GET_SCANINFOS = 1;
	
	AlertDialog dialog=null;
	/**
	 * Non-cancelable progress dialog shown while a cart row is deleted; Del_thisone creates a new
	 * one on each call.
	 */
	private AlertDialog processDialog=null;
	/**
	 * Dialog that shows the table's QR code when the header block is tapped.
	 */
	private AlertDialog carposqrdialog=null;
	
	private LinearLayout waitting_Layout;
	private GifView zz_loading,list_loading;
	private TextView waitting_text,loading_tip;
	
	/**
	 * These three codes travel as Message.what from Do_LoadData to handler and decide whether rows
	 * are replaced (FIRSTLOAD, NEWREFRESH) or appended (MORELOAD).
	 */
	static final int FIRSTLOAD=1;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	String uid;
	
	private List<ScanResult> list;
	/**
	 * The adapter holds the same listItem reference, so rows must be changed in place and followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	private ComonListViewAdapter adapter;  //自定义适配器
	
	/**
	 * "0" means the table has no order; each load overwrites it from hminfo, and tapping an
	 * "order" row opens the details only when it is not "0".
	 */
	String oid="0";
	
	/**
	 * Table id; 0 means no table has been chosen yet, and every load path checks for it before
	 * fetching.
	 */
	int tid=0;
	LinearLayout listcontainer_LinearLayout,tipcontainer_LinearLayout,
	             maininfos_LinearLayout,zztpricelist_LinearLayout;
	
	GlobalData gdata;
	String its_type="shipping_infos";
	String its_id="";
	String its_sid="";
	String its_lng="";
	String its_lat="";
	
	/**
	 * Merchant id from the "cid" extra; it is sent with every list fetch and order submit, and
	 * passed to the scan screen.
	 */
	String cid="0";//商家cid
	
	/**
	 * Row data shared with the adapter: each map carries the keys that getData writes and that
	 * ComonListViewAdapter.getView reads.
	 */
	public ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>();
	/**
	 * Table header and state flags written by getData on the worker thread and read by handler
	 * after the message arrives; the keys are catering_name, table_number, order_total,
	 * order_addtime, res_str, haveorder_str, havecart_str and oid.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();
	
	//显示本桌点菜用
	// 创建一个Handler实例，用来接收相应线程传来的消息
	private Handler handler = new Handler() {
		// The handler is built when the Activity is constructed on the main thread, so
		// handleMessage runs on the UI thread and may touch views.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) { // handle message
			// getData never returns null; on any error it returns a list, empty or partial, and
			// sets res_str to "no".
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			
			switch (msg.what) {
			// A first load and a refresh behave the same: the old rows are dropped and the new
			// ones take their place.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			case NEWREFRESH: //刷新的数据替换原有数据
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			// Appends to the end of the list; onLoadMore is empty, so nothing in this class sends
			// this code.
			case MORELOAD: //更多的数据添加入ArrayList数组尾部
				System.out.println("成功回调函数");
				listItem.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			}
			
			// An empty list replaces the list area with the tip block and a "no dishes yet"
			// message; tapping the tip reloads.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("本桌还没有点菜");
			}else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			catering_name.setText(hminfo.get("catering_name").toString());
			table_number.setText(hminfo.get("table_number").toString());
			order_total.setText(hminfo.get("order_total").toString());
			order_addtime.setText(hminfo.get("order_addtime").toString());
			
			// res_str "yes" reveals the content; anything else shows the failure state, where a
			// tap on the waiting layout retries.
			if(hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				
				// oid is refreshed here so that a later tap on an "order" row uses the current
				// order id.
				oid=hminfo.get("oid");
				String haveorder_str=hminfo.get("haveorder_str");
				String havecart_str=hminfo.get("havecart_str");
				
				// Three cases. If an order and cart items both exist, the buttons become "cancel
				// added dishes" and "add to order". With only cart items, they become "reopen
				// table" and "create order". With no cart, both buttons are hidden. Any other pair
				// of values leaves the buttons as they were.
				if(haveorder_str.equals("yes")&&havecart_str.equals("yes"))
				{
					cancel_order.setVisibility(View.VISIBLE);
					cancel_order.setText("取消加菜");
					submit_order.setText("添加到订单");
					submit_order.setVisibility(View.VISIBLE);
				}else if(haveorder_str.equals("no")&&havecart_str.equals("yes"))
				{
					cancel_order.setVisibility(View.VISIBLE);
					cancel_order.setText("重新开桌");
					submit_order.setText("生成订单");
					submit_order.setVisibility(View.VISIBLE);
				}else if(havecart_str.equals("no"))
				{
					cancel_order.setVisibility(View.GONE);
					cancel_order.setText("重新开桌");
					submit_order.setText("生成订单");
					submit_order.setVisibility(View.GONE);
				}
			}else
			{
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	    
	  	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Every findViewById below must run after this layout is set.
			setContentView(R.layout.p4_btn18tablecart);

			// The application object is cast to GlobalData, so the app must declare GlobalData as
			// its Application class.
			gdata = (GlobalData) getApplicationContext();
			uid=gdata.getuid()+"";

			Bundle bundle = getIntent().getExtras();
			// The starting Intent must carry extras with a "cid" string.
			cid = bundle.getString("cid");  //注意cid,针对不同商家
			
			// The table id is read from shared static state, so a table scanned earlier in the app
			// is used here without rescanning.
			tid=ShareConst.catering_tid;
			
			return_backBtn=(Button)findViewById(R.id.return_backBtn);
			
			return_backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					P4_btn18tablecart.this.finish();

				}
			});
			
			catering_name=(TextView)findViewById(R.id.catering_name);
			table_number=(TextView)findViewById(R.id.table_number);
			order_addtime=(TextView)findViewById(R.id.order_addtime);
			order_total=(TextView)findViewById(R.id.order_total);
			btn_LinearLayout=(LinearLayout)findViewById(R.id.btn_LinearLayout);
			msg_LinearLayout=(LinearLayout)findViewById(R.id.msg_LinearLayout);
			msg_tv=(TextView)findViewById(R.id.msg_tv);
			maininfos_LinearLayout=(LinearLayout)findViewById(R.id.maininfos_LinearLayout);
			
			// Tapping the header shows the table's QR code. For tid 12 the encoded text is
			// "hzzzt|catering|table|12", drawn at 210 by 210.
			maininfos_LinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					carposqrdialog = new AlertDialog.Builder(P4_btn18tablecart.this)
							.create();
					carposqrdialog.setCancelable(true);
					carposqrdialog.show();
					
					carposqrdialog.getWindow().setContentView(
							R.layout.common_qrdialog);
					
					TextView qr_title=(TextView)carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
					// The title joins the catering name and table number exactly as they are shown
					// in the header.
					qr_title.setText(catering_name.getText().toString()+table_number.getText().toString());
					
					ImageView qr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic); //显示二维码
					
					// 拼接二维码内容
					String shipping_infos = "hzzzt|catering|table|"+tid;
					
					QR_Encode qr_encode=new QR_Encode();
					int qrpicwidth=210;
					int qrpicheight=210;

					
					Bitmap codeQRBitmap = qr_encode.create2DCoderBitmap(shipping_infos,qrpicwidth, qrpicheight);
					
					qr_pic.setImageBitmap(codeQRBitmap); //设置显示二维码
				}
			});
			
			qr_gettablescan=(ImageView)findViewById(R.id.qr_gettablescan);
			// Opens the table scan screen with the merchant id; the result is handled in
			// onActivityResult under GET_SCANINFOS.
			qr_gettablescan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Intent intent=new Intent();
					intent.putExtra("cid", cid);//注意店铺id
					intent.setClass(P4_btn18tablecart.this, P4_btn18tablescan.class);
					startActivityForResult(intent, GET_SCANINFOS);
				}
			});
			
			cancel_order=(Button)findViewById(R.id.cancel_order);
			// Clears this table's cart on the server using only tid; on "yes" it shows the waiting
			// state and reloads.
			cancel_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String url = "http://www.dining.example/app/p4/btn1/p4_btn18/php/clean_thistablecart.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();
					params.put("tid", tid+"");
					
					FinalHttp fh = new FinalHttp();
					
					fh.post(url, params, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}

						@Override
						public void onSuccess(String t) {
							System.out.println("成功到这里2");
							System.out.println(t);
							
							try{
								// Every action reply is expected to be a JSON array whose first
								// object holds res_str; anything else goes to the catch branch.
								JSONObject statusJson = new JSONArray(t).getJSONObject(0);
								System.out.println("成功运行到这里3");
								if(statusJson.getString("res_str").equals("yes"))
								{
									zz_loading.setMovieResource(R.drawable.zz_waitting);
									waitting_text.setText("正在获取数据......");
									
									listcontainer_LinearLayout.setVisibility(View.GONE);
									waitting_Layout.setVisibility(View.VISIBLE);
									
									FIRSTLOAD();
									// setEnabled(true) runs on every outcome, including a parse
									// error and a network failure.
									cancel_order.setEnabled(true);
								}else
								{
									cancel_order.setEnabled(true);
								}
							}catch(JSONException e){
								cancel_order.setEnabled(true);
							}
							
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							//按钮可以点击
							cancel_order.setEnabled(true);
						}
					});
				}
			});
			
			submit_order=(Button)findViewById(R.id.submit_order);
			// Creates a new order or adds the cart to the existing one, posting tid and cid; the
			// content stays hidden until the reply comes back.
			submit_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在处理......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					
					//添加生成订单或者加菜添加到订单接口
					String url = "http://www.dining.example/app/p4/btn1/p4_btn18/php/add_neworder.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();
					params.put("tid", tid+"");
					params.put("cid", cid);
					
					FinalHttp fh = new FinalHttp();
					
					fh.post(url, params, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}

						@Override
						public void onSuccess(String t) {
							System.out.println("成功到这里2");
							System.out.println(t);
							
							try{
								JSONObject statusJson = new JSONArray(t).getJSONObject(0);
								System.out.println("成功运行到这里3");
								if(statusJson.getString("res_str").equals("yes"))
								{
									zz_loading.setMovieResource(R.drawable.zz_waitting);
									waitting_text.setText("正在加载数据......");
									contain_Layout.setVisibility(View.GONE);
									waitting_Layout.setVisibility(View.VISIBLE);
									
									// contain_Layout stays hidden here; handler reveals it once
									// the reload returns res_str "yes".
									FIRSTLOAD();
								}else
								{
									// On refusal, a bad reply or a network failure the content
									// comes back without a reload, so the list still shows its old
									// state.
									submit_order.setEnabled(true);
									contain_Layout.setVisibility(View.VISIBLE);
									waitting_Layout.setVisibility(View.GONE);
								}
							}catch(JSONException e){
								submit_order.setEnabled(true);
								contain_Layout.setVisibility(View.VISIBLE);
								waitting_Layout.setVisibility(View.GONE);
							}
							
						}

						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							//按钮可以点击
							submit_order.setEnabled(true);
							contain_Layout.setVisibility(View.VISIBLE);
							waitting_Layout.setVisibility(View.GONE);
						}
					});
				}
			});
			
			System.out.println("进到翻译结果页面2……");
			
			// These views are looked up after the listeners above were attached; this works
			// because those listeners only read the fields when clicked, after onCreate has
			// finished.
			mListView=(ListViewForScrollView)findViewById(R.id.this_listview);
			zz_loading=(GifView)findViewById(R.id.zz_loading);
			contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
			waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
			waitting_text=(TextView)findViewById(R.id.waitting_text);
			
			// The screen starts in the waiting state, which handler replaces after the first load.
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			
			// The waiting layout is also the retry target after a failed load; with no table
			// chosen it shows the scan prompt instead of fetching.
			waitting_Layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					

					if(tid!=0)
					{
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在获取数据......");
						FIRSTLOAD();
					}else
					{
						show_Title.setText("请扫描桌号二维码");
						zz_loading.setMovieResource(R.drawable.zz_sunface);
						waitting_text.setText("你还没有选定桌号");
						
						listcontainer_LinearLayout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			// 返回重试
			show_Title = (TextView) findViewById(R.id.show_Title);
			// Tapping the title retries the load in the same way, or asks for a scan when tid is
			// 0.
			show_Title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if(tid!=0)
					{
						zz_loading.setMovieResource(R.drawable.zz_waitting);
						waitting_text.setText("正在加载数据......");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
						FIRSTLOAD();
					}else
					{

						show_Title.setText("请扫描桌号二维码");
						zz_loading.setMovieResource(R.drawable.zz_sunface);
						waitting_text.setText("你还没有选定桌号");
						
						listcontainer_LinearLayout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}
					
				}
			});
			
			listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
			tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
			
			//加载等待动画
			loading_tip=(TextView)findViewById(R.id.loading_tip);
			loading_tip.setText("正在获取数据……");
			list_loading=(GifView)findViewById(R.id.list_loading);
			list_loading.setMovieResource(R.drawable.zz_waitting);

			
			//需要加载一次后切换更改
			listcontainer_LinearLayout.setVisibility(View.GONE);
			tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
			
			tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					loading_tip.setText("正在获取数据……");
					list_loading.setMovieResource(R.drawable.zz_waitting);
					FIRSTLOAD();
				}
				
			});
			
			// The adapter is given the listItem field itself, so handler's in-place changes reach
			// the list view.
			adapter=new ComonListViewAdapter(this,listItem);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
					// The row's add_state text decides the action: "cart" opens the quantity
					// picker and "order" opens the order details; any other value does nothing.
					String this_state = ((TextView) arg1.findViewById(R.id.add_state)).getText().toString();
					
					System.out.println("接收到的oid:"+oid);
					
					if(this_state.equals("cart"))
					{
						// its_id holds the cart line id, which the server expects as "ocvid".
						final String list_id=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
						
						final String its_num = ((TextView) arg1.findViewById(R.id.its_num)).getText().toString();
						
						numberpickerdialog = new Dialog(P4_btn18tablecart.this,
								R.style.dialog);
						numberpickerdialog.setCancelable(true);
						numberpickerdialog.show();
						numberpickerdialog.getWindow().setContentView(
								R.layout.common_numberpickerdialog);
						
						final EditText num_et = (EditText) numberpickerdialog.getWindow().findViewById(R.id.num_et);
						num_et.setText(its_num);
						
						TextView reduce_tv = (TextView) numberpickerdialog.getWindow()
								.findViewById(R.id.reduce_tv);
						TextView add_tv = (TextView) numberpickerdialog.getWindow()
								.findViewById(R.id.add_tv);
						TextView title_tv = (TextView) numberpickerdialog.getWindow()
								.findViewById(R.id.title_tv);
						title_tv.setText("请输入需点餐的数量");
						
						// Minus button: text that is not a number counts as 0, and the result
						// never drops below 1. For example, "3" becomes 2, "1" stays 1 and "abc"
						// becomes 1.
						reduce_tv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String buy_num = num_et.getText().toString();

								int num;
								try {
									num = Integer.parseInt(buy_num);
								} catch (NumberFormatException e) {
									num = 0;
								}

								num = num - 1;

								if (num < 1) {
									num = 1;
								}
								num_et.setText(num+"");
								
							}
						});
						
						// Plus button: text that is not a number counts as 0, and the result is
						// capped at 9999. For example, "abc" becomes 1 and "9999" stays 9999.
						add_tv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String buy_num = num_et.getText().toString();

								int num;
								try {
									num = Integer.parseInt(buy_num);
								} catch (NumberFormatException e) {
									num = 0;
								}
								num = num + 1;

								if (num > 9999) {
									num = 9999;
								}
								num_et.setText(num+"");
								
							}
						});
						
						Button submit_btn = (Button) numberpickerdialog.getWindow()
								.findViewById(R.id.submit_btn);
						
						submit_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// Empty text or the literal "null" is replaced with "1" before it
								// is parsed.
								if(num_et.getText().toString().equals("") || num_et.getText().toString().equals("null"))
								{
									num_et.setText("1");
								}
								
								String cbuy_num = num_et.getText().toString();

								int num = Integer.parseInt(cbuy_num);

								// Clamps to 1..9999, so 0 becomes 1 and 12000 becomes 9999; after
								// this buy_num is never "0".
								if (num < 1) {
									num = 1;
								}
								if (num > 9999) {
									num = 9999;
								}
								num_et.setText(num+"");
								
								//提交更改到服务器
								final String buy_num = num_et.getText().toString();
								
								if(!buy_num.equals("0"))
								{
									String url = "http://www.dining.example/app/p4/btn1/p4_btn18/php/update_cartfoodnum.php";
									System.out.println(url);
									AjaxParams params = new AjaxParams();
									params.put("ocvid", list_id);
									params.put("buy_num", buy_num);
									
									FinalHttp fh = new FinalHttp();
									
									// On "yes" the list reloads, the dialog closes and a toast
									// confirms; on any other reply or a failure the dialog stays
									// open for another try.
									fh.post(url, params, new AjaxCallBack<String>() {

										@Override
										public void onStart() {
											System.out.println("开始匹配帐户密码……");
										}

										@Override
										public void onSuccess(String t) {
											System.out.println("正在尝试");
											System.out.println(t);
											
										try{
											JSONObject statusJson = new JSONArray(t).getJSONObject(0);
											if(statusJson.getString("res_str").equals("yes"))
											{

												FIRSTLOAD();
												numberpickerdialog.dismiss();
												Toast.makeText(getApplicationContext(), "成功更改点餐数量", 0).show();
											}
										}catch(JSONException e){
											
										}
											
										}

										@Override
										public void onFailure(Throwable t, int errorNo,
												String strMsg) {
											
										}
									});
								}
							}
						});
					}else if(this_state.equals("order"))
					{
						// Opens the order details only when the last load reported an order,
						// passing oid and tid as strings.
						if(!oid.equals("0"))
						{
							//跳转订单详情界面
							Intent intent = new Intent();
							intent.setClass(P4_btn18tablecart.this, P4_btn18tableorderdetail.class);

							// 这是另一个Bundle数据包，传入订单oid
							Bundle bundle = new Bundle();

							bundle.putString("oid", oid);
							bundle.putString("tid", tid+"");
							
							intent.putExtras(bundle);
							
							startActivity(intent);
						}
					}
				}
			});
			
			// A long press on a cart row offers one menu entry, delete; the other three menu rows
			// are hidden. Returning true consumes the press, so the short-click handler does not
			// also run.
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					//弹出对话框 四行的	
					String this_state = ((TextView) arg1.findViewById(R.id.add_state)).getText().toString();
					
					if(this_state.equals("cart"))
					{
						dialog = new AlertDialog.Builder(P4_btn18tablecart.this)
						.create();
						dialog.setCancelable(true);
						dialog.show();
		
						dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
		
						LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1); 
						TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1); 
						
						LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2); 
						TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2); 
						LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3); 
						TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3); 
						LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4); 
						TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
						
						fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
						menu_tv1.setText("删除");
		
						fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
						
						final String list_id=((TextView)arg1.findViewById(R.id.its_id)).getText().toString();
						
						fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
		
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								Del_thisone(list_id);
							}
						});
					}
		return true;
				}
				
			});

			// An initial load happens only when a table is already known; otherwise the scan
			// prompt is shown.
			if(tid!=0)
			{
				show_Title.setText("本桌所点的菜");
				FIRSTLOAD();
			}else
			{
				show_Title.setText("请扫描桌号二维码");
				zz_loading.setMovieResource(R.drawable.zz_sunface);
				waitting_text.setText("你还没有选定桌号");
				
				listcontainer_LinearLayout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
			
			
			System.out.println("进到翻译结果页面4……");
		}
	  	
	  	@Override
		public void onRefresh() {
			// 刷新
			NEWREFRESH();
		}

		/**
		 * Left empty, so the list never pages; all rows arrive in one fetch.
		 */
		@Override
		public void onLoadMore() {
		}
		
		/**
		 * These three wrappers only choose the message code that handler uses to replace or append
		 * rows.
		 */
		private void FIRSTLOAD(){
			Do_LoadData(FIRSTLOAD);
		}
		private void NEWREFRESH(){
			Do_LoadData(NEWREFRESH);
		}
		private void MORELOAD(){
			Do_LoadData(MORELOAD);
		}
		/**
		 * Each call starts a new thread that waits 700 ms and then runs the blocking getData. The
		 * result goes to handler with the same code, so the network call never runs on the UI
		 * thread.
		 */
		private void Do_LoadData(final int what){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what=what;
					msg.obj=getData(what);
					handler.sendMessage(msg);					
				}
			}).start();
		}

		/**
		 * Does a blocking HTTP POST, so it must only run off the UI thread. It returns the row
		 * maps and, as a side effect, fills hminfo, which handler reads next.
		 */
		public ArrayList<HashMap<String, Object>> getData(int what)
		{
			// 创建集合
			final ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String,Object>>();
			
			String results = "";
			
			String target = "http://www.dining.example/app/p4/btn1/p4_btn18/php/get_tablecartlists.php";
			System.out.println(target);

			System.out.println("路径正确");

			// Sends tid and cid as a URL-encoded form body.
			HttpPost httpRequest =new HttpPost(target);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
	        
			params.add(new BasicNameValuePair("tid", tid+""));
			params.add(new BasicNameValuePair("cid", cid));  //注意cid,针对不同商家
			
			System.out.println("翻译传入tid:"+tid);
			try  
			{  
			  httpRequest.setEntity(new UrlEncodedFormEntity(params));  
			  HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);  
			  HttpEntity entity = httpResponse.getEntity();  
			  InputStream inputStream = entity.getContent();
			  BufferedReader         br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			  System.out.println("6");
			  // The body is read only for status 200; otherwise results stays "" and the JSON
			  // parse below fails, which leads to the failure defaults.
			  if (httpResponse.getStatusLine().getStatusCode() == 200)
			  {
				  System.out.println("get message");
		                    
				while (true) {  
				String readLine = br.readLine();
				if (readLine == null) {
					break;
				}

					results = results + readLine;
				}
				
				// The lines are joined without separators and the whole body is URL-decoded, so
				// "+" becomes a space and %XX sequences are decoded before parsing.
				results = URLDecoder.decode(results, "UTF-8");
			 
			  System.out.println("番译返回取值结果 "+results);
			  
			}  
			}  
			catch (Exception e)  
			{  
				 e.printStackTrace();  
			}  
		
			try
			{
					
				// The expected reply is an object whose "lists" and "infos" values are read as
				// text and parsed again as JSON arrays.
				JSONObject jsonObject = new JSONObject(results);
				String list_response=jsonObject.getString("lists");
				String info_response=jsonObject.getString("infos");
				
				JSONArray listJsonArray = new JSONArray(list_response);
				
    	    	System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
    	    	
    			
    	    	// Each element becomes one row map. A missing key throws, and the rows added so
    	    	// far stay in resultlist.
    	    	for(int i=0;i<listJsonArray.length();i++)
    	    	    {
    	    		  //用JsonObject读取JSONArray中的每一项
                       JSONObject myjObject = listJsonArray.getJSONObject(i);
                       
                       HashMap<String, Object> map = new HashMap<String, Object>();
                       
                       //后台数据库取值
                       map.put("its_name", myjObject.getString("its_name"));  //注意获取的列的名称
                       map.put("its_num", myjObject.getString("its_num"));
                       map.put("its_numstr", myjObject.getString("its_numstr"));
                       map.put("its_foodstatestr", myjObject.getString("its_foodstatestr"));
                       map.put("its_price", myjObject.getString("its_price"));  //注意获取的列的名称
                       map.put("its_total", myjObject.getString("its_total"));
                       map.put("its_jpg", myjObject.getString("its_jpg"));
                       map.put("its_id", myjObject.getString("its_id"));
                       
                       map.put("add_statestr", myjObject.getString("add_statestr"));
                       map.put("add_state", myjObject.getString("add_state"));
                       map.put("its_headiconjpg", myjObject.getString("its_headiconjpg"));
                       
                       resultlist.add(map);
    	    	    }
    	    	
    	    	
    	    	// Only the first element of "infos" is used; its flags drive the button labels and
    	    	// oid in handler.
    	    	JSONArray infoJsonArray = new JSONArray(info_response);
    	    	JSONObject infoObject = infoJsonArray.getJSONObject(0);
    	    	hminfo.put("catering_name", infoObject.getString("catering_name"));
    	    	hminfo.put("table_number", infoObject.getString("table_number"));
    	    	hminfo.put("order_total", infoObject.getString("order_total"));
    	    	hminfo.put("order_addtime", infoObject.getString("order_addtime"));
    	    	hminfo.put("res_str", infoObject.getString("res_str"));
    	    	
    	    	hminfo.put("haveorder_str", infoObject.getString("haveorder_str"));
    	    	hminfo.put("havecart_str", infoObject.getString("havecart_str"));
    	    	hminfo.put("oid", infoObject.getString("oid"));
    	    	
    	    	
					return resultlist;
					
			}
			catch (JSONException e) {
				// On any parse error hminfo is reset so handler shows the failure state: res_str
				// "no", no order or cart, oid "0" and empty header text.
				e.printStackTrace();
				hminfo.put("res_str", "no");
				hminfo.put("catering_name", "");
				hminfo.put("table_number", "");
				hminfo.put("order_total", "");
				hminfo.put("order_addtime", "");
				
				hminfo.put("haveorder_str", "no");
    	    	hminfo.put("havecart_str", "no");
    	    	hminfo.put("oid", "0");
    	    	
				
				return resultlist;
			}
			
			
		}
		
		
		/**
		 * Deletes one cart line, identified by its ocvid, with a GET request and shows progress in
		 * a dialog that cannot be cancelled; tapping its text closes it.
		 */
		@SuppressWarnings("deprecation")
		private void Del_thisone(String list_id)
		{
					//获取的是ocvid
			System.out.println("要删除这个文件！"+list_id);
			processDialog = new AlertDialog.Builder(this)
					.create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			
			final GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			
			final TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在删除……");
			
			processtext_TV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					processDialog.dismiss();
				}
			});
  				
  			new Date(System.currentTimeMillis());
			
			// The ocvid travels in the query string, not in a form body.
			String url="http://www.dining.example/app/p4/btn1/p4_btn18/php/del_thistablecartfood.php?ocvid="+list_id;
			
			System.out.println(url);
				
				FinalHttp fh = new FinalHttp();
				
				fh.get(url, new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						System.out.println("开始匹配帐户密码……");
						
					}

					@Override
					public void onSuccess(String t) {
						System.out.println("提交成功……");
						System.out.println(t);
						System.out.println("1111");
						try{
							JSONObject statusJson = new JSONArray(t).getJSONObject(0);
                       	 
							
							String res_str=statusJson.getString("res_str");
							
							System.out.println("res_str:"+res_str);
							Log.e("Json ", statusJson.toString());
	
							// Success text is shown and FIRSTLOAD runs once before res_str is
							// checked. A "yes" reloads again and closes the dialog after 3 s; any
							// other value switches to the failure text and closes after 300 ms.
							process_GIF.setMovieResource(R.drawable.zz_right);
							processtext_TV.setText("删除成功！");

							//重新加载一次
							P4_btn18tablecart.this.FIRSTLOAD();
							
							if(res_str.equals("yes"))
							{
								P4_btn18tablecart.this.FIRSTLOAD();
								new Thread(){
								
									public void run() {
										try {
											sleep(3000);
					
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
											processDialog.dismiss();
									};
								}.start();
								
							}else
							{
								process_GIF.setMovieResource(R.drawable.zz_failure);
								processtext_TV.setText("删除失败");
								
								new Thread(){
									
									public void run() {
										try {
											sleep(300);
					
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
											processDialog.dismiss();
									};
								}.start();
							}
						}catch(JSONException e){
							
							// A reply that is not the expected JSON array shows the failure text
							// and closes the dialog after 300 ms.
							process_GIF.setMovieResource(R.drawable.zz_failure);
							processtext_TV.setText("删除失败");

		new Thread() {
									
									public void run() {
										try {
											sleep(300);

										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										processDialog.dismiss();
									};
								}.start();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure shows the failure text and closes the dialog after 300
						// ms, without reloading.
						process_GIF.setMovieResource(R.drawable.zz_failure);
						processtext_TV.setText("删除失败");

						new Thread() {

							public void run() {
								try {
									sleep(300);

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								processDialog.dismiss();
							};
						}.start();
					}
				});
		}
		
		//扫描二维码返回结果  onActivityResult函数
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// A resultCode of 0 (RESULT_CANCELED) turns requestCode into 0, which no case matches,
			// so a cancelled scan changes nothing.
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是：" + resultCode);
			
			// 扫描桌号后才触发操作
			requestCode = resultCode == 0 ? 0 : requestCode;

			switch (requestCode) {
			case GET_SCANINFOS:

				// The new table id is read again from ShareConst, not from the returned Intent,
				// and then a full reload runs.
				tid=ShareConst.catering_tid;

				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
				break;
			}
		}
		
/**
 * Builds the list rows from the shared listItem maps. Besides the visible fields, each row stores
 * its_id and add_state in its own TextViews, which the click handlers read back from the row view.
 */
public class ComonListViewAdapter extends BaseAdapter{
	        private ArrayList<HashMap<String, Object>> listItem;//数据
		    private Context context;
		    public ImageLoader imageLoader;
			
		    DisplayImageOptions options;
		    
	        public ComonListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
	            this.listItem = listItem;
	            this.context = context;
	            
	            //配置图片加载及显示选项：用第三方框架Imageloader来处理网络图片问题。
	    		imageLoader = ImageLoader.getInstance();
	    		// The global ImageLoader is initialised again each time an adapter is built;
	    		// images show with rounded corners of radius 20, a placeholder while loading, and
	    		// are cached in memory and on disk.
	    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    		options = new DisplayImageOptions.Builder()
	    		.showImageOnLoading(R.drawable.zz_waitting)  //正在加载时显示这个图片
	    	    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail)  //空的图片显示这个图片
	    	    .showImageOnFail(R.drawable.zzt_gridcommononfail)  //加载失败时显示这个图片
	    	    .cacheInMemory(true)
	    	    .cacheOnDisc(true)
	    	    .considerExifParams(true)
	    	    .displayer(new RoundedBitmapDisplayer(20))
	    	    .build();
	        }
	        @Override
	        public int getCount() {
	            return listItem.size();
	        }
	        /**
	         * getItem returns null and getItemId returns 0, so the click handlers read row data
	         * from the row's TextViews instead.
	         */
	        @Override
	        public Object getItem(int position) {
	            return null;
	        }
	        @Override
	        public long getItemId(int position) {
	            return 0;
	        }
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            
	        	HashMap<String, Object> map = listItem.get(position);
	        	
	        	// A new row view is inflated for every call, and convertView is ignored.
	        	View view = LayoutInflater.from(context).inflate(R.layout.p4_btn18tablecartlistitem, null);
	        	
	        	//注意最好一个一个地获取或者等号前后一行设置一个
	        	((TextView) view.findViewById(R.id.its_name)).setText(map.get("its_name").toString());
	        	((TextView) view.findViewById(R.id.its_num)).setText(map.get("its_num").toString());
	        	((TextView) view.findViewById(R.id.its_numstr)).setText(map.get("its_numstr").toString());
	        	((TextView) view.findViewById(R.id.its_price)).setText(map.get("its_price").toString());
	        	((TextView) view.findViewById(R.id.its_total)).setText(map.get("its_total").toString());
	        	((TextView) view.findViewById(R.id.its_foodstatestr)).setText(map.get("its_foodstatestr").toString());
	        	((TextView) view.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
	        	
	        	((TextView) view.findViewById(R.id.add_statestr)).setText(map.get("add_statestr").toString());
	        	((TextView) view.findViewById(R.id.add_state)).setText(map.get("add_state").toString());
	        	
	            
	    		// its_jpg and its_headiconjpg hold relative paths, which are appended to the
	    		// site's base address before loading.
	    		String picURL = "http://www.dining.example/app/"+map.get("its_jpg").toString();
	    		String headicon_picURL = "http://www.dining.example/app/"+map.get("its_headiconjpg").toString();
	    		
	    			ImageView show_pic=(ImageView)view.findViewById(R.id.its_jpg); //显示菜品图片
	    			imageLoader.displayImage(picURL,show_pic,options);
	    			
	    			ImageView headicon_IV=(ImageView)view.findViewById(R.id.its_headiconjpg); //显示头像
	    			imageLoader.displayImage(headicon_picURL,headicon_IV,options);
	    			
	    			System.out.println("照片地址: "+picURL);
	            return view;
	        }
	    }
}
