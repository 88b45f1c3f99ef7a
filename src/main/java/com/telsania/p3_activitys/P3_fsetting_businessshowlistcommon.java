/*
 * Shows one business record's header details and its list of service items, and lets the user
 * toggle, edit, reorder, add and delete them through server calls. A load runs on a worker thread
 * that makes a blocking HTTP POST, fills the shared hminfo map and returns rows to a main-thread
 * Handler. The Handler then refills listItem and switches between the waiting, empty and content
 * layouts. Every write (record switch, item state, add, delete) uses a FinalHttp callback and
 * calls FIRSTLOAD on a yes reply, so the screen is redrawn from server state. Child screens are
 * started for a result, and any return from them also reloads.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.SwitchButton;
import com.telsania.p4_activitys.P4_btn112showdetail;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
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
 * Implements the list view's listener so that pulling the header reaches onRefresh; onCreate
 * registers it only after the adapter is attached.
 */
public class P3_fsetting_businessshowlistcommon extends Activity 
implements Common_zztautoListView.IXListViewListener{
	private ImageView main_icon, browse_Btn;
	private TextView main_iconstate, main_statestr,
	main_name, main_contacter, main_contacterposition,
	main_contactermobile, main_address, main_phone,loading_tip;
	/**
	 * Record-level state toggle. A true flag stands for closed: the handler sets it true when
	 * main_state is close, and the change listener sends close when the flag reads true.
	 */
	SwitchButton main_wiperSwitch;
	/**
	 * Upper bound on service items, parsed from the server's max_picturenum. It stays 0 until a
	 * load succeeds and is reset to 0 on a parse failure, and either case makes addnew_item
	 * refuse.
	 */
	int max_picturenum = 0;
	AlertDialog dialog = null;
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private Button return_backBtn, addnew_Btn, order_Btn;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	LinearLayout maininfos_LinearLayout;
	LinearLayout listcontainer_LinearLayout,
	tipcontainer_LinearLayout;
	private GifView zz_loading, list_loading;
	private TextView waitting_text;
	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	/**
	 * Filled from the launch extras in onCreate and forwarded to server requests and child
	 * screens; main_id identifies the record in every call.
	 */
	String its_type,  its_servicetype,main_id;
	String picurl;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	private ComonListViewAdapter adapter;

	/**
	 * Load modes passed as Message.what from Do_LoadData to the handler: FIRSTLOAD and NEWREFRESH
	 * replace the list, and MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Request codes for child screens. ONLY_RETURN is also the result this screen reports on exit,
	 * and onActivityResult treats any result code of 0 as ONLY_RETURN whatever the request was.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_MAININFOS=1;
	private final int UPDATE_ITEMINFOS=2;
	private final int UPDATE_MYORDER=3;
	/**
	 * Overwritten by the browse_showstyle extra; after a successful load the value issue keeps the
	 * preview button hidden.
	 */
	String browse_showstyle="normal";

	/**
	 * Reads the extras, wires every view and listener, then starts the first load. The adapter is
	 * attached before the listener is registered and before any load result can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_businessshowlistcommon);
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras; its list_id becomes main_id for every request.
		main_id = bundle.getString("list_id");
		picurl = bundle.getString("picurl");
		its_type = bundle.getString("its_type");
		its_servicetype = bundle.getString("its_servicetype");
		browse_showstyle = bundle.getString("browse_showstyle");
		System.out.println("接到到的id:" + main_id);
		System.out.println("参数type:" + its_type);
		System.out.println("参数servicetype:" + its_servicetype);

		main_wiperSwitch=(SwitchButton)findViewById(R.id.main_wiperSwitch);
		main_wiperSwitch.setOnChangeListener(new SwitchButton.OnChangeListener(){ 
			@Override
			public void onChange(SwitchButton main_wiperSwitch, boolean state) {
				boolean now_state;
				String astate;
				// A true flag is sent as close and a false flag as open, the same convention the
				// handler uses when it sets the flag from main_state.
				if (main_wiperSwitch.getFlage()) {
					now_state = false;
				} else {
					now_state = true;
				}
				if (now_state) {
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "开放状态", 200).show();
					astate="open";
				} else {
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "暂停状态", 200).show();
					astate="close";
				}
				Save_switchstate(astate);
			}
		});

		browse_Btn=(ImageView)findViewById(R.id.browse_Btn);
		// Hidden until a successful load reveals it, unless browse_showstyle is issue.
		browse_Btn.setVisibility(View.GONE);
		browse_Btn.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				System.out.println("行业update_lng:"+update_lng);
				System.out.println("update_lat:"+update_lat);
				System.out.println("main_id:"+main_id);
				System.out.println("接到到的id:" + main_id);
				System.out.println("参数type:" + its_type);
				System.out.println("参数servicetype:" + its_servicetype);
				// Disabled while the checks run and re-enabled on every branch below.
				browse_Btn.setEnabled(false);
				if(main_name.getText().equals("")){
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "标题不全,无法预览!", 1000).show();
					browse_Btn.setEnabled(true);
				}else{
					// update_lng and update_lat are copied from hminfo only after a successful
					// load. The text null, an empty string or 0.000000 in either value blocks the
					// preview, so a tap before the first good load is refused because both start
					// empty.
					if(update_lng.equals("null")||update_lat.equals("null")||update_lng.equals("")||update_lat.equals("")||update_lng.equals("0.000000")||update_lat.equals("0.000000")){
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "坐标数据异常,无法预浏览!", 1000).show();
						browse_Btn.setEnabled(true);
					}else{
						Intent intent = new Intent();
						// Opens the detail screen in browse mode, with the record id passed as
						// bid.
						intent.setClass(P3_fsetting_businessshowlistcommon.this, P4_btn112showdetail.class);
						Bundle bundle = new Bundle();	
						bundle.putString("bid", main_id); 
						bundle.putString("picurl", picurl);
						bundle.putString("show_style", "browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}
				}
			}
		});

		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				// Same exit as the back key: result ONLY_RETURN with an empty intent.
				setResult(ONLY_RETURN, intent);  
				finish();
			}
		});

		main_icon=(ImageView)findViewById(R.id.main_icon);
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The placeholders cover loading, an empty URI and failure, and images are cached in
		// memory and on disk. The handler reuses these options when it swaps in the server's icon.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_waitting)
		.showImageForEmptyUri(R.drawable.common_empty)
		.showImageOnFail(R.drawable.common_onfail)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		imageLoader.displayImage(picurl, main_icon,options);

		main_icon.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				// Enlarges the icon drawable already on screen, together with the current name and
				// state text; no request is made.
				showpicDialog = new AlertDialog.Builder(P3_fsetting_businessshowlistcommon.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow().findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(main_icon.getDrawable());
				TextView processtext_NAME =(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(main_name.getText().toString());
				TextView processtext_DESC =(TextView)showpicDialog.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(main_statestr.getText().toString());
			}
		});
		main_iconstate=(TextView)findViewById(R.id.main_iconstate);
		main_statestr=(TextView)findViewById(R.id.main_statestr);
		main_name=(TextView)findViewById(R.id.main_name);
		main_contacter=(TextView)findViewById(R.id.main_contacter);
		main_contacterposition=(TextView)findViewById(R.id.main_contacterposition);
		main_contactermobile=(TextView)findViewById(R.id.main_contactermobile);
		main_address=(TextView)findViewById(R.id.main_address);
		main_phone=(TextView)findViewById(R.id.main_phone);
		maininfos_LinearLayout=(LinearLayout)findViewById(R.id.maininfos_LinearLayout);
		// Tapping the header opens the main-info editor for a result, and its return reloads
		// through onActivityResult.
		maininfos_LinearLayout.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();    
				intent.putExtra("main_id", main_id); 
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.setClass(P3_fsetting_businessshowlistcommon.this, 
						P3_fsetting_businessshowlistcommonmainupdate.class);  
				startActivityForResult(intent, UPDATE_MAININFOS);   
			}
		});
		addnew_Btn=(Button)findViewById(R.id.addnew_Btn);
		addnew_Btn.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				addnew_item(its_type);
			}
		});
		order_Btn=(Button)findViewById(R.id.order_Btn);
		// This button is shown only when two or more items are loaded; the handler writes the item
		// count into its label.
		order_Btn.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();    
				intent.setClass(P3_fsetting_businessshowlistcommon.this, 
						P3_fsetting_businessshowlistcommonorder.class);    
				intent.putExtra("its_type", its_type); 
				intent.putExtra("its_id", main_id); 
				startActivityForResult(intent, UPDATE_MYORDER);   
			}
		});

		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode=2;
		zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
		waitting_text=(TextView)findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts in the waiting state; only a load whose res_str is yes reveals contain_Layout.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Retry after a failure: the animation and text are reset, and the handler decides
		// visibility once the load ends.
		waitting_Layout.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// Tapping the name hides the content and reloads everything, as on first entry.
		main_name.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip=(TextView)findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading=(GifView)findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		// Retry from the empty or loading tip; the handler decides whether the list or the tip
		// stays visible.
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener(){   
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取数据……");	
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();	
			}
		});

		// The adapter keeps a reference to this same listItem list. The handler's clear and
		// addAll, followed by notifyDataSetChanged, are what change the rows; assigning a new list
		// to listItem would leave the adapter on the old one.
		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);

		// 设置刷新模式条件，以及条件对应的显示字符,请保证二者一一对应
		String[] headerCondition = { "1", "2", "3", "100", "200", "300","400", "500","600"};
		String[] headerConditionShow = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围", "300米范围","400米范围", "500米范围","600米范围"};

		// LinkedHashMap keeps the pairs in array order, and index i of each array forms one pair.
		// For example, condition 100 maps to the fourth label. A shorter label array throws here,
		// and extra labels are ignored.
		LinkedHashMap<String,String> inputheadlist=new LinkedHashMap<String,String>();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}		

		// 设置加载模式条件，以及条件对应的显示字符，请保证二者一一对应
		String[] footerCondition = { "10", "20", "30", "40" };
		String[] footerConditionShow = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };

		// Built the same way as the header map: each footer count is paired with its label by
		// index.
		LinkedHashMap<String,String> inputfootlist=new LinkedHashMap<String,String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// Registers this activity so that a header pull calls onRefresh.
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Position 0 and listItem.size()+1 are skipped. With 3 items, only positions 1 to
				// 3 lead to a request.
				if (position == 0 ||position ==listItem.size()+1) {
				} else {
					// The id and icon URL come from the row's hidden text views filled in getView,
					// so no position arithmetic against listItem is needed.
					String item_id = ((TextView) view.findViewById(R.id.item_id)).getText().toString();
					String picurl = ((TextView) view.findViewById(R.id.serviceicon_url)).getText().toString();
					String url="http://www.app-server.example/app/p3/php/fsetting/business/get_thisitemstate.php";
					System.out.println(url+item_id);
					AjaxParams params = new AjaxParams();
					params.put("item_id", item_id);
					FinalHttp fh=new FinalHttp();
					// Fetches the item's current state before the dialog is built, so the switch
					// starts from server state. A failed call or an unparsable reply shows no
					// dialog.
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
								JSONArray jsonArray = new JSONArray(t); 
								JSONObject statusJson = jsonArray.getJSONObject(0); 
								String res_str = statusJson.getString("res_str"); 
								String item_state=statusJson.getString("item_state"); 
								System.out.println("返回的状态是:"+item_state);
								edititemDialog = new AlertDialog.Builder(P3_fsetting_businessshowlistcommon.this).create();
								edititemDialog.setCancelable(true);
								edititemDialog.show();
								edititemDialog.getWindow().setContentView(R.layout.p3_fsetting_businessshowlistcommonedititemdialog);
								SwitchButton edititem_switch=(SwitchButton)edititemDialog.getWindow().findViewById(R.id.edititem_switch);
								Button edititem_Btn=(Button)edititemDialog.getWindow().findViewById(R.id.edititem_Btn);
								// yes maps to a false flag, the same convention as the record
								// switch; flipping the switch sends yes when the flag reads false
								// and no otherwise.
								if(item_state.equals("yes")){
									edititem_switch.setFlage(false);
								}else{
									edititem_switch.setFlage(true);
								}
								edititem_switch.setOnChangeListener(new SwitchButton.OnChangeListener(){ 
									@Override
									public void onChange(SwitchButton handlight_switch, boolean state) {
										boolean edititem_state;
										if (handlight_switch.getFlage()) {
											edititem_state = false;
										} else {
											edititem_state = true;
										}
								        System.out.println("手电筒状态:" + edititem_state);
								        if(edititem_state){
								        	setthisitem_state("yes",item_id);
								        }else{
								        	setthisitem_state("no",item_id);
								        }
									}
								});
								edititem_Btn.setOnClickListener(new View.OnClickListener(){
							    	@Override    
									public void onClick(View v) {
										Intent intent = new Intent();    
										intent.setClass(P3_fsetting_businessshowlistcommon.this, 
												P3_fsetting_businessshowlistcommonitemupdate.class);    
										intent.putExtra("its_servicetype", its_servicetype); 
										intent.putExtra("picurl", picurl);
										intent.putExtra("item_id", item_id);
										// Opens the item editor for a result and closes this
										// dialog; the reload happens in onActivityResult.
										startActivityForResult(intent, UPDATE_ITEMINFOS); 
										edititemDialog.dismiss();
									}
								});
							} catch (JSONException e) { 

							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
						}
					});
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {     
			@Override     
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				// A row without an item_id view returns false, so the long press is not consumed.
				if (itemView.findViewById(R.id.item_id) == null) {
					return false;
				}
				dialog = new AlertDialog.Builder(P3_fsetting_businessshowlistcommon.this).create();
				dialog.setCancelable(true);
				dialog.show();
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
				LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView view=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
				LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView view1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
				LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView view2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
				// Only the first of the four menu lines is shown, and it is used as the delete
				// entry.
				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				menu_tv1.setText("删除");
				fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
				// Read once here so that the menu's click handler deletes the item that was
				// long-pressed.
				final String item_id = ((TextView) itemView.findViewById(R.id.item_id)).getText().toString();
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener(){
			    	@Override    
					public void onClick(View v) {
						dialog.dismiss();
						Del_thisone(item_id);
					}
				});
				return true;
			}     
		});
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}



	/**
	 * A pull on the list header replaces the whole list through the NEWREFRESH mode.
	 */
	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Entry point for the first load, every retry and the reload after each successful write; it
	 * updates the tip text, then loads in FIRSTLOAD mode.
	 */
	private void FIRSTLOAD() {
		loading_tip.setText("正在获取条目数据……");	
		Do_LoadData(FIRSTLOAD); 
	}


	private void NEWREFRESH() {
		Do_LoadData(NEWREFRESH); 
	}

	private void MORELOAD() {
		Do_LoadData(MORELOAD);
	}

	/**
	 * getData blocks on HTTP, so it runs on a new thread after a 700 ms pause and hands its rows
	 * to the handler, with what set to the mode. Each call starts its own thread, and replies are
	 * handled in whatever order they finish.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();  
				msg.what = what;  
				msg.obj = getData(what);  
				handler.sendMessage(msg); 
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views. It reads the hminfo map that getData filled before the message
	 * was sent.
	 */
	private Handler handler = new Handler() {  
		public void handleMessage(Message msg) {  
			@SuppressWarnings("unchecked")  
			ArrayList<HashMap<String, Object>> result = 
			(ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition the user pulled to is only logged and does not change the
			// request.
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", GetHeadCondition + "");
			switch (msg.what) {  
				case FIRSTLOAD:
					// FIRSTLOAD and NEWREFRESH replace every row, while MORELOAD below keeps
					// existing rows and appends the new ones.
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break; 
				case NEWREFRESH:
					listItem.clear();
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break; 
				case MORELOAD:
					System.out.println("成功回调函数");
					listItem.addAll(result);
					mListView.setFooter_infos("已经显示" + listItem.size()+ "条记录");
					adapter.notifyDataSetChanged();
					mListView.stopRefresh();
					break; 
			}  
			// With zero items the tip replaces the list. The order button appears only for two or
			// more items, so 3 items give a label ending in [3], and a single item hides the
			// button.
			if (listItem.size() == 0) {
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有服务数据");
			} else {
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
				if(listItem.size()>1){
					order_Btn.setVisibility(View.VISIBLE);
					order_Btn.setText("排序["+listItem.size()+"]");
				}else{
					order_Btn.setVisibility(View.GONE);
				}
			} 			
			// Header fields are written even when the load failed, using whatever hminfo still
			// holds from an earlier load.
			main_name.setText(hminfo.get("main_name"));
			main_contacter.setText(hminfo.get("main_contacter"));
			main_contacterposition.setText(hminfo.get("main_contacterposition"));
			main_contactermobile.setText(hminfo.get("main_contactermobile"));
			main_iconstate.setText(hminfo.get("main_iconstate"));
			main_statestr.setText(hminfo.get("main_statestr"));
			main_address.setText(hminfo.get("main_address"));
			main_phone.setText(hminfo.get("main_phone"));
			// res_str decides the whole screen. yes reveals the content and takes the coordinates,
			// item limit and icon. Any other value, including the no that getData sets on a parse
			// error, shows the failure prompt, which can be tapped to retry.
			if (hminfo.get("res_str").equals("yes")) {	
				update_lng=hminfo.get("update_lng");
				update_lat=hminfo.get("update_lat");
				// parseInt needs a decimal integer string here; getData writes 0 on a parse
				// failure.
				max_picturenum=Integer.parseInt(hminfo.get("max_picturenum"));
				// The server returns an icon path relative to the app base, so the base is
				// prefixed to form the full URL.
				String new_picurl="http://www.app-server.example/app/"+hminfo.get("main_icon");
				imageLoader.displayImage(new_picurl, main_icon,options);
				if(hminfo.get("main_state").equals("close")){
					main_wiperSwitch.setFlage(true);	
				}else{
					main_wiperSwitch.setFlage(false);	
				}
				if(browse_showstyle.equals("issue")){
					browse_Btn.setVisibility(View.GONE);
				}else{
					browse_Btn.setVisibility(View.VISIBLE);
				}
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


	/**
	 * Shared by the handler and the adapter. It is a field initializer so that it exists before
	 * onCreate builds the adapter.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	
	/**
	 * Header data written by getData on the worker thread and read by the handler. Keys are only
	 * ever overwritten, so values from an earlier load remain until replaced.
	 */
	private HashMap<String,String> hminfo=new HashMap<String,String>();

	/**
	 * Posts its_type and main_id and reads the body only on HTTP 200. The body is URL-decoded and
	 * parsed as an object whose lists and infos values are each parsed again as arrays. A network
	 * failure leaves results empty, which then fails parsing and follows the JSON failure path.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) { 
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.app-server.example/app/p3/php/fsetting/business/publish_getserviceslist.php"; 
		System.out.println(target);
		System.out.println("路径正确"+its_type);
		System.out.println("路径正确"+main_id);
		// 实例化HttpPost对象
		HttpPost httpRequest = new HttpPost(target);
		// 创建List集合
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 添加参数到List集合中
		params.add(new BasicNameValuePair("its_type",its_type));
		params.add(new BasicNameValuePair("main_id",main_id));
		System.out.println("翻译传入参数");

		System.out.println("获取操作状态值");

		try {
			// 设置HttpPost请求对象的参数实体，并指定编码方式
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 执行httpRequest请求并获取返回
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			String line;
			System.out.println("6");
			// 判断是否成功响应请求
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line; 
				}
				// The whole body is URL-decoded as UTF-8 before any JSON parsing. If decoding
				// throws, the catch below leaves results undecoded.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(results); 
			// Each value is read as text and then parsed again into a JSONArray.
			String list_response = jsonObject.getString("lists"); 
			String info_response = jsonObject.getString("infos"); 
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			for(int i=0;i<listJsonArray.length();i++){
				JSONObject myjObject = listJsonArray.getJSONObject(i); 
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("its_type", myjObject.getString("its_type"));
				map.put("item_id", myjObject.getString("item_id"));
				map.put("service_name", myjObject.getString("service_name"));
				map.put("service_price", myjObject.getString("service_price"));
				map.put("service_icon", myjObject.getString("service_icon"));
				map.put("service_state", myjObject.getString("service_state"));
				// The server's service_statestr is stored under service_showstr, which is the key
				// getView reads.
				map.put("service_showstr", myjObject.getString("service_statestr"));
				map.put("service_iconstate", myjObject.getString("service_iconstate"));
				map.put("service_desc", myjObject.getString("service_desc"));
				resultlist.add(map);
			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first element of infos is used for the header.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("main_name", infoObject.getString("main_name"));
			hminfo.put("main_contacter", infoObject.getString("main_contacter"));
			hminfo.put("main_contacterposition", infoObject.getString("main_contacterposition"));
			hminfo.put("main_contactermobile", infoObject.getString("main_contactermobile"));
			hminfo.put("main_iconstate", infoObject.getString("main_iconstate"));
			hminfo.put("main_statestr", infoObject.getString("main_statestr"));
			hminfo.put("main_address", infoObject.getString("main_address"));
			hminfo.put("main_phone", infoObject.getString("main_phone"));
			// The server's main_lng and main_lat are stored as update_lng and update_lat, the keys
			// the handler copies from.
			hminfo.put("update_lng", infoObject.getString("main_lng"));
			hminfo.put("update_lat", infoObject.getString("main_lat"));
			hminfo.put("main_icon", infoObject.getString("main_icon"));
			hminfo.put("main_state", infoObject.getString("main_state"));
			hminfo.put("max_picturenum", infoObject.getString("max_picturenum"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
			hminfo.put("max_picturenum", "0");
		}
		return resultlist;
	}
	
	/**
	 * Set when the item dialog opens; its edit button dismisses it after starting the editor.
	 */
	private AlertDialog edititemDialog = null;
	
	/**
	 * Sends dir as yes or no for one item and reloads the whole screen on a yes reply. Any other
	 * reply, a parse error or a network failure only shows the failure toast.
	 */
	private void setthisitem_state(String dir, String item_id) {
		String url="http://www.app-server.example/app/p3/php/fsetting/business/set_thisitemstate.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("dir", dir);
		params.put("item_id", item_id);
		FinalHttp fh=new FinalHttp();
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
					JSONArray jsonArray = new JSONArray(t); 
					JSONObject statusJson = jsonArray.getJSONObject(0); 
					String res_str = statusJson.getString("res_str"); 
					if(res_str.equals("yes")){
						FIRSTLOAD();
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态成功!", 1000).show();
					}else{
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态失败!", 1000).show();
					}
				} catch (JSONException e) { 
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态失败!", 1000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) { 
				Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态失败!", 1000).show();
			}
		});
	}

	/**
	 * Checks the limit before any request. With max_picturenum 5 and 5 rows the add is refused,
	 * and with the initial 0 it is always refused until a load succeeds. The request sends only
	 * main_id; its_type is not included.
	 */
	private void addnew_item(String its_type) {
		System.out.println("已有的条数:" + listItem.size());
		if (listItem.size() >= max_picturenum) {
			Toast.makeText(this, "至多只能添加" + max_picturenum + "个服务项目!",1000).show();
		} else {	
			processDialog = new AlertDialog.Builder(this).create();
			// The progress dialog cannot be cancelled, and every callback path below dismisses it.
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
			processtext_TV.setText("正在添加……");
            // 创建一个AjaxParams对象存放要提交的参数
			String url="http://www.app-server.example/app/p3/php/fsetting/business/addnew_item.php";
			AjaxParams params = new AjaxParams();
			params.put("main_id", main_id);
            FinalHttp fh=new FinalHttp();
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
						JSONArray jsonArray = new JSONArray(t); 
						JSONObject statusJson = jsonArray.getJSONObject(0); 
						String res_str = statusJson.getString("res_str"); 
						// On yes the reload starts before the dialog closes, so the new row
						// appears only when the handler runs.
						if(res_str.equals("yes")){
							FIRSTLOAD();
							       
						       processDialog.dismiss();
							Toast.makeText(P3_fsetting_businessshowlistcommon.this, "添加条目成功!", 1000).show();
						}else{
							
						       processDialog.dismiss();
							Toast.makeText(P3_fsetting_businessshowlistcommon.this, "添加条目失败!", 1000).show();
						}
					} catch (JSONException e) { 
						
					       processDialog.dismiss();
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "添加条目失败!", 1000).show();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) { 
					
				       processDialog.dismiss();
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "添加条目失败!", 1000).show();
				}
			});
		
		}
	}
	
	/**
	 * Deletes by item_id, using the same progress dialog and reload-on-yes pattern as addnew_item.
	 * Choosing the menu entry is the only confirmation.
	 */
	private void Del_thisone(final String item_id) {
		System.out.println("要删除这个文件！"+item_id);
		processDialog = new AlertDialog.Builder(this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
        // 创建一个AjaxParams对象存放要提交的参数
		String url="http://www.app-server.example/app/p3/php/fsetting/business/Del_thisone.php";
		AjaxParams params = new AjaxParams();
        params.put("item_id", item_id);
        FinalHttp fh=new FinalHttp();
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
					JSONArray jsonArray = new JSONArray(t); 
					JSONObject statusJson = jsonArray.getJSONObject(0); 
					String res_str = statusJson.getString("res_str"); 
					if(res_str.equals("yes")){
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "删除条目成功!", 1000).show();
					}else{
						processDialog.dismiss();
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "删除条目失败!", 1000).show();
					}
				} catch (JSONException e) { 
					processDialog.dismiss();
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "删除条目失败!", 1000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) { 
				processDialog.dismiss();
				Toast.makeText(P3_fsetting_businessshowlistcommon.this, "删除条目失败!", 1000).show();
			}
		});
	}
	
	/**
	 * Both start empty, so a preview attempted before the first successful load fails the
	 * coordinate check.
	 */
	String update_lng="",update_lat="";
	
	/**
	 * Sends main_id with open or close. A yes reply reloads, which sets the switch again from the
	 * server's main_state; any other outcome shows the failure toast.
	 */
	public void Save_switchstate(final String astate) {
		String url="http://www.app-server.example/app/p3/php/fsetting/business/update_mainSwitch.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();
		params.put("main_id", main_id);
		params.put("astate",astate);
		System.out.println("参数id:"+main_id);
		System.out.println("参数state:"+astate);
		FinalHttp fh=new FinalHttp();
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
					JSONArray jsonArray = new JSONArray(t); 
					JSONObject statusJson = jsonArray.getJSONObject(0); 
					String res_str = statusJson.getString("res_str"); 
					if(res_str.equals("yes")){
						FIRSTLOAD();
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态成功!", 1000).show();
					}else{
						Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态失败!", 1000).show();
					}
				} catch (JSONException e) { 
					Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态失败!", 1000).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) { 
				Toast.makeText(P3_fsetting_businessshowlistcommon.this, "切换状态失败!", 1000).show();
			}
		});
	}

	// 编写adapter
	public class ComonListViewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		/**
		 * The list is kept by reference, so the handler's changes appear after
		 * notifyDataSetChanged.
		 */
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zzt_gridcommononfail)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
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
			// A fresh row is inflated on every call. Each map must hold every key that getData
			// sets, because toString is called on each value.
			View view = LayoutInflater.from(context).inflate(R.layout.p3_fsetting_businessshowlistcommonlistitem, null);
			((TextView) view.findViewById(R.id.item_id)).setText(map.get("item_id").toString());
			((TextView) view.findViewById(R.id.service_name)).setText(map.get("service_name").toString());
			((TextView) view.findViewById(R.id.service_price)).setText(map.get("service_price").toString());
			((TextView) view.findViewById(R.id.service_state)).setText(map.get("service_state").toString());
			((TextView) view.findViewById(R.id.service_showstr)).setText(map.get("service_showstr").toString());
			((TextView) view.findViewById(R.id.service_iconstate)).setText(map.get("service_iconstate").toString());
			((TextView) view.findViewById(R.id.service_desc)).setText(map.get("service_desc").toString());		
			ImageView service_icon=(ImageView) view.findViewById(R.id.service_icon);
			// The icon path is relative to the app base. The full URL is also written to a hidden
			// text view so the click handler can pass it to the item editor.
			String picURL="http://www.app-server.example/app/"+map.get("service_icon").toString();  
			imageLoader.displayImage(picURL, service_icon,options);
			((TextView) view.findViewById(R.id.serviceicon_url)).setText(picURL);	
			return view;
		}
	}
		
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data); 
        System.out.println("resultCode是："+resultCode);
        // Any result code of 0 becomes ONLY_RETURN. Otherwise the request code selects the branch:
        // for example, result -1 on request 2 takes UPDATE_ITEMINFOS. Every branch reloads, so
        // returning from any child screen refreshes the data.
        switch (resultCode == 0 ? ONLY_RETURN : requestCode) {
	        case ONLY_RETURN: 
	        	System.out.println("啥也不干"); 
	        	FIRSTLOAD();
	            break;
	        case UPDATE_MAININFOS: 
	        	FIRSTLOAD();
	            break;
	        case UPDATE_ITEMINFOS: 
	        	FIRSTLOAD();
	            break;
	        case UPDATE_MYORDER: 
	        	FIRSTLOAD();
	            break;
        } 
    }
    /**
     * The first back press, not a repeat, finishes with ONLY_RETURN just like return_backBtn;
     * other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();  
			setResult(ONLY_RETURN, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
