/*
 * Shows the list of abnormal records for the target whose "rid" comes in the launching intent, and
 * lets the user delete one record, delete all of them, or mark one as read. Do_LoadData runs
 * getData on a new thread, which POSTs rid, parses the JSON "lists" and "infos" arrays into row
 * maps, and fills hminfo. The rows then go to the handler on the main thread, which replaces or
 * appends listItem and switches between the content, empty-tip and retry panels. The handler reads
 * hminfo as shared state, and getData always sets its "res_str" before the message is sent. Every
 * successful delete or state update calls FIRSTLOAD again, so the list is always rebuilt from the
 * server rather than edited locally.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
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
import com.telsania.common_activitys.GlobalData;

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
 * Implements the list view's listener so that a pull on the header reaches onRefresh and reloads
 * all rows; the list view's header and footer take adapter positions 0 and size+1.
 */
public class P2_targetabnormallist extends Activity implements Common_zztautoListView.IXListViewListener
{

	/**
	 * Built over the same listItem instance this activity mutates, so changing listItem and
	 * calling notifyDataSetChanged is the only way rows change on screen.
	 */
	private ComonListViewAdapter adapter;
	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	private ImageView del_Btn;

	private Common_zztautoListView mListView;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	private AlertDialog processDialog = null;
	private Button return_backBtn;
	GlobalData gdata;
	AlertDialog dialog = null;

	String my_uid;
	/**
	 * Replaced in onCreate by the intent extra; it is the only parameter of the list request and
	 * of delete-all.
	 */
	String rid="0";
	/**
	 * Mutated only inside the handler, on the main thread, so the adapter never sees a half-filled
	 * list.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private AlertDialog choiceDialog = null;
	/**
	 * Written by getData on the worker thread and read by the handler after the message arrives.
	 * On a JSON failure only "res_str" is rewritten, so "title_show" keeps the value from the last
	 * good load, or has none if no load has succeeded.
	 */
	private HashMap<String, String> hminfo=new HashMap<String,String>();
	// handler for receiving messages from the thread listening
	private Handler handler = new Handler()
	{
		// msg.obj is the list returned by getData, which is never null; it holds zero rows when
		// the request or the parse fails.
		public void handleMessage(Message msg)
		{
			ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
			// The header condition chosen on the list view is only logged; it does not change what
			// is requested.
			int head_cc=mListView.GetHeadCondition();
			Log.e("设定的头部条件=", head_cc+"");
			
			switch (msg.what)
			{
			// A first load and a refresh both clear and then add, so the result replaces the old
			// rows. More-load only appends.
			case FIRSTLOAD:/* 首次加载 */
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				// The footer shows the running total, for example "已经显示7条记录" after 7 rows.
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();

				break;

			case NEWREFRESH:/* 刷新数据 */
				listItem.clear();
				System.out.println("成功回调函数");
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();

				break;

			case MORELOAD:/* 加载更多. */
				System.out.println("成功回调函数");
				// Appends without clearing, so two overlapping loads in this mode would repeat
				// rows.
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();

				break;
			default:

				break;
			}

			// With zero rows the list container is swapped for the tip container and its face
			// animation. The delete-all button is made visible only in the else branch, and
			// nothing here hides it again.
			if (listItem.size() == 0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("没有消息数据");

			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
				del_Btn.setVisibility(View.VISIBLE);
			}
			show_Title.setText(hminfo.get("title_show"));
			
			// getData sets "res_str" in both its success and catch paths, so this get is never
			// null. Any value other than "yes" hides the whole content behind the tap-to-retry
			// panel, even if earlier rows are still in listItem.
			if(hminfo.get("res_str").equals("yes"))
			{
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_targetabnormallist);
		
		// The application object must be GlobalData, or this cast throws.
		gdata = (GlobalData) getApplicationContext();
		my_uid=gdata.getuid()+"";
		// getExtras() returns null when the intent carries no extras, so this activity must be
		// started with a "rid" extra.
		rid = getIntent().getExtras().getString("rid"); 
		// 初始化IMAGELOADER
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.alert_tip) // resource or drawable
				.showImageForEmptyUri(R.drawable.alert_tip) // resource or drawable
				.showImageOnFail(R.drawable.alert_tip) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				P2_targetabnormallist.this.finish();
				
			}
		});
		
		del_Btn=(ImageView) findViewById(R.id.del_Btn);
		// Stays hidden until the handler receives at least one row.
		del_Btn.setVisibility(View.GONE);
		del_Btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The custom layout is set on the window after show(), replacing the default
				// dialog content. The lookups below must come after this, or they find no views.
				choiceDialog = new AlertDialog.Builder(P2_targetabnormallist.this).create();
				choiceDialog.setCancelable(true);
				choiceDialog.show();
				choiceDialog.getWindow().setContentView(R.layout.common_choicedialog);
				TextView dialogtip_TV =(TextView)choiceDialog.getWindow().findViewById(R.id.dialogtip_TV);
				
				dialogtip_TV.setText("你确认要删除所有的通知么?注意:删除后不可恢复,你也可以长按单个通知删除.");
				dialogtip_TV.setTextColor(Color.parseColor("#272727"));
				TextView 	choice1_BTNTV=(TextView)choiceDialog.getWindow().findViewById(R.id.choice1_BTNTV);
				  TextView	choice2_BTNTV=(TextView)choiceDialog.getWindow().findViewById(R.id.choice2_BTNTV);
				
				choice1_BTNTV.setText("取消");
				// getTextSize returns pixels, so adding 5 and setting the size back in
				// COMPLEX_UNIT_PX grows the text by exactly 5 px, for example 30 px to 35 px,
				// without scaling it again.
				int	allsize= (int) (choice1_BTNTV.getTextSize()+5);
					choice1_BTNTV. setTextSize(TypedValue.COMPLEX_UNIT_PX,allsize);
				choice1_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice1_BTNTV.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						choiceDialog.dismiss();
					}
				});
				choice2_BTNTV.setText("确认删除");
				 	allsize= (int) (choice2_BTNTV.getTextSize()+5);
				 	choice2_BTNTV. setTextSize(TypedValue.COMPLEX_UNIT_PX,allsize);
				choice2_BTNTV.setTextColor(Color.parseColor("#2894FF"));
				choice2_BTNTV.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Del_Allnotices returns at once and shows its own progress dialog, so
						// this choice dialog can close straight away.
						Del_Allnotices();
						choiceDialog.dismiss();
					}
				});
				
				
				
			}
		});
		
		System.out.println("进到翻译结果页面2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text=(TextView) findViewById(R.id.waitting_text);
		// Starting state: the waiting panel covers the content until the first response reaches
		// the handler.
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// After a failure the handler leaves this panel showing the failure text, so a tap here
		// restarts a first load.
		waitting_Layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
				
			}
		});
		
		show_Title=(TextView)findViewById(R.id.show_Title);
		// Tapping the title hides the content and reloads everything from the server.
		show_Title.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
				
			}
		});

		// 消息列表没有消息的提示
		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);

		// This tip area has its own loading animation, separate from the full-screen waiting
		// panel.
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		// The inner list stays hidden until the handler receives rows.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});
		adapter = new ComonListViewAdapter(P2_targetabnormallist.this, listItem);
		mListView.setAdapter(adapter);
		// The two arrays pair by index, so they must keep the same length. The LinkedHashMap keeps
		// the pairs in this order when they are handed to the list view.
		String headerCondition[] = { "1", "2", "3", "100", "200", "300","400", "500", "600" };
		String headerConditionShow[] = {"往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围","300米范围", "400米范围", "500米范围", "600米范围"};
		LinkedHashMap<String, String> inputheadlist =new LinkedHashMap<String, String>();
		for (int i = 0; i < headerCondition.length; i++)
		{
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		// Footer conditions pair with their labels by index in the same way.
		String footerCondition[] = { "10", "20", "30", "40" };
		String footerConditionShow[] = { "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };
		LinkedHashMap<String, String> inputfootlist =new LinkedHashMap<String, String>();
		for (int i = 0; i < footerCondition.length; i++)
		{
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		// Must be registered so that a pull calls onRefresh.
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// 跳过头部和底部
				if (position == 0 || position == listItem.size() + 1)
				{

				}
				else
				{
					String this_delrights = ((TextView) view
							.findViewById(R.id.del_rights)).getText().toString();
				
					// Only rows the server marks "yes" react to a tap, which sends a state update
					// and then reloads on success.
					if (this_delrights.equals("yes"))
					{

						String list_id = ((TextView) view
								.findViewById(R.id.eid)).getText()
								.toString();

						
						update_noticestate(list_id);

					
					
					}
				}

			}

		});
		// Returning true consumes the long press, so the normal item click does not also fire for
		// the same gesture.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 跳过头部和底部
				if (position == 0 || position == listItem.size() + 1)
				{

				}
				else
				{
					String this_delrights = ((TextView) view
							.findViewById(R.id.del_rights)).getText().toString();
					if (this_delrights.equals("yes"))
					{
						dialog = new AlertDialog.Builder(P2_targetabnormallist.this).create();
						dialog.setCancelable(true);
						dialog.show();

						// The shared four-line menu layout is reused with only its first line
						// visible, labelled as delete.
						dialog.getWindow().setContentView(
								R.layout.common_fourlinesmenu);
						LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout1);
						TextView menu_tv1 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv1);
						LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout2);
						TextView menu_tv2 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv2);
						LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout3);
						TextView menu_tv3 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv3);
						LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
								.getWindow().findViewById(
										R.id.fourlinesmenu_LinearLayout4);
						TextView menu_tv4 = (TextView) dialog.getWindow()
								.findViewById(R.id.menu_tv4);

						fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
						menu_tv1.setText("删除");

						fourlinesmenu_LinearLayout2.setVisibility(View.GONE);

						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);

						// Declared final so the click listener below can capture the id after this
						// method returns.
						final String list_id = ((TextView) view
								.findViewById(R.id.eid)).getText()
								.toString();
						

						fourlinesmenu_LinearLayout1
								.setOnClickListener(new View.OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										// The menu closes before the delete starts, so only the
										// delete's progress dialog stays on screen.
										dialog.dismiss();
										Del_thisone(list_id);

									}
								});

						

					}
				}
				return true;
			}
		});

		// Called last because the handler touches every view field; starting it earlier could let
		// a response reach fields that are not yet assigned.
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
	}

	/**
	 * Called by the list view on a pull. It reloads all rows in NEWREFRESH mode, which replaces
	 * listItem the same way as a first load.
	 */
	@Override
	public void onRefresh()
	{
		NEWREFRESH();

	}

	@Override
	public void onLoadMore()
	{

	}

	/**
	 * Turns each row map into a row view and loads the row icon through its own ImageLoader, which
	 * uses head-icon placeholders while loading, for an empty URI and on failure.
	 */
	public class ComonListViewAdapter extends BaseAdapter
	{
		private Context context;// 运行上下文
		private ArrayList<HashMap<String, Object>> listItem;
		public ImageLoader imageLoader;
		DisplayImageOptions options;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem)
		{
			// Keeps a reference to the activity's list (see its construction in onCreate), not a
			// copy, so it sees every change the handler makes.
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_headicon) // resource or drawable
					.showImageForEmptyUri(R.drawable.common_headicon) // resource or drawable
					.showImageOnFail(R.drawable.common_headicon) // resource or drawable
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount()
		{

			// Counts only records; the list view adds its header and footer around them, which
			// causes the +1 offset in the click handlers.
			return listItem.size();
		}

		@Override
		public Object getItem(int position)
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		/**
		 * Inflates a new row on every call and copies each map value into its TextView, including
		 * the hidden eid and del_rights that the click handlers read back. Every key below must be
		 * present, or toString() on a missing value throws.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HashMap<String, Object> map = listItem.get(position);
			View view = LayoutInflater.from(context).inflate(
					R.layout.p2_targetabnormallistitem, null);
			((TextView) view.findViewById(R.id.eid)).setText(map.get("eid")
					.toString());
			((TextView) view.findViewById(R.id.detail_title)).setText(map
					.get("detail_title").toString());

			((TextView) view.findViewById(R.id.detail_addtime)).setText(map
					.get("detail_addtime").toString());

			((TextView) view.findViewById(R.id.detail_content)).setText(map
					.get("detail_content").toString());
			
			((TextView) view.findViewById(R.id.del_rights)).setText(map
					.get("del_rights").toString());
			
			// Shows the red dot only for the state "new". Tapping such a row runs
			// update_noticestate, and the reload after it redraws the row.
			if(map.get("detail_state").toString().equals("new"))
			{
				((TextView) view.findViewById(R.id.detail_redcircletip)).setVisibility(View.VISIBLE);
			}else
			{
				((TextView) view.findViewById(R.id.detail_redcircletip)).setVisibility(View.GONE);
			}
			
			

			ImageView detail_icon = (ImageView) view
					.findViewById(R.id.detail_icon);

			// The server sends only the relative icon path, which is appended to the fixed base
			// path here.
			String picURL = "http://www.tracker-host.example/zzt/"
					+ map.get("detail_icon").toString();

			imageLoader.displayImage(picURL, detail_icon, options);

			return view;
		}

	}
	static final int ONLY_RETURN = 1;
	/**
	 * DEL is swallowed and other keys are passed on. BACK sets result 301 with type "p3newscenter"
	 * before finishing, so the caller can tell how this screen closed.
	 */
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
		boolean res;
		if(keyCode==KeyEvent.KEYCODE_DEL )
		{
			
			res = true;
		}
		else if(keyCode!=KeyEvent.KEYCODE_BACK)
		{
			res = super.onKeyDown(keyCode, event);
		}
		else
    	{
    		
			Intent data=new Intent();
			data.putExtra("type", "p3newscenter");
    		setResult(301,data);
			finish();
    		res = super.onKeyDown(keyCode, event); 
    	}
		
        return res;  
    } 
	
	/**
	 * These codes serve both as the load mode and as Message.what, which the handler switches on.
	 */
	static final int FIRSTLOAD = 1;// 第一次加载数据
	static final int NEWREFRESH = 2;// 刷新
	static final int MORELOAD = 3;// 加载更多

	private void FIRSTLOAD()
	{
		Do_LoadData(FIRSTLOAD);
	}

	private void NEWREFRESH()
	{
		Do_LoadData(NEWREFRESH);
	}

	private void MORELOAD()
	{
		Do_LoadData(MORELOAD);
	}

	/**
	 * Starts a new thread on every call, with no cancellation. It waits 700 ms, runs the blocking
	 * getData off the main thread, then posts the rows to the handler with this mode. Calls that
	 * overlap each deliver their own message.
	 */
	private void Do_LoadData(final int what)
	{
		// new一个线程,在后台向服务器请求数据
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(700);
				}
				catch (java.lang.InterruptedException e)
				{
					e.printStackTrace();
				}
				// obtain message object from Handler
				Message msg = handler.obtainMessage();
				// assign constant value to message indicates what to do
				msg.what = what;
				// assign net work resources to message object
				msg.obj = getData(what);
				// send message with data (network source) back to Handler which
				// in turn update all UIs through message object
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Builds the same POST for all three modes. It reads the body only on HTTP 200, URL-decodes
	 * it, and parses lists and infos. Any network error or non-200 status leaves results empty, so
	 * the JSON parse throws and "res_str" becomes "no". A parse that fails partway returns the
	 * rows built before the failure.
	 */
	public ArrayList<HashMap<String, Object>> getData(int what)
	{
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
		String results = "";

		String target="http://www.tracker-host.example/zzt/p2/target/php/get_abnormalslist.php";
		System.out.println(target);
		System.out.println("路径正确" + my_uid);

		HttpPost httpRequest = new HttpPost(target);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// rid is the only parameter sent; my_uid is only printed.
		params.add(new BasicNameValuePair("rid", rid));
		
		System.out.println("翻译传入参数");
		System.out.println("获取操作状态值");
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("6");
			// For any other status the body is never read, and the empty results string makes the
			// parse below fail.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String line;
				System.out.println("get message");
				while ((line = br.readLine()) != null)
					results += line;
				// The whole body is URL-decoded before parsing, so a literal '+' inside the JSON
				// turns into a space.
				results = URLDecoder.decode(results, "utf-8");
				System.out.println("番译返回取值结果 " + results);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		try
		{
			String list_response;
			String info_response;
			JSONObject jsonObject = new JSONObject(results);
			// getString returns the arrays as text, and that text is parsed again just below.
			list_response = jsonObject.getString("lists");
			info_response = jsonObject.getString("infos");

			JSONArray listJsonArray = new JSONArray(list_response);
			System.out.println("结果长度listJsonArray.length()="
					+ listJsonArray.length());

			for (int i = 0; i < listJsonArray.length(); i++)
			{

				JSONObject myjObject = listJsonArray.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("eid", myjObject.getString("eid")); 
				map.put("detail_icon", myjObject.getString("detail_icon"));
				map.put("detail_title", myjObject.getString("detail_title"));
				map.put("detail_addtime", myjObject.getString("detail_addtime"));
				map.put("detail_content", myjObject.getString("detail_content"));
				
				map.put("detail_state", myjObject.getString("detail_state"));
				
				map.put("del_rights", myjObject.getString("del_rights"));
				
				resultlist.add(map);

			}
			
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first info object is read; it supplies the title and the success flag.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show", infoObject.getString("title_show"));
			hminfo.put("res_str", infoObject.getString("res_str"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Marks the load as failed, so the handler shows the retry panel.
			hminfo.put("res_str", "no");

		}

		return resultlist;
	}

	/**
	 * Shows a non-cancelable progress dialog and POSTs the record id. The reply must be a JSON
	 * array whose first object has result_str. "yes" starts a reload, closes the dialog and shows
	 * a success toast; any other value, a parse error or a network failure closes the dialog and
	 * shows the failure toast.
	 */
	private void Del_thisone(String list_id)
	{
		System.out.println("要删除这个文件！"+list_id);
		processDialog = new AlertDialog.Builder(P2_targetabnormallist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView)  processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		String url = "http://www.tracker-host.example/zzt/p2/target/php/del_abnormal.php";
		System.out.println("提交成功……"+url);

		AjaxParams params = new AjaxParams();
		params.put("this_id",list_id);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart()
			{
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t)
			{
				System.out.println("提交成功……");
				System.out.println(t);

				JSONObject statusJson;
				try
				{
					JSONArray jsonArray = new JSONArray(t);
					statusJson = jsonArray.getJSONObject(0);

					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					if (result_str.equals("yes"))
					{
						 

						// The reload runs on its own thread, so the success toast appears before
						// the refreshed rows do.
						FIRSTLOAD();
						
						processDialog.dismiss();
		 
						
						Toast toast = Toast
								.makeText(
										P2_targetabnormallist.this,
										"删除成功！",
										1000);
						toast.show();

					
					}
					else
					{
						processDialog.dismiss();
						Toast toast = Toast
								.makeText(
										P2_targetabnormallist.this,
										"删除失败！",
										1000);
						toast.show();
					
					}

				}
				catch (JSONException e)
				{

					processDialog.dismiss();
					Toast toast = Toast
							.makeText(
									P2_targetabnormallist.this,
									"删除失败！",
									1000);
					toast.show();
				}
				
			
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				processDialog.dismiss();
				Toast toast = Toast
						.makeText(
								P2_targetabnormallist.this,
								"删除失败！",
								1000);
				toast.show();
	
			}

		});
		
	
	}
	/**
	 * Same flow as Del_thisone, but it posts rid, so the request covers every record of this
	 * target rather than one id.
	 */
	private void Del_Allnotices()
	{

		processDialog = new AlertDialog.Builder(P2_targetabnormallist.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		 GifView process_GIF = (GifView)  processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting);
		TextView processtext_TV = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		String url = "http://www.tracker-host.example/zzt/p2/target/php/del_allabnormals.php";
		System.out.println("提交成功……"+url);

		AjaxParams params = new AjaxParams();
		params.put("rid",rid);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart()
			{
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t)
			{
				System.out.println("提交成功……");
				System.out.println(t);

				JSONObject statusJson;
				try
				{
					JSONArray jsonArray = new JSONArray(t);
					statusJson = jsonArray.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					if (result_str.equals("yes"))
					{
						 
						// Starts a reload after deleting all records; on an empty reply the
						// handler switches to the empty tip.
						FIRSTLOAD();
						
						processDialog.dismiss();
		 
						
						Toast toast = Toast
								.makeText(
										P2_targetabnormallist.this,
										"删除成功！",
										1000);
						toast.show();

					}
					else
					{
						processDialog.dismiss();
						Toast toast = Toast
								.makeText(
										P2_targetabnormallist.this,
										"删除失败！",
										1000);
						toast.show();
					
					}

				}
				catch (JSONException e)
				{

					processDialog.dismiss();
					Toast toast = Toast
							.makeText(
									P2_targetabnormallist.this,
									"删除失败！",
									1000);
					toast.show();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				processDialog.dismiss();
				Toast toast = Toast
						.makeText(
								P2_targetabnormallist.this,
								"删除失败！",
								1000);
				toast.show();
	
			}

		});
		
		
	
	}

	/**
	 * Set up in onCreate with the alert_tip placeholders; row icons use the adapter's own loader
	 * fields instead.
	 */
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageView user_headicon;
	
	/**
	 * Sent when a row the server marks deletable is tapped, without any progress dialog. Only
	 * result_str "yes" triggers a reload; any other reply, a parse error or a network failure
	 * leaves the list, and its red dot, unchanged.
	 */
	private void update_noticestate(String this_id)
	{
		
		String url = "http://www.tracker-host.example/zzt/p2/target/php/update_normalstate.php";
		System.out.println(url);

		AjaxParams params = new AjaxParams();
		params.put("this_id", this_id);
		
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart()
			{
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t)
			{
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");

				JSONObject statusJson;
				try
				{
					JSONArray jsonArray = new JSONArray(t);
					statusJson = jsonArray.getJSONObject(0);
					String result_str = statusJson.getString("result_str");
					Log.e("Json ", statusJson.toString());
					if (result_str.equals("yes"))
					{
						 
						FIRSTLOAD();
					}

				}
				catch (JSONException e)
				{

					
					
				}
			
				
			
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
			
	
			}

		});
	}

}
