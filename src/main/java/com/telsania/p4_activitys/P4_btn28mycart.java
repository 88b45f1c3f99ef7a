/*
 * Shows the signed-in user's shopping cart and lets them change item quantities, delete items and
 * go on to order confirmation. Every load goes through Do_LoadData: a worker thread calls getData,
 * which blocks on an HTTP POST carrying uid and parses the JSON reply into row maps plus the
 * hminfo status. handler then applies the result on the main thread. It swaps listItem, which the
 * adapter shares by reference, and switches between the waiting, empty and content layouts.
 * Quantity edits, deletes and returning from the confirm screen all end by calling FIRSTLOAD, so
 * the shown cart always comes from a fresh server read.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * Implementing the list's listener interface lets the custom list view call onRefresh when the
 * user pulls down.
 */
public class P4_btn28mycart extends Activity implements
		Common_zztautoListView.IXListViewListener {
	/**
	 * These three codes travel as Message.what and as getData's argument; handleMessage switches
	 * on them to decide whether the result replaces or extends listItem.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	private Common_zztautoListView mListView;
	//车间列表变量
	LinearLayout zztpricelist_LinearLayout;//车间列表容器
	/****自定义数据适配器****/
	private List<ScanResult> list;// 数据源
	/**
	 * Built over the same listItem instance, so any change to listItem must be followed by
	 * notifyDataSetChanged.
	 */
	private ComonListViewAdapter adapter;// 自定义适配器
	/*****全局变量*****/
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled once in onCreate; concatenating with an empty string turns whatever getuid returns
	 * into text for the POST form.
	 */
	String uid;
	private RelativeLayout	 		contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private GifView zz_loading;
	GlobalData gdata;
	/**
	 * Used both as the request code for the order-confirm screen and as the resultCode value
	 * tested in onActivityResult.
	 */
	private final int ONLY_RETURN = 0;
	AlertDialog dialog = null;
	private Dialog numberpickerdialog = null;
	LinearLayout tipcontainer_LinearLayout;
	LinearLayout listcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView  list_loading;
	private Button return_backBtn;
	private Button reback_tomall;
	/**
	 * Holds "title_show" and "res_str" from the latest getData call; getData writes it on the
	 * worker thread before sending the message, and handleMessage reads it afterwards.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String> ();
	private AlertDialog processDialog = null;
	private Button submit_order;
	private TextView show_Title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28mycart);
		//获取全局变量
		gdata = (GlobalData)getApplicationContext();
		uid=gdata.getuid()+"";
		 //返回按钮
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//空白内容返回按钮
		reback_tomall = (Button) findViewById(R.id.reback_tomall);
		reback_tomall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//提交订单
		submit_order  = (Button) findViewById(R.id.submit_order);
		// Stays hidden until handleMessage finds at least one cart row.
		submit_order.setVisibility(View.GONE);
		submit_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();      
				intent.setClass(P4_btn28mycart.this,P4_btn28orderconfirm.class);  
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				// onActivityResult reloads the cart when this screen returns, so changes made
				// during confirmation show up.
				startActivityForResult(intent,ONLY_RETURN);   
			}
		});
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		/*****远程获取加载数据******/
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		/****中间容器的布局****/
		contain_Layout=(RelativeLayout) findViewById(R.id.contain_Layout);
		/****等待页面变量*****/
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		/*****远程获取加载数据******/
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		/*****获取加载数据图标屏蔽布局******/
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		/****重新加载****/
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新加载
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		//标题
		show_Title=(TextView)findViewById(R.id.show_Title);
		/****重新加载****/
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新加载
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		//列表内容容器
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout =(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading= (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// Inside the content area, the list part and the tip part take turns: the tip shows the
		// loading text now and the empty-cart text later, and tapping it reloads.
		listcontainer_LinearLayout.setVisibility(View.GONE);//不显示车间列表
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);//显示提示内容
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();		
			}
		});
		adapter = new ComonListViewAdapter(P4_btn28mycart.this, listItem);
		mListView.setAdapter(adapter);// 为mListView添加数据适配器
		// 1,param1,param2---等于拉动到顶部时显示的内容
		String[] headerCondition = {"1","2","3","100","200","300","400","500","600"};
		String[] headerConditionShow = {"往下拉……","使劲拉……","再使点劲……",
									     "100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};//拉动条件
		// A LinkedHashMap keeps the pairs in array order, so the list view gets the conditions in
		// the same order as written here.
		LinkedHashMap<String, String> inputheadlist =new LinkedHashMap<String, String>();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// 1--翻页的条数，2--显示的参数值(与param1参数值一一对应)
		String[] footerCondition = {"10","20","30","40"};
		String[] footerConditionShow = {"再加载10条记录","再加载20条记录","再加载30条记录",
										 "再加载40条记录"};//拉动条件
		
		LinkedHashMap<String, String> inputfootlist =new LinkedHashMap<String, String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		//重载listview方法
		mListView.setRefreshCondition(inputheadlist);//传入头部数据条件
		mListView.setLoadCondition(inputfootlist);//传入底部数据条件	
		// From here on, pull-down gestures reach onRefresh in this activity.
		mListView.setXListViewListener(this);
		//点击列表项：修改购买数量
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
				// Item rows occupy positions 1 to listItem.size(); position 0 and size+1 are
				// treated as header and footer. With 3 items, taps on 0 and 4 are ignored.
				if(position!=0&&position!=listItem.size()+1){
					// The adapter's getItem returns null, so the cart id and current count are
					// read back from the row's TextViews, which getView filled from the row map.
					final String its_id=((TextView)view.findViewById(R.id.its_id)).getText().toString();//商品id
					final String its_num=((TextView)view.findViewById(R.id.its_num)).getText().toString();//商品数量
					numberpickerdialog = new Dialog(P4_btn28mycart.this,R.style.dialog);
					numberpickerdialog.setCancelable(true); 
					numberpickerdialog.show();
					numberpickerdialog.getWindow().setContentView(R.layout.common_numberpickerdialog);
					final EditText num_et=(EditText) numberpickerdialog.getWindow().findViewById(R.id.num_et);
					num_et.setText(its_num);
					final TextView reduce_tv  = (TextView) numberpickerdialog.getWindow().findViewById(R.id.reduce_tv);
					final TextView add_tv  = (TextView) numberpickerdialog.getWindow().findViewById(R.id.add_tv);
					TextView title_tv = (TextView) numberpickerdialog.getWindow().findViewById(R.id.title_tv);
					title_tv.setText("请输入需采购的数量");
					//数量减少
					reduce_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String buy_num=num_et.getText().toString();
							// An empty field counts as 1, and the result never drops below 1. For
							// example, "1" becomes 0 and is clamped back to 1.
							if(buy_num.equals(""))buy_num="1";
							int num=Integer.parseInt(buy_num)-1;
							if(num<1)num=1;
							num_et.setText(num+"");
						}
					});
					//数量增加
					add_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String buy_num=num_et.getText().toString();
							if(buy_num.equals(""))buy_num="1";
							// The count stops at 9999, the same ceiling the submit button applies.
							int num=Integer.parseInt(buy_num)+1;
							if(num>9999)num=9999;
							num_et.setText(num+"");
						}
					});
					//确定数量
					Button submit_btn=(Button) numberpickerdialog.getWindow().findViewById(R.id.submit_btn);
					submit_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//绑定提交事件
							if(num_et.getText().toString().equals("")||num_et.getText().toString().equals("null")){
								num_et.setText("1");
							}
							String cbuy_num=num_et.getText().toString();
							// The typed value is clamped to the range 1 to 9999 and written back
							// into the field, so the number sent matches what the user sees. For
							// example, 12000 is sent as 9999.
							int num=Integer.parseInt(cbuy_num);
							if(num<1)num=1;
							if(num>9999)num=9999;
							num_et.setText(num+"");
							final String buy_num=num_et.getText().toString();
							if(!buy_num.equals("0")){
								String url="http://www.shop-server.example/app/p4/btn2/p4_btn28/php/update_cartbuynum.php";
								System.out.println(url);
								// The server receives the cart id as cid and the new quantity as
								// buy_num.
								AjaxParams params = new AjaxParams();
									params.put("cid", its_id);
									params.put("buy_num", buy_num);
									FinalHttp fh = new FinalHttp();
									fh.post(url, params, new AjaxCallBack<String>() {
										@Override
										public void onStart() {
											System.out.println("开始匹配帐户密码……");
										}
										//成功
										@Override
										public void onSuccess(String t) {
											System.out.println("正在尝试");
											System.out.println(t);
											JSONArray resultJson;
											try {
												// The reply must be a JSON array whose first object
												// carries res_str. Only "yes" counts as success; any
												// other value or a parse error leads to the failure
												// toast.
												resultJson = new JSONArray(t);
												JSONObject statusJson = resultJson.getJSONObject(0);
												String res_str = statusJson.getString("res_str");
												if(res_str.equals("yes")){
													//更新数据
													FIRSTLOAD();
													numberpickerdialog.dismiss();
													Toast.makeText(getApplicationContext(), "更改购买数量成功", Toast.LENGTH_SHORT).show();
												}else{
													numberpickerdialog.dismiss();
													Toast.makeText(P4_btn28mycart.this, "更改购买数量失败!", Toast.LENGTH_SHORT).show();
												}
												
											} catch (JSONException e) {
												numberpickerdialog.dismiss();
												Toast.makeText(P4_btn28mycart.this, "更改购买数量失败!", Toast.LENGTH_SHORT).show();
											}
										}
										//失败
										@Override
										public void onFailure(Throwable t,int errorNo, String strMsg) {
											// On a network failure the dialog closes and the list
											// is left as it was.
											numberpickerdialog.dismiss();
												Toast.makeText(P4_btn28mycart.this, "更改购买数量失败!", Toast.LENGTH_SHORT).show();
										}
								});
								
							}
						}
					});
				}
			}
		});
		//长按列表项：弹出删除菜单
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
				// Uses the same item-row range as the tap handler. Returning true even for header
				// and footer consumes every long press, so no click is also delivered.
				if(position!=0&&position!=listItem.size()+1){
					//弹出菜单
					dialog = new AlertDialog.Builder(P4_btn28mycart.this).create();
					dialog.setCancelable(true); 
					dialog.show();
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
					final LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
					final LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
					final LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
					final LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
					// Reuses the four-row menu layout with only the first row shown, labelled as
					// delete.
					fourlinesmenu_LinearLayout1.setVisibility(LinearLayout.VISIBLE);
					menu_tv1.setText("删除");
					fourlinesmenu_LinearLayout2.setVisibility(LinearLayout.GONE);
					fourlinesmenu_LinearLayout3.setVisibility(LinearLayout.GONE);
					fourlinesmenu_LinearLayout4.setVisibility(LinearLayout.GONE);
					final String list_id=((TextView)view.findViewById(R.id.its_id)).getText().toString();//商品id
					//删除
					fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The menu is dismissed first so that the progress dialog in
							// Del_thisone is the only dialog on screen.
							dialog.dismiss();
							Del_thisone(list_id);
						}
					});
				}
				
				return true;
			}
		});
		// Triggers the first load; the waiting layout stays up until handleMessage runs.
		FIRSTLOAD();//进行首次数据加载
		System.out.println("进到翻译结果页面4……");
	}
	//重刷列表
	@Override
	public void onRefresh() {
		//调用NEWREFRESH函数，最新数据更新
		NEWREFRESH();
	}
	//加载列表
	@Override
	public void onLoadMore() {
	}
	
	//首次加载
	private void FIRSTLOAD(){
		// Every reload path in this class funnels through this call.
		Do_LoadData(FIRSTLOAD);
	}
	
	//重新加载数据
	private void NEWREFRESH(){
		Do_LoadData(NEWREFRESH);
	}
	
	//加载旧数据
	private void MORELOAD(){
		Do_LoadData(MORELOAD);
	}
	/*
	 * 利用线程异步加载
	 */
	private void Do_LoadData(final int what) {
		// Each call starts its own thread and none is cancelled. If two loads overlap, each posts
		// its own message, and the one handled last decides what is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 700 ms before the request. If the thread is interrupted, the exception
					// is only printed and the load goes on.
					Thread.sleep(700l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData makes a blocking network call, so it runs here on the worker thread and
				// only its result is passed to the main thread.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created in a field initializer, so the Handler binds to the thread that builds the activity,
	 * the main thread. That lets handleMessage update views directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
				ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
				// The header condition picked by the user is only logged; getData does not use it.
				int GetHeadCondition= mListView.GetHeadCondition();//得到参数
				Log.e("设定的头部条件=", GetHeadCondition+"");	
				switch (msg.what) {
				// 下拉刷新
				case NEWREFRESH:
					// A refresh empties the list before adding the new rows, so the server's reply
					// fully replaces the cart.
					listItem.clear();// 先清空原有数据
					System.out.println("成功回调函数");
					// 将从服务器获取的最新就数据添加到已有数据中
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();// 通知listView刷新数据
					mListView.stopRefresh();
					break;
				case FIRSTLOAD:
					// Behaves the same as NEWREFRESH: the list is cleared and replaced.
					listItem.clear();// 先清空原有数据
					System.out.println("成功回调函数");
					// 将从服务器获取的最新就数据添加到已有数据中
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();// 通知listView刷新数据
					mListView.stopRefresh();
					break;
				// 加载数据
				case MORELOAD:
					System.out.println("成功回调函数");
					// 将从服务器获取的最新就数据添加到已有数据中
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
					adapter.notifyDataSetChanged();// 通知listView刷新数据
					mListView.stopRefresh();
					break;
				}
			
				// With zero rows the submit button is hidden and the tip area switches to the
				// empty-cart image and message.
				if(listItem.size()==0){
					submit_order.setVisibility(View.GONE);
					list_loading.setMovieResource(R.drawable.zz_sunface);
					listcontainer_LinearLayout.setVisibility(View.GONE);//不显示车间列表
					tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
					loading_tip.setText("你的购物车是空的");
				}else{
					submit_order.setVisibility(View.VISIBLE);
					listcontainer_LinearLayout.setVisibility(View.VISIBLE);//显示车间列表
					tipcontainer_LinearLayout.setVisibility(View.GONE);//不显示提示内容
				}
				show_Title.setText(hminfo.get("title_show"));
				
				// getData sets res_str to "no" whenever parsing fails, so an empty or malformed
				// reply lands in the failure state, where tapping the waiting layout retries.
				if(hminfo.get("res_str").equals("yes")){
					/*****获取加载数据图标屏蔽布局******/
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				}else{
					zz_loading.setMovieResource(R.drawable.zz_failure);
					waitting_text.setText("获取数据失败,点击再次尝试");
					/*****获取加载数据图标屏蔽布局******/
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
	};
	
	    /**
	     * Inner class, so each instance keeps a reference to the activity as well as to the shared
	     * listItem.
	     */
	    public class ComonListViewAdapter extends BaseAdapter {
		private Context context;// 运行上下文
		private ArrayList<HashMap<String, Object>> listItem;// 信息集合
		public ImageLoader imageLoader; //导入网络图片缓存变量
		//显示图片的配置
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			/********执行图片缓存类函数**********/
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Rows show a loading image while the picture downloads and a fallback image for an
			// empty or failed URI. Pictures are cached in memory and on disk and drawn with corner
			// radius 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)//加载中,显示图片
					.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//Uri为空,显示图片
					.showImageOnFail(R.drawable.zzt_gridcommononfail)//加载失败,显示图片
					.cacheInMemory(true)//内存中缓存
					.cacheOnDisc(true)//硬盘中缓存
					.considerExifParams(true)//考虑图片EXIF参数
					.displayer(new RoundedBitmapDisplayer(20))//可以设为圆角图片并指定弧度
					.build();//创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
			// Counts only cart rows; the list view adds its own header and footer around them.
			return listItem.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null and 0, so the click handlers identify a row through its its_id
			// TextView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			View view =LayoutInflater.from(context).inflate(R.layout.p4_btn28mycartlistitem, null);
			//产品简称
			TextView its_name=(TextView)view.findViewById(R.id.its_name);
			// getData always puts all seven keys into each map, so these toString calls find a
			// value for every row it builds.
			its_name.setText(map.get("its_name").toString());
			//产品数量
			TextView its_num=(TextView)view.findViewById(R.id.its_num);
			its_num.setText(map.get("its_num").toString());
			//数量描述
			TextView its_numstr=(TextView)view.findViewById(R.id.its_numstr);
			its_numstr.setText(map.get("its_numstr").toString());
			//产品单价
			TextView its_price=(TextView)view.findViewById(R.id.its_price);
			its_price.setText(map.get("its_price").toString());
			// 产品总价
			TextView its_total=(TextView)view.findViewById(R.id.its_total);
			its_total.setText(map.get("its_total").toString());
			//产品id
			TextView its_id=(TextView)view.findViewById(R.id.its_id);
			// This TextView is the only place the click and long-press handlers get the cart id
			// from.
			its_id.setText(map.get("its_id").toString());
			//产品图片
			String picURL ="http://www.shop-server.example/app/"+map.get("its_jpg").toString();//图片网络地址
			ImageView show_pic =(ImageView)view.findViewById(R.id.its_jpg);
			//使用ImageLoader对图片进行加载！
			imageLoader.displayImage(picURL, show_pic, options); 
			System.out.println("照片地址: "+picURL);
			return view;
		}
	}
	
	
    /***********************获取数据函数*************************/
	 public ArrayList<HashMap<String, Object>> getData(int what ) { 
		 // Sends a blocking POST and parses the reply. It returns the rows read so far and leaves
		 // the status in hminfo for handleMessage.
		 ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
		 // 发送请求
			String results = "";//定义路径变量，用于存取返回值
			//创建远程连接路径
			
			String target ="http://www.shop-server.example/app/p4/btn2/p4_btn28/php/get_mycartslist.php";
	    	System.out.println(target);
	    	System.out.println("路径正确");
	    	// 得到HttpPost对象
			HttpPost httpRequest = new HttpPost(target);
			// 制备参数列表
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// uid
			params.add(new BasicNameValuePair("uid",uid));
			System.out.println("翻译传入参数");
			System.out.println("获取操作状态值");
			HttpResponse httpResponse=null;
			try{
				// 发送请求参数
				httpRequest.setEntity(new UrlEncodedFormEntity(params));
				httpResponse = new DefaultHttpClient().execute(httpRequest);
				HttpEntity entity =httpResponse.getEntity();
				//下面是得到返回值的基本步骤
				InputStream inputStream = entity.getContent(); 
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8")); 
				System.out.println("6");
				//服务器返回正常
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					System.out.println("get message");
					String line=null;
					
					while ((line = br.readLine()) != null) {
						results = results + line; 
					}
					// Lines are joined without separators, then the whole text is URL-decoded
					// before JSON parsing.
					results=URLDecoder.decode(results,"utf-8");
					System.out.println("番译返回取值结果 "+results);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			//下面对获取到的JSON格式的结果进行分析
			try { 
				//解析JSONArray类型的数据集合
				JSONObject  jsonObject = new  JSONObject(results);
				String list_response=jsonObject.getString("lists");
				String info_response=jsonObject.getString("infos");
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				// A row missing any of the seven keys throws JSONException and stops the loop.
				// Rows added before it are still returned, but res_str is set to "no" and the
				// failure layout covers them.
				for(int i = 0; i < listJsonArray.length(); i++) {
					JSONObject myjObject = listJsonArray.getJSONObject(i); 
					HashMap<String, Object> map = new HashMap<String, Object>();
					//商品简称
					map.put("its_name", myjObject.getString("its_name"));
					//商品数量
					map.put("its_numstr", myjObject.getString("its_numstr"));
					map.put("its_num", myjObject.getString("its_num"));
					//商品单价
					map.put("its_price", myjObject.getString("its_price"));
					//总计 
					map.put("its_total", myjObject.getString("its_total"));
					//图片用的
					map.put("its_jpg", myjObject.getString("its_jpg"));
					//商品ID
					map.put("its_id", myjObject.getString("its_id"));
					//添加到具体对象结果集合中
					resultlist.add(map); 
				}
				//抓取描述列表
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first object of "infos" is used, for the title and the status.
				JSONObject infoObject = infoJsonArray.getJSONObject(0); 
				hminfo.put("title_show", infoObject.getString("title_show"));
				hminfo.put("res_str", infoObject.getString("res_str"));
			} catch (JSONException e) {
				e.printStackTrace(); 
				// title_show is not touched here, so after a parse failure the title keeps the
				// text from the last good load.
				hminfo.put("res_str", "no");
			} 
	        // The caller owns this new list; handleMessage copies its rows into listItem.
	        return resultlist;
	    }
	 
	 
	 //删除这个
	 private void Del_thisone(String list_id){
		 System.out.println("要删除这个文件！"+list_id);
			// The progress dialog cannot be cancelled, so it stays until one of the callback
			// branches below dismisses it.
			processDialog = new AlertDialog.Builder(this).create();
			processDialog.setCancelable(false); 
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			final GifView  process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在删除……");
			processtext_TV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			new Date(System.currentTimeMillis());
			// The cart id is sent as the cid query parameter of a GET request.
			String url="http://www.shop-server.example/app/p4/btn2/p4_btn28/php/del_thismycart.php?cid="+list_id;
			System.out.println(url);
			FinalHttp fh = new FinalHttp();
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					System.out.println("开始匹配帐户密码……");
				}
				//成功
				@Override
				public void onSuccess(String t) {
					System.out.println("提交成功……");
					System.out.println(t);
					JSONArray resultJson;
					try {
						// Same reply format as the quantity update: the first object's res_str
						// must be "yes".
						resultJson = new JSONArray(t);
						JSONObject statusJson = resultJson.getJSONObject(0);
						String res_str = statusJson.getString("res_str");
						System.out.println("res_str:" + res_str);
						Log.e("Json ", statusJson.toString());
						if(res_str.equals("yes")){
							//更新数据
							FIRSTLOAD();
							processDialog.dismiss();
							Toast.makeText(P4_btn28mycart.this, "删除成功!", Toast.LENGTH_SHORT).show();
						}else{
							processDialog.dismiss();
							Toast.makeText(P4_btn28mycart.this, "删除失败!", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						processDialog.dismiss();
						Toast.makeText(P4_btn28mycart.this, "删除失败!", Toast.LENGTH_SHORT).show();
					}
				}
				//失败
				@Override
				public void onFailure(Throwable t,int errorNo, String strMsg) {
					processDialog.dismiss();
						Toast.makeText(P4_btn28mycart.this, "删除失败!", Toast.LENGTH_SHORT).show();
				}
		});
	 }
		 
	 
	//页面返回获取参数
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("resultCode是："+resultCode);
			// ONLY_RETURN is the only request code this class starts, so both sides of this choice
			// give 0 and every return reloads. For example, Back gives resultCode 0, which picks
			// 0; a result of -1 picks requestCode, which is also 0.
			switch (resultCode==ONLY_RETURN?0:requestCode) {
			case ONLY_RETURN:
				System.out.println("啥也不干");
				FIRSTLOAD();//进行数据更新
				break; 
			default:
				break;
			}
			
		}
			
		}
