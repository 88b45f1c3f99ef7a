/*
 * Shows the detail page for one item chosen by the sid extra: text fields and a cover image at the
 * top, a list of pictures below, and buttons to add the item to favorites, open its map position,
 * edit it or show a QR code. Loading goes through Do_LoadData, which waits on a worker thread,
 * calls getData for a blocking HTTP post, and hands the parsed picture rows to handler on the main
 * thread. getData also fills the shared hminfo map with the detail fields, and handler reads that
 * map once the message arrives, so the worker must finish writing before it sends. A res_str of
 * yes reveals the content and stores the coordinates and edit rights that the clicks test; any
 * other outcome shows a retry view whose tap reloads.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p3_activitys.P3_fsetting_specialtyedit;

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

public class P4_btn29showdetail extends Activity implements Common_zztautoListView.IXListViewListener {
	/* 处理不同情况的加载方式的常量 */
	static final int FIRSTLOAD=1;
	/**
	 * Together with FIRSTLOAD above, these are the operation codes passed as msg.what from
	 * Do_LoadData to handler: the first load and a refresh replace listItem, while MORELOAD
	 * appends to it.
	 */
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	
	public ImageLoader imageLoader;
	// 选项配置
	DisplayImageOptions options;
	private Common_zztautoListView mListView;
	private List<ScanResult> list;
	private ComonListViewAdapter adapter; 
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	
	private GifView zz_loading;
	private TextView waitting_text;
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	
	private final int ONLY_RETURN=0;
	private Button return_backBtn;
	private ImageView favortite_Btn;
	LinearLayout showposition_LinearLayout;
	
	/**
	 * Backing list shared by reference with the adapter, so clearing or adding here and then
	 * calling notifyDataSetChanged is what updates the rows; each map holds spicture_title,
	 * spicture_desc, spid and spicture_picurl as strings.
	 */
	public ArrayList<HashMap<String,Object>> listItem =new ArrayList<HashMap<String,Object>>();
	
	/**
	 * Item id from the launching intent; it is posted with every request, passed to the map and
	 * edit screens and put into the QR payload.
	 */
	String sid="";
	private TextView show_Title;
	private TextView specialty_title;
	private TextView specialty_price;
	private TextView specialty_comments;
	private TextView specialty_supplyer;
	private TextView specialty_supplyerphone;
	private TextView specialty_supplyeraddress;
	private TextView specialty_remark;
	private TextView specialty_comefrome;
	private ImageView specialty_jpg;
	
	/**
	 * Coordinates are copied from hminfo only after a load with res_str yes; until then they stay
	 * empty, so the map click does nothing.
	 */
	String its_lng="";
	String its_lat="";
	//定义一个提示等待的对话框
	private AlertDialog carposqrdialog =null;
	private AlertDialog processDialog =null;
	
	/**
	 * Built as gdata.getuid() plus an empty string, so a missing id can appear as the text null or
	 * 0; the favorites click treats both, and the empty string, as not logged in.
	 */
	String uid;
	/**
	 * Set from the server's check_rights after a successful load; only yes lets a tap on the title
	 * open the edit screen.
	 */
	String check_rights="no";
	GlobalData gdata;
	/**
	 * Written by getData on the worker thread and read by handler on the main thread; it keeps the
	 * detail fields between loads, and its res_str decides whether the content or the failure view
	 * is shown.
	 */
	private HashMap hminfo=new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn29showdetail);
		
		// The launching intent must carry extras with a sid string.
		sid=this.getIntent().getExtras().getString("sid");
		
		gdata =(GlobalData)getApplicationContext();
		uid=gdata.getuid()+"";
		
		// init
		imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    // Cover image options: the same fallback drawable is shown while loading, for an empty URI
	    // and on failure, and images are cached in memory and on disc.
	    options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zzt_gridcommononfail)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
		
			//返回按钮
			return_backBtn= (Button) findViewById(R.id.return_backBtn);
			return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				}
			});
			//按钮，加结果添加到收藏夹页面
			favortite_Btn=(ImageView) findViewById(R.id.favortite_Btn);
			favortite_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guest check before posting; the error dialog closes itself after about a
					// second.
					if(uid.equals("")||uid.equals("null")||uid.equals("0"))
					{
						show_wrongmsg("你还有没登录!");
					}
					else
					{
					// Posts my_uid and sid; the reply is expected to be a JSON array whose first
					// object has res_str, and only yes counts as added. A parse error or a failed
					// request shows the same failure toast.
					String url = "http://www.app-host.example/site/p4/btn2/p4_btn29/php/addto_favortite.php";
					AjaxParams params = new AjaxParams();
					params.put("my_uid", uid);
					params.put("sid", sid);
					// 创建 FinalHttp 对象
					FinalHttp fh = new FinalHttp();
					// 调用 post 方法
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							System.out.println("开始匹配帐户密码……");
						}
			            @Override
			            public void onSuccess(String t) {
			                System.out.println(t);
			                try {
								JSONArray jsonArray = new JSONArray(t);
								JSONObject statusJson=jsonArray.getJSONObject(0);
								String res_str=statusJson.getString("res_str");
								Log.e("Json ",statusJson.toString());
								if(res_str.equals("yes"))
								{
									Toast.makeText(P4_btn29showdetail.this, "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(P4_btn29showdetail.this, "添加到收藏夹失败!", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								Toast.makeText(P4_btn29showdetail.this, "添加到收藏夹失败!", Toast.LENGTH_SHORT).show();
							}
			            	
			            }
			            @Override
			            public void onFailure(Throwable t, int errorNo, String strMsg) {
			            	Toast.makeText(P4_btn29showdetail.this, "添加到收藏夹失败!", Toast.LENGTH_SHORT).show();
			            } 
			        });
					}
				}
				});
			//按钮 在地图上显示位置
			showposition_LinearLayout=(LinearLayout) findViewById(R.id.showposition_LinearLayout);
			showposition_LinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("经度："+its_lng+"纬度："+its_lat);
					// The position screen opens only with usable coordinates: longitude must not
					// be empty, null or 0.000000, and latitude must not be empty or null. After a
					// failed first load, for example, both are still empty, so the tap is ignored.
					if(!(its_lng.isEmpty())&&!its_lng.equals("null")&&!its_lng.equals("0.000000")&&!(its_lat.isEmpty())&&!its_lat.equals("null"))
					{
						Intent intent=new Intent();
						intent.setClass(P4_btn29showdetail.this, Common_mapshowposition.class);
						Bundle mybundle = new Bundle();  
						intent.putExtra("its_lng", its_lng);
						intent.putExtra("its_lat", its_lat);
						intent.putExtra("its_type", "showspecialty");
						intent.putExtra("its_sid","1");
						intent.putExtra("its_id", sid);
						// The title passed on is whatever show_Title displays, which is title_show
						// from the last load.
						intent.putExtra("its_title",show_Title.getText().toString());
						startActivity(intent);
					}
				}
			});
			
			System.out.println("进到翻译结果页面2……");
			// 1.初始化组件
			mListView = (Common_zztautoListView) findViewById(R.id.this_listview);
			//设置listview的展现类型
			mListView.ShowMode=2;
			
			//显示正在等待的图标
			zz_loading=(GifView)findViewById(R.id.zz_loading);
			contain_Layout= (LinearLayout) findViewById(R.id.contain_Layout);
			waitting_Layout= (LinearLayout) findViewById(R.id.waitting_Layout);
			waitting_text=(TextView)findViewById(R.id.waitting_text);
			// Start in the waiting state; the content area stays hidden until handler sees res_str
			// yes.
			zz_loading.setMovieResource(R.drawable.zz_waitting);
			waitting_text.setText("正在获取数据......");
			contain_Layout.setVisibility(View.GONE);
			waitting_Layout.setVisibility(View.VISIBLE);
			// After a failure this view shows the failure image and a retry prompt; tapping it
			// restores the waiting text and runs a first load again.
			waitting_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					FIRSTLOAD();
				}
			});
			show_Title=(TextView) findViewById(R.id.show_Title);
			// Tapping the title hides the content and reloads everything from the start.
			show_Title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					zz_loading.setMovieResource(R.drawable.zz_waitting);
					waitting_text.setText("正在获取数据......");
					contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
					FIRSTLOAD();
				}
			});
			
			listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
			tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
			loading_tip=(TextView) findViewById(R.id.loading_tip);
			loading_tip.setText("正在获取数据……");
			
			list_loading=(GifView) findViewById(R.id.list_loading);
			list_loading.setMovieResource(R.drawable.zz_waitting);
			
			// The picture list stays hidden behind the tip view until handler finds at least one
			// row; tapping the tip reloads.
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
		
			
			//2.初始化数据适配器的  并加载数据并显示到界面中
			//数据适配器
			
			adapter = new ComonListViewAdapter(this,listItem);
			//将数据源与数据适配器关联起来
			mListView.setAdapter(adapter);//初始化数据并显示到界面中（局部刷新）
			// 3.第一个监听：滑动状态变化监听（处理刷新和加载更多数据时的操作）：
			//初始化  头部展开式 刷新事件的集合
			String[] headerCondition={"1","2","3","100","200","300","400","500","600"};
			// Keys and labels are paired by index, so headerConditionShow must be at least as long
			// as headerCondition; the LinkedHashMap keeps that order for the list view's pull-down
			// stages.
			String[] headerConditionShow={"往下拉……","使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
			LinkedHashMap inputheadlist=new LinkedHashMap();
			for(int i=0;i<headerCondition.length;i++)
			{
				inputheadlist.put(headerCondition[i], headerConditionShow[i]);
			}
			//初始化 尾部展开式刷新的集合
			String[] footerCondition={"10","20","30","40"};
			// Same pairing for the pull-up stages; each key is the record count named in its
			// label.
			String[] footerConditionShow={"再加载10条记录","再加载20条记录","再加载30条记录","再加载40条记录"};
			LinkedHashMap inputfootlist=new LinkedHashMap();
			for(int i=0;i<footerCondition.length;i++)
			{
				inputfootlist.put(footerCondition[i], footerConditionShow[i]);
			}
			//设置触发器 事件数据集合
			mListView.setRefreshCondition(inputheadlist);
			mListView.setLoadCondition(inputfootlist);
			
			// Pulling down calls onRefresh, which reloads with NEWREFRESH.
			mListView.setXListViewListener(this);
			
			//4.第二个监听：点击事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					if(position!=0)//position为0的为刷新图标和加载图标
					{
						listItem.size();
					}
				}}
			);
			
			specialty_title=(TextView)findViewById(R.id.specialty_title);
			specialty_title.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					// Editing is offered only when the last successful load returned check_rights
					// yes; the edit screen is started with request code 0, which onActivityResult
					// relies on.
					if(check_rights.equals("yes"))
					{
						Intent intent=new Intent();
						intent.setClass(P4_btn29showdetail.this,P3_fsetting_specialtyedit.class);
						intent.putExtra("sid", sid);
						intent.putExtra("browse_showstyle","issue");
						startActivityForResult(intent, 0);
					}
				}
			});
			
			specialty_price=(TextView)findViewById(R.id.specialty_price);
			specialty_comments=(TextView)findViewById(R.id.specialty_comments);
			specialty_supplyer=(TextView)findViewById(R.id.specialty_supplyer);
			specialty_supplyerphone=(TextView)findViewById(R.id.specialty_supplyerphone);
			specialty_supplyeraddress=(TextView)findViewById(R.id.specialty_supplyeraddress);
			specialty_remark=(TextView)findViewById(R.id.specialty_remark);
			specialty_comefrome=(TextView)findViewById(R.id.specialty_comefrome);
			specialty_jpg=(ImageView)findViewById(R.id.specialty_jpg);
			specialty_jpg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the cover opens a cancelable dialog showing a QR code for this item.
					carposqrdialog=new AlertDialog.Builder(P4_btn29showdetail.this).create();
					carposqrdialog.setCancelable(true);
					carposqrdialog.show();
					// The custom layout is set after show(), replacing the content the dialog
					// installed when shown; the title and image views are then looked up in that
					// window.
					carposqrdialog.getWindow().setContentView(R.layout.common_qrdialog);
					
					TextView itsqr_title=(TextView) carposqrdialog.getWindow().findViewById(R.id.itsqr_title);
					itsqr_title.setText(show_Title.getText().toString());
					ImageView itsqr_pic=(ImageView)carposqrdialog.getWindow().findViewById(R.id.itsqr_pic);
					// Pipe-separated payload with sid last, encoded into a 210 by 210 bitmap.
					String codeUrl="hzzzt|goods|browse|"+sid;
					QR_Encode qRcode=new QR_Encode();
					Bitmap android_logo_bitmap2=qRcode.create2DCoderBitmap(codeUrl,210,210);
					itsqr_pic.setImageBitmap(android_logo_bitmap2);
				}
			});
			
			//首次加载进去本应用的时候使用
			FIRSTLOAD();
			System.out.println("进到翻译结果页面4……");	
	}

	@Override
	public void onRefresh() {
		
		// Called by the list view on pull-down; replaces the rows and the detail fields as a first
		// load does.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * These wrappers only choose the operation code; all three send the same request and differ
	 * only in how handler merges the rows.
	 */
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
	//通过线程获取数据，并通过handler显示到界面上
	private void Do_LoadData(int what)
	{
		//开启一个线程，用于分段获取数据（类似 刷新、加载更多的数据……），所以按照这个逻辑过程：
		final int  operation=what;
		// The worker waits about 700 ms, then runs the blocking getData off the main thread and
		// sends the rows with the operation code. getData writes hminfo before sendMessage, so
		// handler reads the detail fields of the same request.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Message msg=handler.obtainMessage();
				msg.what=operation;
				msg.obj=getData(operation);
				handler.sendMessage(msg);  //发送message信息
				//msg.what ; 1首次加载 ， 2刷新 ， 3加载更多
				//msg.obj  ; 数据(ArrayList_HashMap 类型)
				}
			}).start();
		
	}
	//自定义handler用于处理消息
	private Handler handler=new Handler(){
		// Runs on the main thread, because the Handler is built without a Looper while the
		// activity is being constructed on that thread.
		public void handleMessage(Message msg) {
			//获取从线程传来的Arraylist
			final ArrayList<HashMap<String,Object>> result=(ArrayList<HashMap<String, Object>>) msg.obj;
			// The head condition is only logged; it does not change what is requested.
			int GetHeadCondition=mListView.GetHeadCondition();
			Log.e("设定的头部条件=",GetHeadCondition+"");
			switch (msg.what) {
			// Clearing before adding makes the list show exactly the latest result; the footer
			// then shows the row count, for example 12 rows after a reply with 12 entries, and the
			// refresh animation ends.
			case FIRSTLOAD:
				//先移除下
			    listItem.clear();
				//二：成功回调函数
				System.out.println("成功回调函数");
				//获取到数据后加到集合中
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			case NEWREFRESH:
				//先移除下
			    listItem.clear();
				//二：成功回调函数
				System.out.println("成功回调函数");
				//获取到数据后加到集合中
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
				
			// Unlike the two cases above, the old rows are kept and the new ones appended, so the
			// count in the footer grows.
			case MORELOAD:
				//二：成功回调函数
				System.out.println("成功回调函数");
				//获取到数据后加到集合中
				listItem.addAll(result);
				mListView.setFooter_infos("已经显示"+listItem.size()+"条记录");
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			}
			// With no rows, which includes a failed request, the tip view shows the sun face image
			// and a no-data message; tapping it reloads.
			if(listItem.size()==0)
			{
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
				tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
				loading_tip.setText("暂时没有图片数据");
			}
			else
			{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
				tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			
			// Detail fields are set from hminfo on every message, success or not, so fields a
			// failed request did not rewrite keep their earlier values.
			specialty_title.setText( (String) hminfo.get("specialty_title"));
			specialty_price.setText((String) hminfo.get("specialty_price"));
			specialty_comments.setText((String) hminfo.get("specialty_comments"));
			specialty_supplyer.setText((String) hminfo.get("specialty_supplyer"));
			specialty_supplyerphone.setText((String) hminfo.get("specialty_supplyerphone"));
			specialty_supplyeraddress.setText((String) hminfo.get("specialty_supplyeraddress"));
			specialty_remark.setText((String) hminfo.get("specialty_remark"));
			specialty_comefrome.setText((String) hminfo.get("specialty_comefrome"));
			show_Title.setText((String) hminfo.get("title_show"));
			
			// res_str is present after any getData run that reaches the parse, because the catch
			// stores no; only yes unlocks the content, the coordinates and the edit rights.
			if(((String) hminfo.get("res_str")).equals("yes"))
			{
				its_lng =(String) hminfo.get("its_lng");
				its_lat =(String) hminfo.get("its_lat");
				check_rights = (String) hminfo.get("check_rights");		
				//隐藏等待图标，显示内容区域
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				// The cover path from the server is relative and gets the site base prepended
				// before loading.
				String coverpicurl="http://www.app-host.example/site/"+(String) hminfo.get("specialty_coverjpg");
				imageLoader.displayImage(coverpicurl, specialty_jpg, options);
			}
			else
			{
				// Failure view: failure image and a retry prompt, while waitting_Layout's click
				// runs a first load again.
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		};
	};

	
	//获取服务器数据：图片列表和详细信息
	public ArrayList<HashMap<String, Object>> getData(int what) {
		
		// Runs on the worker thread; what is not used in the request, so every operation fetches
		// the full picture list and detail block for sid.
		final ArrayList<HashMap<String,Object>> resultlist= new ArrayList<HashMap<String,Object>>();
		//获取网络数据：
		String results = "";
		//url查询路径
		String target = "http://www.app-host.example/site/p4/btn2/p4_btn29/php/get_showdetailslist.php";
		System.out.println(target);
		System.out.println("路径正确");
		
		//1, 请求参数
		HttpPost httpRequest =new HttpPost(target);
		// sid and my_uid are sent URL-encoded as form fields in the POST body.
		List <NameValuePair> params =new ArrayList <NameValuePair>();
		params.add(new BasicNameValuePair("sid",sid));
		params.add(new BasicNameValuePair("my_uid",uid));
		//得到结果详细：
		try
		{
		    //2，发出请求
		    httpRequest.setEntity(new UrlEncodedFormEntity(params));
		    HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);
		    //服务器给的响应效果
		    HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream=entity.getContent();
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			System.out.println("6");
		    //3,得到返回结果：200表示成功
		   if(httpResponse.getStatusLine().getStatusCode() ==200)
		    {
				System.out.println("get message");
				// Only a 200 reply is read; lines are joined without separators and the whole text
				// is then URL-decoded as UTF-8, so a plus sign in the body becomes a space.
				for(String line=br.readLine();line!=null;line=br.readLine())
				{
					results +=line;
				}
		        //对结果进行编码转码：
		        results =URLDecoder.decode(results,"utf-8");
		        System.out.println("番译返回取值结果 "+results);
		    }
		}
		catch(Exception e)
		{
		    // A network or decoding error is only logged; results then holds no usable JSON, and
		    // the parse below falls into its catch.
		    e.printStackTrace();
		}  
		try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(results);
				// lists and infos are read as strings and parsed again, so each may arrive either
				// as a nested array or as text holding an array.
				String list_response=jsonObject.getString("lists");
				String info_response=jsonObject.getString("infos");
				JSONArray listJsonArray = new JSONArray(list_response);
				System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
				for(int i=0; i<listJsonArray.length();i++)
				{
					// Each picture row needs all four keys; a missing key throws and stops the
					// loop, and the rows added before it are still returned.
					JSONObject myjObject = listJsonArray.getJSONObject(i);
					HashMap<String, Object> map=new HashMap<String,Object>();
						map.put("spicture_title", myjObject.getString("spicture_title"));
						map.put("spicture_desc", myjObject.getString("spicture_desc"));
						map.put("spid", myjObject.getString("spid"));
						map.put("spicture_picurl", myjObject.getString("spicture_picurl"));
						resultlist.add(map);
				}
				JSONArray infoJsonArray = new JSONArray(info_response);
				// Only the first element of infos is used, and its res_str is copied as sent, so
				// the server's value decides success.
				JSONObject infoObject = infoJsonArray.getJSONObject(0);
				hminfo.put("specialty_title", infoObject.getString("specialty_title"));
				hminfo.put("specialty_price", infoObject.getString("specialty_price"));
				hminfo.put("specialty_comments", infoObject.getString("specialty_comments"));
				hminfo.put("specialty_supplyer", infoObject.getString("specialty_supplyer"));
				hminfo.put("specialty_supplyerphone", infoObject.getString("specialty_supplyerphone"));
				hminfo.put("specialty_supplyeraddress", infoObject.getString("specialty_supplyeraddress"));
				hminfo.put("specialty_remark", infoObject.getString("specialty_remark"));
				hminfo.put("specialty_comefrome", infoObject.getString("specialty_comefrome"));
				hminfo.put("specialty_coverjpg", infoObject.getString("specialty_coverjpg"));
				hminfo.put("its_lng", infoObject.getString("its_lng"));
				hminfo.put("its_lat", infoObject.getString("its_lat"));
				hminfo.put("title_show", infoObject.getString("title_show"));
				hminfo.put("check_rights", infoObject.getString("check_rights"));
				hminfo.put("res_str", infoObject.getString("res_str"));
				
				return resultlist;
		}catch (JSONException e) {
			e.printStackTrace();
			// Storing no here is what makes handler show the failure view.
			hminfo.put("res_str", "no");
		}
		return resultlist;
	}
	///自定义Item的适配器：
	public class ComonListViewAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<HashMap<String,Object>> listItem;
		
		public ImageLoader imageLoader;
		// 选项配置
		DisplayImageOptions options;
		//此界面的数据适配器用构造函数获取 listItem和context；
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String,Object>> listitem) {//(初始化)构造函数方法，用与获取数据
			// Keeps the activity's list itself, so the changes handler makes appear after
			// notifyDataSetChanged.
			this.listItem =listitem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
		    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		    // Row images get corners rounded by 20 pixels, the waiting animation while loading,
		    // and the head icon for an empty or failed URL.
		    options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.common_headicon)
			.showImageOnFail(R.drawable.common_headicon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))	//显示圆角图片
			.build();
		}
		
		@Override
		public int getCount() {//返回 个数
			// One row per map in the shared list; the list view's own header and footer are not
			// counted here.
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
			// Inflates a new row on every call and turns each map value into text with toString,
			// so all four keys must hold non-null values.
			HashMap<String, Object> map=listItem.get(position);
			//调用的资源泛型
			View view=LayoutInflater.from(context).inflate(R.layout.p4_btn29showdetaillistitem, null);
			
			//绑定数据： 文本数据
			((TextView)(view.findViewById(R.id.spicture_title))).setText( map.get("spicture_title").toString());
			((TextView)(view.findViewById(R.id.spicture_desc))).setText( map.get("spicture_desc").toString());
			((TextView)(view.findViewById(R.id.spid))).setText( map.get("spid").toString());
			
			//绑定数据： 图标数据
			String picURL="http://www.app-host.example/site/"+map.get("spicture_picurl").toString();
			// Picture paths are relative and get the site base prepended; the image loader fetches
			// them asynchronously into the row.
			ImageView its_icon=(ImageView)view.findViewById(R.id.spicture_iv);
			//下载网络图片
			imageLoader.displayImage(picURL, its_icon, options);
			return view;
		}
	
	}
	/**
	 * Shows a non-cancelable dialog with the error image and message, then a background thread
	 * waits about one second and dismisses it.
	 */
	private void show_wrongmsg(String show_msg)
	{
		//显示提示框提示一下
		processDialog=new AlertDialog.Builder(P4_btn29showdetail.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView
		(R.layout.common_processdialog);
		
		GifView process_GIF=(GifView )processDialog.getWindow().findViewById(R.id.process_GIF);
		TextView processtext_TV =(TextView )processDialog.getWindow().findViewById(R.id.processtext_TV);
		
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		//开启一个子线程，一秒后关闭对话框
		new Thread()
		{
			@Override
			public void run() 
			{
					try 
					{
						Thread.sleep(1000);
					}catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				processDialog.dismiss();
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 always reloads; otherwise the request code decides, and since the
		// edit screen is started with 0, a RESULT_OK (-1) from it also reaches case 0 and reloads
		// the edited values.
		System.out.println("resultCode是："+resultCode);
		//request是请求码主要用来用户区分自己的请求，例如可以根据不同请求收到的不同结果进行不同处理。
		//results是返回码，主要用于区分是哪个Activity返回的结果，因为可能有多个Activity的请求码一样
		switch (resultCode == 0 ? 0 : requestCode)///这是一种java中的三元判断语句，判断resultCode == 0 是成立还是不成立，若成立赋值前一个，若否，赋值后一个
		{
			case 0:
			{
				FIRSTLOAD();
			}
		}
	}
	
}
