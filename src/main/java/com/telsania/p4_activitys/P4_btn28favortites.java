/*
 * Shows the current user's favorites in a pull-to-refresh list. A background thread posts the uid
 * to a remote script and parses the JSON reply into row maps plus a title/status pair. A
 * main-thread Handler then refills the list and switches between the waiting, empty-tip and
 * content panels. Tapping a row opens the detail activity with that row's its_id, and returning
 * from it reloads the list; long-pressing a row offers a single delete entry that sends the row's
 * fid to a second script and reloads on a "yes" reply. listItem is shared by the Handler, the
 * click listeners and the adapter, while hminfo carries the status that getData writes and the
 * Handler reads.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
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
 * Registered as the list view's refresh/load listener; only onRefresh triggers a fetch.
 */
public class P4_btn28favortites extends Activity  implements Common_zztautoListView.IXListViewListener{
	private Button return_backBtn;

	private GifView zz_loading;
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView waitting_text;
	private TextView show_Title;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private GifView list_loading;
	/**
	 * Modal spinner shown while a delete request runs; every outcome of that request dismisses it.
	 */
	private AlertDialog processDialog = null;
	//接口返回数据及Adapter
	private ComonListViewAdapter adapter;
	private List<ScanResult> list; 
	AlertDialog dialog=null;
	/**
	 * Rows backing the adapter, each a map with the string keys its_title, its_url, its_id and
	 * fid; the Handler clears or extends it on the main thread before notifying the adapter.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by getData with title_show and res_str, then read by the Handler once the message
	 * arrives; res_str "yes" is what lets the content panel show.
	 */
	private HashMap<String,String> hminfo = new HashMap<String,String>();
	//上啦刷新，下拉加载控件
	private Common_zztautoListView mListView;
	/**
	 * Request code for the detail page; onActivityResult also maps a result code of 0 onto it, so
	 * any return from the detail page reloads.
	 */
	static final int ONLY_RETURN = 1;
	
	//页面，控制
	GlobalData gdata;
	String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn28favortites);
		// The cast requires the application object to be a GlobalData; concatenating "" turns the
		// uid value into the string posted to the server.
		gdata=(GlobalData) getApplicationContext();
		uid=gdata.getuid()+"";

		//页面，返回，退出
		return_backBtn =(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				P4_btn28favortites.this.finish();
			}
	    });
		
		mListView = (Common_zztautoListView)findViewById(R.id.this_listview);
		mListView.ShowMode = 2;
		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting); 
		waitting_text.setText("正在获取数据......");
		// Content stays hidden behind the waiting panel until the Handler sees res_str equal to
		// "yes".
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		// On failure the Handler leaves this panel visible with a failure image and retry text, so
		// tapping it restarts the load.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting); 
				waitting_text.setText("正在获取数据......");
				FIRSTLOAD();
			}
		});
															
		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title hides the content and shows the waiting panel again before reloading,
		// so the Handler decides afresh which panel to show.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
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
		loading_tip=(TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取翻译数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);
		// Inside the content panel, the list stays hidden behind the tip panel until the Handler
		// finds at least one row.
		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
		tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_tip.setText("正在获取翻译数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		adapter = new ComonListViewAdapter(this,listItem);
		mListView.setAdapter(adapter);
    	//定义上拉刷新条件的值
		String[] headerCondition = new String[]{"1", "2","3","100", "200","300","400", "500","600"};
		String[] headerConditionShow = new String[]{"往下拉……", "使劲拉……","再使点劲……","100米范围","200米范围","300米范围","400米范围","500米范围","600米范围"};
		// A LinkedHashMap keeps the keys in array order, so the list view gets the steps and
		// labels in the order written above; the chosen head condition is only logged in the
		// Handler and never changes the request.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for(int i=0;i<headerCondition.length;i++){
			inputheadlist.put(headerCondition[i], headerConditionShow[i]);
		}
		//定义下拉加载条件的值
		String[] footerCondition = new String[]{"10", "20","30","40"};
		String[] footerConditionShow = new String[]{"再加载10条记录" , "再加载20条记录" , "再加载30条记录" , "再加载40条记录"};
		// Load steps for the footer; onLoadMore has an empty body, so reaching the footer starts
		// no fetch and MORELOAD is never requested here.
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for(int i=0;i<footerCondition.length;i++){
			inputfootlist.put(footerCondition[i], footerConditionShow[i]);
		}
		//设置设置的刷新条件，加载条件，并启动上述刷新和加载事件
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);
		mListView.setXListViewListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the list header and listItem.size()+1 the footer, so both are
				// ignored; with 3 rows, positions 1 to 3 are items and 4 is the footer.
				if((arg2==0)||(arg2==(listItem.size()+1))){
				}else{
					TextView tv_info ;
					String gid;
					//获取查看对象及查看link
					tv_info = (TextView)arg1.findViewById(R.id.its_id);
					gid=tv_info.getText().toString();

					//新建intent,跳转到详情页
					Intent intent = new Intent();
					//切换目标页
					intent.setClass(P4_btn28favortites.this, P4_btn28gooddetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", gid);
					intent.putExtras(bundle);
					//开启新窗口
					P4_btn28favortites.this.startActivityForResult(intent,ONLY_RETURN);
				}
			}
	    });
		//长按操作
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if((arg2==0)||(arg2==(listItem.size()+1))){
				}else{
					// The custom layout is set after show(), because AlertDialog installs its own
					// layout when first shown and would replace anything set earlier.
					dialog = new AlertDialog.Builder(P4_btn28favortites.this).create();
					dialog.setCancelable(true);
					dialog.show();
					dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
					LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
					TextView menu_tv1=(TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
					LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
					TextView menu_tv2=(TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
					LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
					TextView menu_tv3=(TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
					
					LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
					TextView menu_tv4=(TextView) dialog.getWindow().findViewById(R.id.menu_tv4);

					// Only the first of the four menu lines is used, labelled as delete; the other
					// three are hidden.
					fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
					menu_tv1.setText("删除");
					
					fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
					fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
						
					TextView tv_info ;
					final String list_id ;
					//获取查看对象及查看link
					tv_info = (TextView)arg1.findViewById(R.id.fid);
					list_id=tv_info.getText().toString();
					fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Del_thisone(list_id);
						}
					});
					
				}
				// Returning true consumes the long press, even on the header or footer, so a
				// normal item click does not also fire.
				return true;
			}
		});
		
		//初始化获取数据
		FIRSTLOAD();
		System.out.println("进到翻译结果页面4……");
		
		
	}

	//监听事件
	@Override
	public void onRefresh() {
		// A pull-down reload replaces the rows exactly as the first load does.
		NEWREFRESH();
	}
	@Override
	public void onLoadMore() {
	}
	
	//响应CallBack事件	
	static final int FIRSTLOAD = 1;// 初次查询事件
	static final int NEWREFRESH = 2;// 重新查询事件
	static final int MORELOAD = 3;// 加载更多事件
	private void FIRSTLOAD() {
		   Do_LoadData(FIRSTLOAD);
		}
	private void NEWREFRESH() {
		   Do_LoadData(NEWREFRESH);
		}
	private void MORELOAD() {
		   Do_LoadData(MORELOAD);
		}
	/**
	 * Each call starts its own thread, waits 700 ms, runs the blocking network fetch off the main
	 * thread and posts the rows as msg.obj; overlapping calls are applied in whatever order their
	 * messages arrive.
	 */
	private void Do_LoadData(final int what) {
		// 延迟，这里延时0.7秒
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
                // 获取数据
           	    msg.obj = getData(what);
                handler.sendMessage(msg);
            }
        }).start();
	}
    	
    	/**
    	 * Created in a field initializer while the activity is built on the main thread, so
    	 * handleMessage runs there and may touch views.
    	 */
    	private Handler handler = new Handler(){
            @SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
                ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
                //获取当前浏览模式
                int GetHeadCondition=mListView.GetHeadCondition();	
                Log.e("设定的头部条件=",GetHeadCondition+"");
                //根据结果更新ListView
                switch (msg.what) {
                    case FIRSTLOAD:
                    	//初次加载数据：清除原有数据，重填新数据	 
                    	listItem.clear();              
                        System.out.println("成功回调函数");
                        listItem.addAll(result);
                        mListView.setFooter_infos("已经显示"+ listItem.size()+"条记录");
                        adapter.notifyDataSetChanged();
                        // stopRefresh is called in every branch so the header's refresh state
                        // always ends, whatever triggered the load.
                        mListView.stopRefresh();
                        break;
                    case NEWREFRESH:
                    	//重新刷新：清除原有数据，重填新数据	 
                    	listItem.clear();              
                        System.out.println("成功回调函数");
                        listItem.addAll(result);
                        mListView.setFooter_infos("已经显示"+ listItem.size()+"条记录");
                        adapter.notifyDataSetChanged();
                        mListView.stopRefresh();
                        break;
                    case MORELOAD:
                    	//更多加载数据：追加新数据	 
                        System.out.println("成功回调函数");
                        listItem.addAll(result);
                        mListView.setFooter_infos("已经显示"+ listItem.size()+"条记录");
                        adapter.notifyDataSetChanged();
                        mListView.stopRefresh();
                        break;       
                }
                // With no rows, the tip panel shows a smiling image and a "no favorites yet"
                // message instead of an empty list.
                if(listItem.size()==0){
            		list_loading.setMovieResource(R.drawable.zz_sunface); 
            		listcontainer_LinearLayout.setVisibility(View.GONE);
            		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
            		loading_tip.setText("你还有没收藏数据");
            	}else{
            		listcontainer_LinearLayout.setVisibility(View.VISIBLE);
            		tipcontainer_LinearLayout.setVisibility(View.GONE);

            	}
                
                // getData always sets res_str, either from the reply or as "no" on any JSON error,
                // so this equals call has a value; title_show keeps its previous value when a
                // fetch fails.
                show_Title.setText(hminfo.get("title_show"));
            	if(hminfo.get("res_str").equals("yes")){
            		contain_Layout.setVisibility(View.VISIBLE);
            		waitting_Layout.setVisibility(View.GONE);
            	}else{
            		zz_loading.setMovieResource(R.drawable.zz_failure); 
            		waitting_text.setText("获取数据失败,点击再次尝试");
            		
            		contain_Layout.setVisibility(View.GONE);
            		waitting_Layout.setVisibility(View.VISIBLE);
            	}

    	}
    };
    //服务器端请求结果
    //联网获取数据列表
    public ArrayList<HashMap<String, Object>> getData(int what) {
		// 缺省列表显示
		ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();

		
		// Stays empty on a network error or a non-200 status, and the JSON parse below then fails,
		// giving an empty list with res_str "no".
		String results ="";
			//远程JSON请求字符
			String target="http://www.favorites-host.example/app/p4/btn2/p4_btn28/php/get_favortiteslist.php";
			System.out.println(target);
			System.out.println("路径正确");
			//HttpPost对象
			HttpPost httpRequest = new HttpPost(target);
			//Post运作传送变量必须用NameValuePair[]数组储存		
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("uid", uid));
			
			System.out.println("翻译传入参数");
			
			try {
				System.out.println("获取操作状态值");
				//发出HTTP request
				httpRequest.setEntity(new UrlEncodedFormEntity(params));
				//取得HTTP response
				HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
				// The body stream is wrapped before the status is checked, but it is read only
				// when the status is 200.
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream  = entity.getContent();
				BufferedReader br = new BufferedReader(  
				        new InputStreamReader(inputStream,"utf-8"));  
				String line = null;  
				System.out.println("6");

				if(httpResponse.getStatusLine().getStatusCode()==200){
					//取出回应字符串  
					System.out.println("get message");
					while ((line = br.readLine()) != null) {  
						// Lines are joined without separators, and the whole body is then
						// URL-decoded, so "+" becomes a space and %XX sequences become UTF-8
						// characters before parsing.
						results = results+line;  	
				    }
					results=URLDecoder.decode(results,"utf-8"); 
					System.out.println("番译返回取值结果 "+results);
				}
			} catch (Exception e) {
				e.printStackTrace();	
			}
		
		try {
			JSONObject jsonObject = new JSONObject(results);
			
			// The reply must be an object holding "lists" and "infos"; getString returns their
			// JSON text, which is parsed again as arrays.
			String list_response = jsonObject.getString("lists");
			String info_response= jsonObject.getString("infos");
			
			JSONArray listJsonArray = new JSONArray(list_response);
			
			//取得列表的数量
			System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
			//解析JSON、压入list
			for(int i =0;i<listJsonArray.length();i++)
			{
				// Each element must carry all four keys; a missing key throws, and the catch then
				// returns the rows collected up to that point with res_str set to "no".
				JSONObject myjObject = listJsonArray.getJSONObject(i);
				//生成HashMap对象
				HashMap<String, Object> map=new HashMap<String, Object>();
				//配置item
				map.put("its_title", myjObject.getString("its_title"));
				map.put("its_url", myjObject.getString("its_url"));	
				map.put("its_id", myjObject.getString("its_id"));				    			    	
				map.put("fid", myjObject.getString("fid"));
				resultlist.add(map);

			}
			JSONArray infoJsonArray = new JSONArray(info_response);
			// Only the first object of "infos" is used; an empty array throws and is treated like
			// any other parse error.
			JSONObject infoObject = infoJsonArray.getJSONObject(0);
			hminfo.put("title_show",infoObject.getString("title_show"));
			hminfo.put("res_str",infoObject.getString("res_str"));
			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
			hminfo.put("res_str", "no");
		}
		return resultlist;


	}
    
    /**
     * Shows a non-cancelable progress dialog, then sends a GET request with the fid appended as a
     * query parameter. A reply that is a JSON array whose first object has res_str "yes" counts as
     * success and triggers a reload. Every path, including HTTP failure and unparsable replies,
     * dismisses the dialog and shows a toast.
     */
    private void Del_thisone(final String list_id) {
		System.out.println("要删除这个文件！"+list_id	);
		
		processDialog = new AlertDialog.Builder(P4_btn28favortites.this).create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
		process_GIF.setMovieResource(R.drawable.zz_waitting); 
		TextView processtext_TV = (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);
		processtext_TV.setText("正在删除……");
		processtext_TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// list_id is appended exactly as read from the row view.
		String url = "http://www.favorites-host.example/app/p4/btn2/p4_btn28/php/del_thisfavortite.php"+"?fid="+list_id;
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

				try {
					JSONArray pwstatusarray = new JSONArray((String) t);
					JSONObject statusJson = pwstatusarray.getJSONObject(0);
					//后台回调	
					String res_str=statusJson.getString("res_str");
					System.out.println("res_str:"+res_str);
					Log.e("Json ",statusJson.toString());

					if(res_str.equals("yes"))
					{
						//重新刷新数据
						FIRSTLOAD();
						processDialog.dismiss();
						Toast.makeText(P4_btn28favortites.this, "删除成功!", Toast.LENGTH_SHORT).show();						
					}
					else
					{
						processDialog.dismiss();
						Toast.makeText(P4_btn28favortites.this, "删除失败!", Toast.LENGTH_SHORT).show();						
					}
				} catch (JSONException e) {
					processDialog.dismiss();
					Toast.makeText(P4_btn28favortites.this, "删除失败!", Toast.LENGTH_SHORT).show();						
				}
		
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				processDialog.dismiss();
				Toast.makeText(P4_btn28favortites.this, "删除失败!", Toast.LENGTH_SHORT).show();						
			}
			
			
		});


	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	//requestcode=1,判定从详细页返回列表页面
    	System.out.println("resultCode是："+resultCode);
     	// 0 is Activity.RESULT_CANCELED, the result a plain back press gives, so this also forces
     	// the reload branch for cancelled returns.
     	if(resultCode==0){requestCode=ONLY_RETURN;}
    	switch (requestCode) {
    	case ONLY_RETURN:
    		System.out.println("啥也不干");
    		FIRSTLOAD();
    		break;
    	default:
    		break;
    	}
    }



	/**
	 * Holds the same list object as the activity's listItem (passed in at creation), so the
	 * Handler's clear and addAll become visible after notifyDataSetChanged.
	 */
	public class ComonListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> listItem;
		private Context context;
		//图片加载参数
		public ImageLoader imageLoader;

		DisplayImageOptions options;
		public ComonListViewAdapter(Context context,ArrayList<HashMap<String, Object>> listItems) {
			this.listItem = listItems;
			this.context = context;
			
			//初始化图片加载
			imageLoader= ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()  
			.showImageOnLoading(R.drawable.zz_waitting) //设置图片在下载期间显示的图片  
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)//设置图片Uri为空或是错误的时候显示的图片  
			.showImageOnFail(R.drawable.zzt_gridcommononfail)  //设置图片加载或解码过程中发生错误显示的图片        
			.cacheInMemory(true)  //设置下载的图片是否缓存在内存中  
			.cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中  
			.considerExifParams(true)  
			.displayer(new RoundedBitmapDisplayer(20)) //设置成圆角图片  
			.build(); //构建完成  
						
		}

		@Override
		public int getCount() {
			// Counts only data rows; the list view adds the header and footer positions itself,
			// which is why the click listeners offset by one.
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and a fixed id, so the listeners read ids from the row views instead
			// of asking the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = listItem.get(position);
			// Inflates a fresh view for every row without reusing convertView; each of the four
			// map values is converted with toString, and getData always puts all four keys.
			View view = LayoutInflater.from(context).inflate(R.layout.p4_btn28favortiteslistitem, null);
			
			((TextView) view.findViewById(R.id.its_title)).setText(map.get("its_title").toString());
			((TextView) view.findViewById(R.id.its_url)).setText(map.get("its_url").toString());
			((TextView) view.findViewById(R.id.its_id)).setText(map.get("its_id").toString());
			((TextView) view.findViewById(R.id.fid)).setText(map.get("fid").toString());
			
			return view;
		}


    }
}
