/*
 * Shows one record's main details and its list of service items, and lets the user edit, add,
 * delete, reorder and switch those items through server calls. onCreate reads the record id and
 * type from the launching Intent, wires every button and list gesture, then calls FIRSTLOAD.
 * Do_LoadData runs getData on a worker thread; getData fills hminfo and returns the item rows. The
 * handler then copies those rows into listItem, which the adapter shares, and writes hminfo into
 * the header views. Every successful add, delete or state switch, and every return from a child
 * screen, calls FIRSTLOAD again, so the screen is rebuilt from a fresh server reply and listItem
 * is never edited anywhere but the handler.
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
import com.telsania.p4_activitys.P4_btn113showdetail;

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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's pull listener so that a header pull reaches onRefresh. It is also the
 * result target for the editing screens it starts with the request codes UPDATE_MAININFOS,
 * UPDATE_ITEMINFOS and UPDATE_MYORDER.
 */
public class P3_fsetting_governmentcommon extends Activity implements
		Common_zztautoListView.IXListViewListener {

	private LinearLayout contain_Layout;
	LinearLayout listcontainer_LinearLayout;

	private ImageView browse_Btn;

	private Button return_backBtn;
	private Button addnew_Btn;
	private Button order_Btn;

	private ImageView main_icon;

	private TextView main_leader1;
	private TextView main_leader2;
	private TextView main_name;
	private TextView main_hotline;
	private TextView main_iconstate;
	private TextView main_statestr;
	private TextView main_address;
	private TextView main_phone;
	private TextView website_address;

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	private List<ScanResult> list;
	/**
	 * Upper limit on the item count that addnew_item enforces. It stays 0 until a load returns
	 * res_str yes, so before that every add attempt is refused.
	 */
	int max_picturenum = 0;

	// 启动的弹出对话框
	private AlertDialog showpicDialog = null;
	private AlertDialog processDialog = null;
	private AlertDialog edititemDialog = null;

	AlertDialog dialog = null;

	private Common_zztautoListView mListView;
	private ComonListViewAdapter adapter;
	/**
	 * Message codes passed as Message.what from Do_LoadData to the handler. FIRSTLOAD and
	 * NEWREFRESH replace the rows, while MORELOAD appends to them.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;

	private LinearLayout waitting_Layout;
	private GifView zz_loading;
	private TextView waitting_text;

	private GifView list_loading;
	private TextView loading_tip;
	LinearLayout tipcontainer_LinearLayout;

	LinearLayout maininfos_LinearLayout;

	String picurl;
	/**
	 * Copied from hminfo after a successful load. The browse button refuses to open the preview
	 * while either value is empty, the text null or 0.000000.
	 */
	String update_lng = "";
	String update_lat = "";
	String main_id;
	String its_type;
	String its_servicetype;

	/**
	 * Request codes for startActivityForResult. ONLY_RETURN also serves as the result code sent
	 * back by the back button and by the back key.
	 */
	private final int ONLY_RETURN = 0;
	private final int UPDATE_MAININFOS = 1;
	private final int UPDATE_ITEMINFOS = 2;
	private final int UPDATE_MYORDER = 3;
	/**
	 * Set from the launching Intent. After a successful load the value issue keeps the browse
	 * button hidden; any other value, including a missing extra that yields null, shows it.
	 */
	String browse_showstyle = "normal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p3_fsetting_governmentcommon);
		// The Intent must carry extras, because the bundle is read without a check. list_id
		// becomes main_id, which every server call below sends.
		Bundle bundle = getIntent().getExtras();
		this.main_id = bundle.getString("list_id");
		this.picurl = bundle.getString("picurl");
		this.its_type = bundle.getString("its_type");
		this.its_servicetype = bundle.getString("its_servicetype");
		this.browse_showstyle = bundle.getString("browse_showstyle");
		System.out.println("接到到的id:" + this.main_id);
		System.out.println("参数type:" + this.its_type);
		System.out.println("参数servicetype:" + this.its_servicetype);

		browse_Btn = (ImageView) this.findViewById(R.id.browse_Btn);
		// Hidden until a load succeeds; the handler then sets its final visibility from
		// browse_showstyle.
		browse_Btn.setVisibility(View.GONE);
		browse_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("行业update_lng:" + update_lng);
				System.out.println("update_lat:" + update_lat);
				System.out.println("main_id:" + main_id);

				System.out.println("接到到的id:" + main_id);
				System.out.println("参数type:" + its_type);
				System.out.println("参数servicetype:" + its_servicetype);

				
				// Disabled while the click is handled so a second tap cannot start a duplicate
				// preview; every branch below enables it again.
				browse_Btn.setEnabled(false);
				if (main_name.getText().equals("")) {
					Toast.makeText(
							P3_fsetting_governmentcommon.this,
							String.format("标题不全,无法预览!"), 1000)
							.show();
					browse_Btn.setEnabled(true);
				} else {
					// The server sends coordinates as text, so the unset cases are the literal
					// null, an empty string and 0.000000; any one of them blocks the preview.
					if (update_lng.equals("null") || update_lat.equals("null")
							|| update_lng.equals("") || update_lat.equals("")
							|| update_lng.equals("0.000000")
							|| update_lat.equals("0.000000")) {
						Toast.makeText(
								P3_fsetting_governmentcommon.this,
								String.format("坐标数据异常,无法预浏览!"), 1000)
								.show();
						browse_Btn.setEnabled(true);
					} else {
						// Opens the detail screen in browse mode, passing the record id as gid and
						// the icon URL unchanged.
						Intent intent = new Intent();
						intent.setClass(P3_fsetting_governmentcommon.this,
								P4_btn113showdetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("gid", main_id);
						bundle.putString("picurl", picurl);
						bundle.putString("show_style","browse");
						intent.putExtras(bundle);
						startActivity(intent);
						browse_Btn.setEnabled(true);
					}
				}
			}
		});

		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code ONLY_RETURN (0) tells the caller that nothing was changed here.
				setResult(ONLY_RETURN, intent);
				finish();
			}
		});

		main_icon = (ImageView) this.findViewById(R.id.main_icon);
		// //////初始化图像加载
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_waitting)
				.showImageForEmptyUri(R.drawable.common_empty)
				.showImageOnFail(R.drawable.common_onfail).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// Shows the icon URL from the Intent straight away; after a successful load the handler
		// replaces it with the icon path the server sends.
		imageLoader.displayImage(this.picurl, main_icon, options);
		main_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new cancelable dialog on each tap. It reuses the already loaded icon
				// drawable and the current name and state text, so it shows whatever the last load
				// wrote.
				showpicDialog = new AlertDialog.Builder(
						P3_fsetting_governmentcommon.this).create();
				showpicDialog.setCancelable(true);
				showpicDialog.show();
				showpicDialog.getWindow().setContentView(
						R.layout.common_showpicdialog);
				ImageView process_GIF = (ImageView) showpicDialog.getWindow()
						.findViewById(R.id.process_GIF);
				process_GIF.setImageDrawable(main_icon.getDrawable());
				TextView processtext_NAME = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_NAME);
				processtext_NAME.setText(main_name.getText().toString());
				TextView processtext_DESC = (TextView) showpicDialog
						.getWindow().findViewById(R.id.processtext_DESC);
				processtext_DESC.setText(main_statestr.getText().toString());
			}
		});

		main_iconstate = (TextView) this.findViewById(R.id.main_iconstate);
		main_statestr = (TextView) this.findViewById(R.id.main_statestr);
		main_name = (TextView) this.findViewById(R.id.main_name);
		main_leader1 = (TextView) this.findViewById(R.id.main_leader1);
		main_leader2 = (TextView) this.findViewById(R.id.main_leader2);
		main_hotline = (TextView) this.findViewById(R.id.main_hotline);
		main_address = (TextView) this.findViewById(R.id.main_address);
		main_phone = (TextView) this.findViewById(R.id.main_phone);
		website_address = (TextView) this.findViewById(R.id.website_address);

		maininfos_LinearLayout = (LinearLayout) this
				.findViewById(R.id.maininfos_LinearLayout);
		// Tapping the header block opens the main-info editor. Its return arrives in
		// onActivityResult as UPDATE_MAININFOS and reloads the screen.
		maininfos_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("main_id", main_id);
				intent.putExtra("picurl", picurl);
				intent.putExtra("its_type", its_type);
				intent.setClass(P3_fsetting_governmentcommon.this,
						P3_fsetting_governmentcommonmainupdate.class);
				startActivityForResult(intent, UPDATE_MAININFOS);
			}
		});

		addnew_Btn = (Button) this.findViewById(R.id.addnew_Btn);
		addnew_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addnew_item(its_type);
			}
		});

		order_Btn = (Button) this.findViewById(R.id.order_Btn);
		order_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_governmentcommon.this,
						P3_fsetting_governmentcommonorder.class);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", main_id);
				// The order screen receives the record type and id; its return reloads the list so
				// the new order shows.
				startActivityForResult(intent, UPDATE_MYORDER);
			}
		});

		// ////////////////////////滑动容器以及其适配器设置/////////////////////////////////////
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;// 列表的显示模式

        zz_loading=(GifView)findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		// 初始化资源
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// 设置点击事件
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
		// Tapping the name forces a full reload and puts the waiting panel back in front first.
		main_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});
		
		
		
		 //添加前的“加载中”
        listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip=(TextView)findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取数据……");
        list_loading=(GifView)findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
        // The item list has its own tip panel. It shows the loading tip now and the no-data
        // message after a load that returns no rows, and tapping it reloads.
        listcontainer_LinearLayout.setVisibility(View.GONE);
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_tip.setText("正在获取数据……");
                list_loading.setMovieResource(R.drawable.zz_waitting);
                FIRSTLOAD();
            }
        });

        
        
		// The adapter is given this activity's listItem object. The handler's clear and addAll on
		// that same list are what the adapter draws after notifyDataSetChanged.
		adapter = new ComonListViewAdapter(this, listItem);

		mListView.setAdapter(adapter);
		// 设置头部刷新的内容
		String headerCondition[] = { "1", "2", "3", "100", "200", "300", "400",
				"500", "600" };
		String headerConditionshow[] = { "往下拉……", "使劲拉……", "再使点劲……", "100米范围",
				"200米范围", "300米范围", "400米范围", "500米范围", "600米范围" };
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++) {
			inputheadlist.put(headerCondition[i], headerConditionshow[i]);
		}
		// 设置底部的刷新内容
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionshow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录",
				"再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++) {
			inputfootlist.put(footerCondition[i], footerConditionshow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// ////////////////////////////////////////////////////////////////////////////

		// ////////////////头部和尾部点击初始化//////////////////////////////////
		mListView.setXListViewListener(this);
		// //////////////////////////////////////////////////////////////////////////
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳过头部和尾部
				if (!(arg2 == 0 || arg2 == (listItem.size() + 1))) {
					// The item id is read back from the item_id TextView that getView filled, not
					// from listItem.
					final String item_id = ((TextView) arg1
							.findViewById(R.id.item_id)).getText().toString();
					String url = "http://www.service-host.example/app/p3/php/fsetting/government/get_thisitemstate.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();
					params.put("item_id", item_id);
					FinalHttp fh = new FinalHttp();
					// Asks the server for this item's current state before building the edit
					// dialog, so the switch starts from the server's value.
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}

						@Override
						public void onSuccess(String t) {
							System.out.println("提交成功……");
							System.out.println(t);
							JSONObject statusJson;
							try {
								// The reply is a JSON array whose first object carries res_str and
								// item_state. res_str is read but not tested here, and a parse
								// failure shows no dialog.
								statusJson = new JSONArray(t).getJSONObject(0);
								statusJson.getString("res_str");
                                final String item_state = statusJson.getString("item_state");
                                System.out.println("返回的状态是:"+item_state);
									edititemDialog = new AlertDialog.Builder(
											P3_fsetting_governmentcommon.this)
											.create();
									edititemDialog.setCancelable(true);
									edititemDialog.show();
									edititemDialog
											.getWindow()
											.setContentView(
													R.layout.p3_fsetting_governmentcommonedititemdialog);

									SwitchButton edititem_switch = (SwitchButton) edititemDialog
											.getWindow().findViewById(
													R.id.edititem_switch);
									Button edititem_Btn = (Button) edititemDialog
											.getWindow().findViewById(
													R.id.edititem_Btn);

                                    // The switch flag is the inverse of the state: item_state yes
                                    // sets the flag false, and any other value sets it true.
                                    if (item_state.equals("yes")) {
										edititem_switch.setFlage(false);
									} else {
										edititem_switch.setFlage(true);
									}
									edititem_switch
											.setOnChangeListener(new SwitchButton.OnChangeListener() {
												@Override
												public void onChange(
														SwitchButton handlight_switch,
														boolean state) {
													// Reverses the mapping above: a flag of true sends
													// no and a flag of false sends yes. So when a yes
													// item's flag goes from false to true, no is sent to
													// setthisitem_state.
													boolean edititem_state;
													if (handlight_switch
															.getFlage()) {
														edititem_state = false;
													} else {
														edititem_state = true;
													}
													System.out
															.println("手电筒状态:"
																	+ edititem_state);
													if (edititem_state) {
														setthisitem_state(
																"yes", item_id);
													} else {
														setthisitem_state("no",
																item_id);
													}
												}
											});
									edititem_Btn
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Opens the item editor with the service type and
													// item id, then closes this dialog. The editor's
													// return comes back as UPDATE_ITEMINFOS.
													Intent intent = new Intent();
													intent.setClass(
															P3_fsetting_governmentcommon.this,
															P3_fsetting_governmentcommonitemupdate.class);
													intent.putExtra(
															"its_servicetype",
															its_servicetype);
													intent.putExtra("item_id",
															item_id);
													startActivityForResult(intent,
															UPDATE_ITEMINFOS);
													edititemDialog.dismiss();
												}
											});
							} catch (JSONException e) {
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

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 跳过头部和尾部
				if (arg2 == 0 || arg2 == (listItem.size() + 1)) {
					return false;
				}
				// Reuses the four-line menu layout with only its first line, Delete, visible.
				dialog = new AlertDialog.Builder(
						P3_fsetting_governmentcommon.this).create();
				dialog.setCancelable(true);
				dialog.show();
				dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
						.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
				TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv1);

				LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
						.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
				TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv2);

				LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
						.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
				TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv3);

				LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
						.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
				TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(
						R.id.menu_tv4);

				fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
				menu_tv1.setText("删除");

				fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
				fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

				final String item_id = ((TextView) arg1
						.findViewById(R.id.item_id)).getText().toString();
				fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Dismisses the menu before Del_thisone opens its own non-cancelable
						// progress dialog.
						Del_thisone(item_id);
					}
				});
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		// Starts the first load only after every view and listener has been set up, because the
		// handler writes to most of them.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Draws rows from a list owned by the activity. Each row map must hold item_id, item_name,
	 * item_desc and item_remark, which getData puts into every row it returns.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			this.listItem = listItem;
			this.context = context;
			// //////初始化图像加载
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_waitting)
					.showImageForEmptyUri(R.drawable.common_empty)
					.showImageOnFail(R.drawable.common_onfail)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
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
			// A new row is inflated on every call instead of reusing convertView, so a row never
			// carries values left over from another position.
			convertView = null;
			HashMap<String, Object> map = listItem.get(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p3_fsetting_governmentcommonlistitem, null);

			TextView item_id = (TextView) convertView
					.findViewById(R.id.item_id);
			// The id goes into a TextView in the row so that the click and long-click handlers can
			// read it back.
			item_id.setText((map.get("item_id")).toString());
			TextView item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			item_name.setText((map.get("item_name")).toString());
			TextView item_desc = (TextView) convertView
					.findViewById(R.id.item_desc);
			item_desc.setText((map.get("item_desc")).toString());
			TextView item_remark = (TextView) convertView
					.findViewById(R.id.item_remark);
			item_remark.setText((map.get("item_remark")).toString());

			return convertView;
		}
	}// ComonListViewAdapter类结束

	@Override
	public void onRefresh() {
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Called after every change and every return from a child screen. Each call starts a new
	 * worker thread, so overlapping calls each deliver their own message to the handler.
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
	 * Sleeps 700 ms on a new thread, then runs the blocking getData there so the network call
	 * stays off the main thread. The result is sent with what as Message.what. The handler is
	 * created as a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the main thread.
	 */
	private void Do_LoadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData writes hminfo before it returns, so the message is sent only after the
				// header data is in place.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Rows shown by the list. The adapter holds this same object, and only the handler changes it.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Header fields from the last load, keyed by field name; getData writes them on the worker
	 * thread and the handler reads them. Keys are overwritten but never removed, so a failed load
	 * keeps the earlier texts and changes only res_str and max_picturenum.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always the list that getData returned, never null, because getData
			// returns an empty or partial list when the reply cannot be parsed.
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			int GetHeadCondition = mListView.GetHeadCondition();
			Log.e("设定的头部条件=", "" + GetHeadCondition);
			// 根据刷新条件来选择加入到显示数据集中
			
			switch (msg.what) {
			// First load and refresh replace the rows; load-more appends to them. The footer text
			// then reports the new total, for example 7 rows gives 已经显示7条记录.
			case FIRSTLOAD:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case MORELOAD:
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
            // With no rows, the list panel gives way to a face image and a no-data tip. With rows,
            // the order button appears only when there are at least two items, labelled with the
            // count: 3 rows gives 排序[3].
            if (listItem.size()==0){
                list_loading.setMovieResource(R.drawable.zz_sunface);
                listcontainer_LinearLayout.setVisibility(View.GONE);
                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
                loading_tip.setText("暂时没有服务数据");
            }else{
                listcontainer_LinearLayout.setVisibility(View.VISIBLE);
                tipcontainer_LinearLayout.setVisibility(View.GONE);
				if (listItem.size()>1){
					order_Btn.setVisibility(View.VISIBLE);
					order_Btn.setText("排序["+listItem.size()+"]");
				}else{
					order_Btn.setVisibility(View.GONE);
				}
            }
			///////设置信息/////////////////
			main_name.setText(hminfo.get("main_name"));
			main_leader1.setText(hminfo.get("main_leader1"));
			main_leader2.setText(hminfo.get("main_leader2"));
			main_hotline.setText(hminfo.get("main_hotline"));
			main_iconstate.setText(hminfo.get("main_iconstate"));
			main_statestr.setText(hminfo.get("main_statestr"));
			main_address.setText(hminfo.get("main_address"));
			main_phone.setText(hminfo.get("main_phone"));
			website_address.setText(hminfo.get("website_address"));

            // A res_str of yes is the only path that reveals the content and updates the item
            // limit, coordinates and icon. A network error reaches this point as no, because
            // getData fails to parse the empty body and sets res_str to no.
            if (hminfo.get("res_str").equals("yes")){
                contain_Layout.setVisibility(View.VISIBLE);
                waitting_Layout.setVisibility(View.GONE);
				max_picturenum=Integer.parseInt(hminfo.get("max_picturenum"));
				update_lng=hminfo.get("update_lng");
				update_lat=hminfo.get("update_lat");


                // The server sends the icon as a path relative to the app's base address, so the
                // base is prefixed here.
                String new_picurl="http://www.service-host.example/app/"+hminfo.get("main_icon");
                imageLoader.displayImage(new_picurl, main_icon, options);

				if("issue".equals(browse_showstyle)){
					browse_Btn.setVisibility(View.GONE);
				}else{
					browse_Btn.setVisibility(View.VISIBLE);
				}



            }
            else{
                // On failure, shows the failure animation and a retry prompt. The click listener
                // set on the waiting panel in onCreate performs the retry.
                zz_loading.setMovieResource(R.drawable.zz_failure);
                waitting_text.setText("获取数据失败,点击再次尝试");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
            }
		}
	};

	
	/**
	 * Sends a blocking POST of its_type and main_id; it is called from Do_LoadData's worker
	 * thread. The body is joined line by line, which drops line breaks, and is then URL-decoded as
	 * a whole before parsing. A network error or a non-200 status leaves results empty, which then
	 * fails JSON parsing and lands in the catch below.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what) {
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";
		String target = "http://www.service-host.example/app/p3/php/fsetting/government/publish_getserviceslist.php";
		System.out.println(target);
		System.out.println("路径正确" + its_type);
		System.out.println("路径正确" + main_id);
		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("its_type", its_type));
		params.add(new BasicNameValuePair("main_id", main_id));
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			// 获取返回值结果
			System.out.println("6");
			// Only a 200 reply is read; any other status leaves results empty.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String line = null;
				System.out.println("get message");
				while ((line = br.readLine()) != null) {
					results += line;
				}
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The reply is an object whose lists and infos fields are read as strings and then
			// parsed again as JSON arrays.
			JSONObject jsonObject = new JSONObject(results);
			String list_response = jsonObject.getString("lists");
			String info_response = jsonObject.getString("infos");
			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());
			// listJsonArray 就解析出来了
			for (int i = 0; i < listJsonArray.length(); i++) {
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// /////和解析出来的listJsonArray里面的字段格式对应
				map.put("item_name", myjObject.getString("item_name"));
				map.put("item_desc", myjObject.getString("item_desc"));
				map.put("item_remark", myjObject.getString("item_remark"));
				map.put("item_id", myjObject.getString("item_id"));
				resultlist.add(map);
			}
			// /////信息/////////////////////
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first infos object is used. main_lng and main_lat are stored under
			// update_lng and update_lat, the names the handler reads.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("main_name", infoObject.getString("main_name"));
			hminfo.put("main_leader1", infoObject.getString("main_leader1"));
			hminfo.put("main_leader2", infoObject.getString("main_leader2"));
			hminfo.put("main_hotline", infoObject.getString("main_hotline"));
			hminfo.put("main_iconstate",
					infoObject.getString("main_iconstate"));
			hminfo.put("main_statestr", infoObject.getString("main_statestr"));
			hminfo.put("main_address", infoObject.getString("main_address"));
			hminfo.put("main_phone", infoObject.getString("main_phone"));
			hminfo.put("website_address",
					infoObject.getString("website_address"));
			hminfo.put("update_lng", infoObject.getString("main_lng"));
			hminfo.put("update_lat", infoObject.getString("main_lat"));
			hminfo.put("main_icon", infoObject.getString("main_icon"));
			hminfo.put("main_state", infoObject.getString("main_state"));
			hminfo.put("max_picturenum", infoObject.getString("max_picturenum"));
			hminfo.put("res_str", infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			// On any parse failure, res_str becomes no, which makes the handler show the retry
			// prompt. max_picturenum is reset to 0 in hminfo, but the handler copies it into the
			// field only on a yes reply.
			hminfo.put("res_str", "no");
			hminfo.put("max_picturenum", "0");
		}
		return resultlist;
	}


    /**
     * Sends dir, yes or no as chosen by the switch, together with the item id. A reply array whose
     * first object has res_str yes reloads the whole screen and shows a success toast. Any other
     * outcome, including a parse error or a transport failure, only shows a failure toast.
     */
    private void setthisitem_state(final String dir,String item_id) {
        String url="http://www.service-host.example/app/p3/php/fsetting/government/set_thisitemstate.php";
        System.out.println(url);
        AjaxParams params = new AjaxParams();
        params.put("dir",dir);
        params.put("item_id",item_id);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始匹配帐户密码……");
            }
            @Override
            public void onSuccess(String t) {
                System.out.println("提交成功……");
                System.out.println(t);
                JSONObject statusJson;
                try {
                    statusJson = new JSONArray(t).getJSONObject(0);
                    String res_str=statusJson.getString("res_str");
                    if (res_str.equals("yes")) {
						// Reloading instead of editing listItem keeps the rows matching what the
						// server holds.
						FIRSTLOAD();
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("切换状态成功!"), 1000).show();
                    }else{
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("切换状态失败!"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(P3_fsetting_governmentcommon.this,
                            String.format("切换状态失败!"), 1000).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(P3_fsetting_governmentcommon.this,
                        String.format("切换状态失败!"), 1000).show();
            }
        });
    }


    /**
     * Refuses when the current row count has reached max_picturenum: with a limit of 5 and 5 rows,
     * the at-most-5 toast appears and no request is sent. Otherwise it asks the server to add an
     * item under main_id while a progress dialog is shown.
     */
    private void addnew_item(String its_type) {
        System.out.println("已有的条数:"+listItem.size());
        if (listItem.size()>=max_picturenum){
            Toast.makeText(P3_fsetting_governmentcommon.this,
                    String.format("至多只能添加" + max_picturenum + "个服务项目!"), 1000).show();
        }else{
            processDialog = new AlertDialog.Builder(P3_fsetting_governmentcommon.this).create();
            // Non-cancelable, so the user cannot act on the list while the request runs; every
            // reply path below dismisses it.
            processDialog.setCancelable(false);
            processDialog.show();
            processDialog.getWindow().setContentView(
                    R.layout.common_processdialog);
            ((GifView)processDialog.getWindow().findViewById(R.id.process_GIF)).setMovieResource(R.drawable.zz_waitting);
            ((TextView)processDialog.getWindow().findViewById(R.id.processtext_TV)).setText("正在添加……");

            String url="http://www.service-host.example/app/p3/php/fsetting/government/addnew_item.php";
            AjaxParams params = new AjaxParams();
            params.put("main_id",main_id);
            FinalHttp fh = new FinalHttp();
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    System.out.println("开始匹配帐户密码……");
                }
                @Override
                public void onSuccess(String t) {
                    System.out.println("提交成功……");
                    System.out.println(t);
                    JSONObject statusJson;
                    try {
                        statusJson = new JSONArray(t).getJSONObject(0);
                        String res_str=statusJson.getString("res_str");
                        if (res_str.equals("yes")) {
							// FIRSTLOAD starts before the dialog closes. The reload runs on its
							// own thread and updates the list when it finishes.
							FIRSTLOAD();
                            processDialog.dismiss();
                            Toast.makeText(P3_fsetting_governmentcommon.this,
                                    String.format("添加条目成功!"), 1000).show();
                        }else{
                            processDialog.dismiss();
                            Toast.makeText(P3_fsetting_governmentcommon.this,
                                    String.format("添加条目失败!"), 1000).show();
                        }
                    } catch (JSONException e) {
                        processDialog.dismiss();
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("添加条目失败!"), 1000).show();
                    }
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    processDialog.dismiss();
                    Toast.makeText(P3_fsetting_governmentcommon.this,
                            String.format("添加条目失败!"), 1000).show();
                }
            });
        }
    }

    /**
     * Deletes one item by id while a non-cancelable progress dialog is shown. Replies are handled
     * as in addnew_item: res_str yes reloads and shows a success toast, and every other outcome
     * dismisses the dialog and shows a failure toast.
     */
    private void Del_thisone(final String item_id) {
        System.out.println("要删除这个文件！"+item_id);
        processDialog = new AlertDialog.Builder(P3_fsetting_governmentcommon.this).create();
        processDialog.setCancelable(false);
        processDialog.show();
        processDialog.getWindow().setContentView(
                R.layout.common_processdialog);
        ((GifView)processDialog.getWindow().findViewById(R.id.process_GIF)).setMovieResource(R.drawable.zz_waitting);
        ((TextView)processDialog.getWindow().findViewById(R.id.processtext_TV)).setText("正在删除……");

        String url="http://www.service-host.example/app/p3/php/fsetting/government/Del_thisone.php";
        AjaxParams params = new AjaxParams();
        params.put("item_id",item_id);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始匹配帐户密码……");
            }
            @Override
            public void onSuccess(String t) {
                System.out.println("提交成功……");
                System.out.println(t);
                JSONObject statusJson;
                try {
                    statusJson = new JSONArray(t).getJSONObject(0);
                    String res_str=statusJson.getString("res_str");
                    if (res_str.equals("yes")) {
						FIRSTLOAD();
                        processDialog.dismiss();
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("删除条目成功!"), 1000).show();
                    }else{
                        processDialog.dismiss();
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("删除条目失败!"), 1000).show();
                    }
                } catch (JSONException e) {
                    processDialog.dismiss();
                    Toast.makeText(P3_fsetting_governmentcommon.this,
                            String.format("删除条目失败!"), 1000).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                processDialog.dismiss();
                Toast.makeText(P3_fsetting_governmentcommon.this,
                        String.format("删除条目失败!"), 1000).show();
            }
        });
    }


    //服务保存的开关状态
    public void Save_switchstate(String astate) {
        String url="http://www.service-host.example/app/p3/php/fsetting/government/update_mainSwitch.php";
        System.out.println(url);
        AjaxParams params = new AjaxParams();
        params.put("main_id",main_id);
        params.put("astate",astate);
        System.out.println("参数id:"+main_id);
        System.out.println("参数state:"+astate);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始匹配帐户密码……");
            }
            @Override
            public void onSuccess(String t) {
                System.out.println("提交成功……");
                System.out.println(t);
                JSONObject statusJson;
                try {
                    statusJson = new JSONArray(t).getJSONObject(0);
                    String res_str=statusJson.getString("res_str");
                    if (res_str.equals("yes")) {
						FIRSTLOAD();
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("切换状态成功!"), 1000).show();
                    }else{
                        Toast.makeText(P3_fsetting_governmentcommon.this,
                                String.format("切换状态失败!"), 1000).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(P3_fsetting_governmentcommon.this,
                            String.format("切换状态失败!"), 1000).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(P3_fsetting_governmentcommon.this,
                        String.format("切换状态失败!"), 1000).show();
            }
        });
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// A result code of 0 equals Activity.RESULT_CANCELED and is forced to ONLY_RETURN. Every
		// branch below reloads, so any return from a child screen refreshes the data.
		if (resultCode==0){
			requestCode=ONLY_RETURN;
		}
		switch (requestCode) {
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnv;
		// Only the first back-key event, with a repeat count of 0, finishes the screen with
		// ONLY_RETURN, the same as the back button. Held-key repeats and all other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(ONLY_RETURN, intent);
			finish();
			returnv = true;
		} else {
			returnv = super.onKeyDown(keyCode, event);
		}
		return returnv;
	}
}
