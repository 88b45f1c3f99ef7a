/*
 * Lets the user rename one marked position, identified by the mpid extra, and choose whether all
 * members or only a listed set of members may see it. onCreate wires the views and calls
 * FIRSTLOAD. FIRSTLOAD starts a worker thread that fetches the list of visible members and the
 * position's info, then posts the result to the handler. The handler refills the shared listItem
 * behind the grid adapter and switches between the waiting, failure and content layouts. The save
 * button posts the title and the show_all flag; long-pressing a grid cell offers to delete that
 * member, and a successful delete or a return from the member-picker screen runs the same reload.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.FromDbGetJson;
import com.telsania.common_activitys.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2_mymarknameupdate extends Activity{
	//加载方式
	static final int FIRSTLOAD=1;
	/**
	 * Load modes; every one goes through Do_LoadData, and the handler's three cases all refresh
	 * the grid the same way.
	 */
	static final int MORELOAD=3;
	static final int NEWREFRESH=2;
	private TextView show_Title;
	private TextView addnew_btn;
	private Button return_backBtn;
	private EditText markposition_title;
	private CheckBox checkthis_box;
	private LinearLayout contain_Layout;
    private GifView zz_loading;
    private LinearLayout waitting_Layout;
    private TextView waitting_text;
    private Button save_Btn;
    //结果浏览器
	LinearLayout listcontainer_LinearLayout;
    GridView this_gridview;
    LinearLayout tipcontainer_LinearLayout;
    private TextView loading_tip;
    private GifView list_loading;
    /**
     * Modal progress dialog created for each save click; the user can't cancel it, so every branch
     * of the save callback dismisses it.
     */
    private AlertDialog processDialog = null;

    
    /**
     * Visibility flag sent with each save: "yes" when the checkbox is unchecked (all members can
     * see the position), "no" when it is checked (only the listed members). It is taken from the
     * loaded info, then kept in step by the checkbox listener.
     */
    String show_all="no";
    
    //启动Activity的代码
    private final int ONLY_RETURN=0;
    private final int GETLNGAANDLAT_DATA=1;
    /**
     * Id of the marked position, read from the launching intent and sent with every load and save
     * and to the member-picker screen.
     */
    String mpid="0";
    /**
     * Long-press menu dialog, kept in a field so the menu row's click handler can dismiss it.
     */
    AlertDialog dialog=null;
    /**
     * The launching intent must carry an mpid extra. The save button stays disabled until the
     * handler has applied a load result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2_mymarknameupdate);
        //获取上一个activity传递过来的mpid参数
        Bundle extras=this.getIntent().getExtras();
        mpid=extras.getString("mpid");
        System.out.println("接收mpid:"+mpid);
        //初始化
        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        // Returns ONLY_RETURN, which has the same value 0 as RESULT_CANCELED, with an empty
        // intent.
        return_backBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
            	Intent intent = new Intent();
            	P2_mymarknameupdate.this.setResult(ONLY_RETURN, intent);
            	//结束当前页面
            	finish();
            }    
        });
        addnew_btn=(TextView)findViewById(R.id.addnew_btn);
        // Hidden until the load result or the checkbox restricts visibility. It opens the member
        // picker with the same mpid, and the picker's result triggers a reload in
        // onActivityResult.
        addnew_btn.setVisibility(View.GONE);
        addnew_btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		Intent intent_login=new Intent();
        		intent_login.setClass(P2_mymarknameupdate.this, P2_mymarknameupdatesetshowusers.class);
        		Bundle bundle= new Bundle();
        		bundle.putString("mpid",mpid);
        		intent_login.putExtras(bundle);
        	 	startActivityForResult(intent_login, ONLY_RETURN);
            }    
        });
        zz_loading=(GifView)findViewById(R.id.zz_loading);
        contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
        waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
        waitting_text=(TextView)findViewById(R.id.waitting_text);
        
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        // Starts in the waiting state; the handler shows contain_Layout only when res_str is yes.
        // Tapping the waiting layout after a failure retries the load.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        waitting_Layout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
        		waitting_text.setText("正在获取数据......");
        		FIRSTLOAD();
            }    
        });
        show_Title=(TextView)findViewById(R.id.show_Title);
        // Tapping the title reloads everything and shows the waiting layout until the handler
        // answers.
        show_Title.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		zz_loading.setMovieResource(R.drawable.zz_waitting);
        		waitting_text.setText("正在获取数据......");
        		contain_Layout.setVisibility(View.GONE);
        		waitting_Layout.setVisibility(View.VISIBLE);
        		FIRSTLOAD();
            }    
        });
        save_Btn=(Button)findViewById(R.id.save_Btn);
        save_Btn.setEnabled(false);
        save_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		// Disabled at once so a double tap can't send two saves; each exit path below
        		// enables it again.
        		save_Btn.setEnabled(false);
        		// An empty title, or the literal text null, is rejected here without contacting
        		// the server.
        		if(markposition_title.getText().toString().equals("")||markposition_title.getText().toString().equals("null")){
        			Toast.makeText(P2_mymarknameupdate.this, "目标名称不能为空！", 1000).show();
        			save_Btn.setEnabled(true);
        		}else{
	        		processDialog = new AlertDialog.Builder(P2_mymarknameupdate.this).create();
	    			processDialog.setCancelable(false);
	    			processDialog.show();
	    			// The custom layout is set on the window after show(), and the lookups below
	    			// read their views from that layout.
	    			processDialog.getWindow().setContentView(R.layout.common_processdialog);
	    			GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
	    			process_GIF.setMovieResource(R.drawable.zz_waitting);
	    			TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
	    			processtext_TV.setText("正在为保存……");
	    			//执行操作
	    	        //第一步：向服务器提交字符并判断是否可行
	    			String url ="http://www.markapp.example/zzt/common/mymarkposition_phps/save_markname.php";
	    	        System.out.println(url); 
	    	        // 创建FinalHttp对象
	    	        FinalHttp fh = new FinalHttp();
	    	        // 设置请求参数
	    	        AjaxParams params = new AjaxParams();
	    	        // Posts mpid, the current show_all and the title text. The reply must be a
	    	        // JSON array whose first object holds res_str, and only yes counts as success.
	    	        params.put("mpid",mpid);
	    	        params.put("show_all",show_all);
	    	        params.put("markposition_title",markposition_title.getText().toString());
	    	        // 发送post
	    	        fh.post(url, params,
	    	                new AjaxCallBack<String>() {
	    	                    @Override
	    	                    public void onStart() {
	    	                        System.out.println("开始匹配帐户密码……");
	    	                    }
	    	                    @Override
	    	                    public void onSuccess(String t) {
	    	                        System.out.println("提交成功……");
	    	                        //解析返回结果
	    	                    	try {
	    	                        	   // A parse error or a missing res_str goes to the catch
	    	                        	   // and is reported the same way as a refused save.
	    	                        	   JSONArray JsonArray = new JSONArray (t);
	    	                        	    //读出第一行的json值并判断提交结果是否可行
	    	                        	   String res_str=JsonArray.getJSONObject(0).getString("res_str");
	    	                        	   System.out.println("返回值：" + res_str); 	
	    	                        	   if(res_str.equals("yes")) {	
	    	                        		   processDialog.dismiss();
	    	                        		   Toast.makeText(P2_mymarknameupdate.this, "保存成功！", 1000).show();
	    	                        		   save_Btn.setEnabled(true);
	    	                        	   }else{
	    	                        		   processDialog.dismiss();
	    	                        		   Toast.makeText(P2_mymarknameupdate.this, "保存失败！", 1000).show();
	    	                        		   save_Btn.setEnabled(true);
	    	                        	   }
	    	                        	  
	    	                        	   }
	    	                           catch (JSONException e) {
	    	                        		   processDialog.dismiss();
		    	                        	Toast.makeText(P2_mymarknameupdate.this, "保存失败！", 1000).show();
		    	                        	save_Btn.setEnabled(true);
	    	                        	   }
	    	                    }
	    	                    @Override
	    	                    public void onFailure(Throwable t, int errorNo, String strMsg) {
	    	                    	processDialog.dismiss();
    	                    		Toast.makeText(P2_mymarknameupdate.this, "保存失败！", 1000).show();
    	                    		save_Btn.setEnabled(true);
	    	                    }
	    	                });
        		}
            }    
        });
        markposition_title=(EditText)findViewById(R.id.markposition_title);
        // Consumes hardware Enter key events, so Enter does nothing in the title field.
        // Soft-keyboard actions arrive with a null event and fall through to the default handling.
        markposition_title.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){ 
                //软键盘动作时event为null
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;    
                }    
                return false;   
            }
        }); 
        listcontainer_LinearLayout=(LinearLayout)findViewById(R.id.listcontainer_LinearLayout);
        tipcontainer_LinearLayout=(LinearLayout)findViewById(R.id.tipcontainer_LinearLayout);
        loading_tip=(TextView)findViewById(R.id.loading_tip);
        loading_tip.setText("正在获取数据……");
        list_loading=(GifView)findViewById(R.id.list_loading);
        list_loading.setMovieResource(R.drawable.zz_waitting);
        // The member list starts hidden behind the loading tip; tapping the tip retries the load.
        listcontainer_LinearLayout.setVisibility(View.GONE);
        tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
        tipcontainer_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		//提示信息
        		loading_tip.setText("正在获取数据……");
        		list_loading.setMovieResource(R.drawable.zz_waitting);
            	FIRSTLOAD();
            }    
        });
        this_gridview=(GridView)findViewById(R.id.this_gridview);
        // The adapter holds the same listItem instance that the handler clears and refills.
        // listItem must never be reassigned, or the grid would stop seeing updates.
        this_gridviewAdapter = new CommonGridViewAdapter(this, listItem);
        this_gridview.setAdapter(this_gridviewAdapter);
        
        // This can run before checkthis_box is looked up below, because the handler runs on the
        // main thread and processes the message only after onCreate returns.
        FIRSTLOAD();
        checkthis_box=(CheckBox)findViewById(R.id.checkthis_box);
        // Checked means only the listed members can see the position: show the list and the add
        // button and set show_all to no. Unchecked shows the all-members tip and sets yes. Only
        // the local flag changes here; it reaches the server on the next save.
        checkthis_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      	    @Override
      	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      	       if(isChecked){
      	    	   System.out.println("选中");
      	    		addnew_btn.setVisibility(View.VISIBLE);
                	listcontainer_LinearLayout.setVisibility(View.VISIBLE);
	                tipcontainer_LinearLayout.setVisibility(View.GONE);
	                show_all="no";
      	       }else{
      	    	   System.out.println("不选中");
      	    		addnew_btn.setVisibility(View.GONE);
      	    		loading_tip.setText("所有会员均可搜可见");
      	    		list_loading.setMovieResource(R.drawable.zz_sunface);
	                listcontainer_LinearLayout.setVisibility(View.GONE);
	                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
	                show_all="yes";
      	       }
      	    }
      	});   
     
      // Reads the member id from the pressed cell's this_sid text, which getView fills in. It
      // shows the shared four-line menu with only its first row visible. Returning true marks the
      // long press as consumed, so no normal item click follows.
      this_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
  		public boolean onItemLongClick(AdapterView<?> parent,
  			View itemView,int position,long id) {
  			//获取一下当前用户信息
  			final TextView this_uid=(TextView)itemView.findViewById(R.id.this_sid);
  			final String suid=this_uid.getText().toString();
  			 dialog = new AlertDialog.Builder(P2_mymarknameupdate.this).create();
  			 dialog.setCancelable(true);
  			 dialog.show();
  			 dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
  			 LinearLayout fourlinesmenu_LinearLayout1=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
  			 TextView menu_tv1=(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
  			 LinearLayout fourlinesmenu_LinearLayout2=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
  			 TextView menu_tv2=(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
  			 LinearLayout fourlinesmenu_LinearLayout3=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
  			 TextView menu_tv3=(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
  			 LinearLayout fourlinesmenu_LinearLayout4=(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
  			 TextView menu_tv4=(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);
  			 
  			 menu_tv1.setText("删除该可见成员");
  			 fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
  			 fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
  			 fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
  			 fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
  			 fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {
  	        	public void onClick(View v) {
  	        		dialog.dismiss();
  	    			// The menu closes before the request starts. The member stays in the grid
  	    			// until the reload that follows a successful delete.
  	    			Del_thisshowuser(suid);
  	            }    
  	        });	
  			return true;
  		}
      });
    }
    
  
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
	 * Runs the blocking fetch on a new thread and hands the list to handler in a Message. The
	 * worker fills hminfo before sendMessage, so those writes are ordered before the handler reads
	 * them on the main thread. Overlapping calls each start their own thread, and since each
	 * message clears and refills the list, the last one processed wins.
	 */
	private void Do_LoadData(final int what){
		new Thread(){
			public void run() {
				Message msg = new Message();
				msg.obj = do_getutillist();
				msg.what = FIRSTLOAD;
				P2_mymarknameupdate.this.handler.sendMessage(msg);
				Log.d("Chataty", "The worker thread id = " + Thread.currentThread().getId() + "/n");
				super.run();
			}
		}.start();
	}
	
	/**
	 * Fetches the position's data synchronously through FromDbGetJson, with mpid as the only
	 * parameter. The reply must be a JSON object whose lists and infos values hold JSON arrays.
	 * Each lists entry becomes one map with icon path, name and sid, so two entries give two grid
	 * cells. The first infos entry fills hminfo. On a JSONException, res_str becomes no; rows
	 * already parsed stay in the returned list, and the other hminfo keys keep their previous
	 * values.
	 */
	private ArrayList<HashMap<String, Object>> do_getutillist(){
		String url="http://www.markapp.example/zzt/common/mymarkposition_phps/get_marknameinfos.php";
		Log.i("getdata url", url);
		FromDbGetJson json=new FromDbGetJson();
		Map<String,String> paramap=new HashMap<String,String>();
		paramap.put("mpid", mpid);
		json.seturl(url);
		json.setparamenerl(paramap);
		String result=json.GetJson();
		Log.i("json", result);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		 try {
			 JSONObject jsonObject = new JSONObject(result);
	         String list_response=jsonObject.getString("lists");
	         String info_response=jsonObject.getString("infos");
			 JSONArray listJsonArray = new JSONArray (list_response);
			 int arrayleghts=listJsonArray.length();
			    System.out.println("结果长度listJsonArray.length()="+arrayleghts);
			   for(int i=0;i<listJsonArray.length();i++)
				 {
					 JSONObject myjObject=listJsonArray.getJSONObject(i);
					 HashMap<String, Object> map=new HashMap<String, Object>();
			    	 map.put("this_sorticon", myjObject.getString("this_sorticon"));
			    	 map.put("this_sortname", myjObject.getString("this_sortname"));
			    	 map.put("this_sid", myjObject.getString("this_sid"));
			    	 listItem.add(map);
				 }
				    //info详情Json
				    JSONArray infoJsonArray = new JSONArray (info_response);
					JSONObject infoObject=infoJsonArray.getJSONObject(0);
					hminfo.put("markposition_title", infoObject.getString("markposition_title"));
					hminfo.put("title_show", infoObject.getString("title_show"));
					hminfo.put("show_all", infoObject.getString("show_all"));
					hminfo.put("res_str", infoObject.getString("res_str"));
			}  catch (JSONException e) {
				 e.printStackTrace();
				 hminfo.put("res_str","no");
				 }
		return listItem;
	}
	/**
	 * Backing list shared with the grid adapter; only the handler changes it, on the main thread.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Info from the last load (title, display title, show_all, res_str), written by the worker
	 * thread and read by the handler.
	 */
	private HashMap<String,String> hminfo= new HashMap<String,String>();
	CommonGridViewAdapter this_gridviewAdapter;
	//消息处理中心Handler
	private Handler handler = new Handler(){
		@SuppressWarnings("rawtypes")
		public void handleMessage(Message msg){
			ArrayList rslist=(ArrayList)msg.obj;
			listItem.clear();
			listItem.addAll(rslist);
			switch(msg.what){
			case FIRSTLOAD:{
					System.out.println("成功回调函数");
					//更新GridView
		            this_gridviewAdapter.notifyDataSetChanged();
		      
				}
				break;
			case NEWREFRESH:{
				System.out.println("成功回调函数");
				//更新GridView
	            this_gridviewAdapter.notifyDataSetChanged();
	           
			}
			break;
			case MORELOAD:{
				System.out.println("成功回调函数");
				//更新GridView
	            this_gridviewAdapter.notifyDataSetChanged();
	          
			}
			break;
			}
			//判断GridView是否有内容，并视情况进行显示
			if(listItem.size()==0){
				list_loading.setMovieResource(R.drawable.zz_sunface);
				listcontainer_LinearLayout.setVisibility(View.GONE);
                tipcontainer_LinearLayout.setVisibility(View.VISIBLE);
                loading_tip.setText("没有设定可见人员名单");
			}else{
				listcontainer_LinearLayout.setVisibility(View.VISIBLE);
                tipcontainer_LinearLayout.setVisibility(View.GONE);
			}
			show_Title.setText((String)hminfo.get("title_show"));
        	markposition_title.setText((String)hminfo.get("markposition_title"));
        	//判断是否成功了，设置显示页面
			save_Btn.setEnabled(true);
			if(((String)hminfo.get("res_str")).equals("yes")){
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				show_all=(String)hminfo.get("show_all");
				if(show_all.equals("yes")){
	            	//此处表示是否显示
	            	checkthis_box.setChecked(false);
	            	addnew_btn.setVisibility(View.GONE);
	            }else{
	            	addnew_btn.setVisibility(View.VISIBLE);
	            	checkthis_box.setChecked(true);
	            }
			}else{
				addnew_btn.setVisibility(View.GONE);
				zz_loading.setMovieResource(R.drawable.zz_failure);
				waitting_text.setText("获取数据失败,点击再次尝试");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		}
	};
	//可见成员列表适配器
	  public class CommonGridViewAdapter extends BaseAdapter {
		  private LayoutInflater mInflater;
		    private ArrayList<HashMap<String, Object>> coll;
		    private Context ctx;
		  
		    /**
		     * Keeps the caller's list by reference, so items the handler adds appear after
		     * notifyDataSetChanged. Also initializes the ImageLoader singleton with the default
		     * configuration. The display options use a placeholder while loading, a failure image
		     * for empty or failed URIs, memory and disk caching, EXIF orientation and rounded
		     * corners of radius 20.
		     */
		    public CommonGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> coll) {
		        ctx = context;
		        this.coll = coll;
		        mInflater = LayoutInflater.from(context);
		        //ImageLoad
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz_waitting)
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
				.showImageOnFail(R.drawable.zzt_gridcommononfail)
				.cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		    }
		 
		    @Override
		    public int getCount() {
		        return coll.size();// 返回数组的长度
		    }
		  
		    @Override
		    public Object getItem(int position) {
		        return coll.get(position);
		    }
		    @Override
		    public long getItemId(int position) {
		        // The position doubles as the id, so ids change whenever the list is refilled.
		        return position;
		    }
		    public ImageLoader imageLoader;
			DisplayImageOptions options;
		    /**
		     * Reuses convertView when one is given and inflates the cell layout otherwise, then
		     * looks up the three views again on every call. Each map must hold all three keys, or
		     * toString throws. The icon value is a relative path appended to a fixed base address,
		     * so an icon of a/b.png loads from that base plus a/b.png.
		     */
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		          HashMap<String, Object> entity = coll.get(position);
		          if (convertView == null) {
		              convertView = mInflater.inflate(R.layout.p2_mymarknameupdategridviewitem, null);
		          }
		          ImageView this_sorticon=(ImageView) convertView.findViewById(R.id.this_sorticon);
		          TextView this_sortname=(TextView) convertView.findViewById(R.id.this_sortname);
		          TextView this_sid=(TextView) convertView.findViewById(R.id.this_sid);
		          this_sortname.setText((String) entity.get("this_sortname").toString()); 
		          this_sid.setText((String) entity.get("this_sid").toString()); 
		          imageLoader.displayImage("http://www.markapp.example/zzt/"+(String) entity.get("this_sorticon").toString(),this_sorticon,options);
		        return convertView;
		      }
		    }
	//删除该可见成员
	private void Del_thisshowuser(String suid){
		// Posts only the member id suid. Success means a JSON array whose first object has res_str
		// yes; the whole list is then reloaded with FIRSTLOAD instead of removing the cell
		// locally. Parse errors and network failures show the same deletion-failed toast.
		String url="http://www.markapp.example/zzt/common/mymarkposition_phps/Del_thisshowuser.php";
		 System.out.println(url); 
		 // 创建FinalHttp对象
		 FinalHttp fh = new FinalHttp();
		 // 设置请求参数
		 AjaxParams params = new AjaxParams();
		 params.put("suid",suid);
		 // 发送post
		 fh.post(url, params,
		         new AjaxCallBack<String>() {
		            @Override
		             public void onStart() {
		                 System.out.println("开始匹配帐户密码……");
		             }
		             @Override
		             public void onSuccess(String t) {
		                 System.out.println("提交成功……");
		                 System.out.println(t);
		                 //解析返回结果
		             	try {
		                 	   JSONArray JsonArray = new JSONArray (t);
		                 	    //读出第一行的json值并判断提交结果是否可行
		                 	   String res_str=JsonArray.getJSONObject(0).getString("res_str");
		                 	   if(res_str.equals("yes")) {	
		                 		   FIRSTLOAD();
		                 		   Toast.makeText(P2_mymarknameupdate.this, "删除成功！", 1000).show();
		                 	   }else{
		                 		   Toast.makeText(P2_mymarknameupdate.this, "删除失败！", 1000).show();
		                 	   }
		                 	  
		                 	   }
		                    catch (JSONException e) {
		                    	Toast.makeText(P2_mymarknameupdate.this, "删除失败！", 1000).show();
		                 	   }
		             }
		             @Override
		             public void onFailure(Throwable t, int errorNo, String strMsg) {
		            	Toast.makeText(P2_mymarknameupdate.this, "删除失败！", 1000).show();
		             }
		         });
	}
//按键控制事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Handles only the first back event (repeat count 0), the same way as the back button:
			// result ONLY_RETURN, then finish. Repeats and other keys get the default handling.
			Intent intent = new Intent();
        	P2_mymarknameupdate.this.setResult(ONLY_RETURN, intent);
        	//结束当前页面
           finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Maps a cancelled result to ONLY_RETURN and any other result to the request code. The picker
	 * is started with request code ONLY_RETURN, so a RESULT_OK of -1 also becomes 0, and both
	 * cases reload the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		System.out.println("resultCode是："+resultCode);
		resultCode = (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode);  
		switch (resultCode) {
		case ONLY_RETURN:
            System.out.println("啥也不干");
            FIRSTLOAD();
            //刷新
            break;
        default:
            break;  
		}
	}
}
