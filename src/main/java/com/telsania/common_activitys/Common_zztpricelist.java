/*
 * Shows a grid of price categories fetched from a web service and opens a sub-list for the tapped
 * one. onCreate wires the views and starts a load. Do_LoadData runs do_getutillist on a worker
 * thread, which fetches JSON, fills the shared hminfo map and returns the rows. The handler then
 * copies the rows into listItem on the main thread and chooses which views to show. There are two
 * waiting areas, one for the whole page and one for only the list, and tapping either of them, or
 * the title, starts the load again.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_zztpricelist  extends Activity{
/**
 * Rows shown by the grid. The adapter keeps a reference to this same list, so the handler changes
 * it in place and then notifies the adapter.
 */
ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
/**
 * Page info from the last load: title_show for the title, and res_str, which is yes on success.
 * The worker thread writes it and the handler reads it after the message arrives.
 */
private HashMap<String,String> hminfo=new HashMap<String,String>();
private Button return_backBtn;
private GifView zz_loading;
private TextView show_Title;
private LinearLayout contain_Layout;
private LinearLayout waitting_Layout;
private TextView waitting_text;
LinearLayout listcontainer_LinearLayout;
LinearLayout tipcontainer_LinearLayout;
private TextView loading_tip;
GridView this_gridview;
CommonGridViewAdapter this_gridviewAdapter;
private GifView list_loading;
//几个用于判断加载数据跟加载到哪的初始变量 开始
static final int FIRSTLOAD = 1;
static final int NEWREFRESH = 2;
static final int MORELOAD = 3;
//几个用于判断加载数据跟加载到哪的初始变量 结束
@Override
protected void onCreate(Bundle savedInstanceState){
super.onCreate(savedInstanceState);
this.setContentView(R.layout.common_zztpricelist);
//顶部加载区域初始化 开始
return_backBtn=(Button) findViewById(R.id.return_backBtn);
return_backBtn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
finish();
}
});
zz_loading=(GifView) findViewById(R.id.zz_loading);
contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);
waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);
waitting_text=(TextView) findViewById(R.id.waitting_text);
zz_loading.setMovieResource(R.drawable.zz_waitting);
waitting_text.setText("正在获取数据......");
// Until the first result arrives, the content is hidden and the full-page waiting view is shown.
contain_Layout.setVisibility(View.GONE);
waitting_Layout.setVisibility(View.VISIBLE);
// Tapping the waiting view retries the load, for example after the handler has shown the failure
// image and retry text.
waitting_Layout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
zz_loading.setMovieResource(R.drawable.zz_waitting);
waitting_text.setText("正在获取数据......");
FIRSTLOAD();
}
});
//顶部加载区域初始化 结束 
show_Title=(TextView)findViewById(R.id.show_Title);
// Tapping the title reloads from the start, hiding the content first so the waiting view covers
// the page during the request.
show_Title.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
zz_loading.setMovieResource(R.drawable.zz_waitting);
waitting_text.setText("正在获取数据......");
contain_Layout.setVisibility(View.GONE);
waitting_Layout.setVisibility(View.VISIBLE);
FIRSTLOAD();
}
});
//此处列表区域初始化 开始
listcontainer_LinearLayout=(LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
tipcontainer_LinearLayout=(LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
loading_tip=(TextView) findViewById(R.id.loading_tip);
loading_tip.setText("正在获取数据……");
list_loading=(GifView) findViewById(R.id.list_loading);
list_loading.setMovieResource(R.drawable.zz_waitting);
// The list has its own waiting tip, which stays until the handler finds at least one row.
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
//此处列表区域初始化 结束
//列表区域初始化 开始
this_gridview = (GridView) findViewById(R.id.this_gridview);  
this_gridviewAdapter= new CommonGridViewAdapter(Common_zztpricelist.this,listItem);
this_gridview.setAdapter(this_gridviewAdapter);
//列表区域初始化 结束
FIRSTLOAD();
this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
// The category id is read from the row view's this_sid text, which getView filled from the row
// map, and is passed on under the same key.
TextView this_sid=(TextView)arg1.findViewById(R.id.this_sid);
String tid=this_sid.getText().toString();
TextView this_sortname=(TextView)arg1.findViewById(R.id.this_sortname);
String tname=this_sortname.getText().toString();	
Intent intent=new Intent();
intent.setClass(Common_zztpricelist.this,Common_zztpricesublist.class);
Bundle bundle = new Bundle();
bundle.putString("this_sid",tid);
intent.putExtras(bundle);
startActivity(intent);
}
});	
}
//第一次加载整个功能区的函数 开始 
private void FIRSTLOAD(){
Do_LoadData(FIRSTLOAD);
}
//第一次加载整个功能区的函数 结束
//顶部下拉加载功能区的函数 开始
@SuppressWarnings("unused")
private void NEWREFRESH(){
Do_LoadData(NEWREFRESH);
}
//顶部下拉加载功能区的函数 结束
//底部上拉翻页功能区的函数 开始
@SuppressWarnings("unused")
private void MORELOAD(){
Do_LoadData(MORELOAD);
}
//底部上拉翻页功能区的函数 结束
//获取数据要执行的公共程序的函数 开始
private void Do_LoadData(int what){
//此处直接开启子线程加载数据 开始
new Thread(){
public void run(){
Message msg = new Message();
// do_getutillist blocks until the request and parsing finish, and it returns a list that may be
// empty.
msg.obj=do_getutillist();
msg.what=FIRSTLOAD;
handler.sendMessage(msg);
Log.d("Chataty","The worker thread id = "+Thread.currentThread().getId()+"/n");
super.run();
}
}.start(); 
//此处直接开启子线程加载数据 结束
}
//获取数据要执行的公共程序的函数 结束

//界面数据处理回调函数 将获取的数据整理到界面中 开始
private Handler handler=new Handler(){
public void handleMessage(Message msg){
// Each message carries a fresh list, so clearing and then adding replaces the old rows, and every
// load kind rebuilds the grid rather than appending to it.
ArrayList<HashMap<String,Object>> obj= (ArrayList<HashMap<String,Object>>) msg.obj;
listItem.clear();
listItem.addAll(obj);
// Every case does the same thing: it tells the grid to redraw from listItem.
switch (msg.what){
case FIRSTLOAD:
System.out.println("成功回调函数");
this_gridviewAdapter.notifyDataSetChanged();
break;
case NEWREFRESH:
System.out.println("成功回调函数");
this_gridviewAdapter.notifyDataSetChanged();
break;
case MORELOAD:
System.out.println("成功回调函数");
this_gridviewAdapter.notifyDataSetChanged();
break;
default:
break;
}
// With no rows, the list area switches to the sun-face image and a no-data tip, while the page
// area below still depends on res_str.
if(listItem.size()==0){
list_loading.setMovieResource(R.drawable.zz_sunface);
listcontainer_LinearLayout.setVisibility(View.GONE);
tipcontainer_LinearLayout.setVisibility(View.VISIBLE); 
loading_tip.setText("暂时没有相关数据");
}else{
listcontainer_LinearLayout.setVisibility(View.VISIBLE);
tipcontainer_LinearLayout.setVisibility(View.GONE);
}
// The worker filled hminfo before sendMessage, so the values from this load are visible here.
show_Title.setText(hminfo.get("title_show"));
// res_str is yes only when the server sends yes. A parse error sets it to no, which brings back
// the full-page waiting view with the failure image and retry text.
if(hminfo.get("res_str").equals("yes")){
contain_Layout.setVisibility(View.VISIBLE);
waitting_Layout.setVisibility(View.GONE);
}else{
zz_loading.setMovieResource(R.drawable.zz_failure);
waitting_text.setText("获取数据失败,点击再次尝试");
contain_Layout.setVisibility(View.GONE);
waitting_Layout.setVisibility(View.VISIBLE);
}
};
};
//界面数据处理回调函数 将获取的数据整理到界面中 结束
//此处处理列表要获取的数据 开始
private ArrayList<HashMap<String,Object>> do_getutillist() {
String url="http://www.service-host.example/zzt/common/pay_phps/get_newopenlist.php";
Log.i("getdata url",url);
FromDbGetJson json=new FromDbGetJson();
// The request is sent with an empty parameter map.
Map<String, String> paramap = new HashMap<String, String>();
json.seturl(url);
json.setparamenerl(paramap);
String result=json.GetJson();
Log.i("json",result);
// The rows go into a list of their own: the handler puts them into the adapter's listItem on the
// main thread.
ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
String list_response="";
String info_response="";
try {
JSONObject jsonObject=new JSONObject(result);
// Both fields hold arrays. getString returns their JSON text, which is parsed again below as a
// JSONArray. A missing field throws JSONException and skips the rest of the parsing.
list_response=jsonObject.getString("lists");
info_response=jsonObject.getString("infos");
// 解析list_response 开始
JSONArray listJsonArray=new JSONArray(list_response);
       System.out.println("结果长度listJsonArray.length()="+listJsonArray.length());
       // Each row keeps three strings: icon path, category name and category id. A row missing any
       // of them throws and stops the loop, but rows already added stay in the returned list.
       for(int i=0;i<listJsonArray.length();i++){
       JSONObject myjObject=listJsonArray.getJSONObject(i);
HashMap<String, Object> map=new HashMap<String, Object>();
map.put("this_sorticon",myjObject.getString("this_sorticon").toString());
map.put("this_sortname",myjObject.getString("this_sortname").toString());
map.put("this_sid",myjObject.getString("this_sid").toString());
       listItem.add(map);
} 
// 解析list_response 结束
// 解析info_response 开始
JSONArray infoJsonArray=new JSONArray(info_response);
// Only the first info object is read, and an empty infos array throws and counts as a failure.
JSONObject infoObject=infoJsonArray.getJSONObject(0);
hminfo.put("title_show",infoObject.getString("title_show").toString());
hminfo.put("res_str",infoObject.getString("res_str").toString());
// 解析info_response 结束
} catch (JSONException e) {
e.printStackTrace();
// On a parse error, res_str becomes no, and title_show keeps whatever an earlier load stored, or
// stays unset.
hminfo.put("res_str","no");
}
return listItem;
}
//此处处理列表要获取的数据 结束

//下面类似于adapter的类初始化并定义过程 开始
public class CommonGridViewAdapter extends BaseAdapter{	   		
private LayoutInflater mInflater; //动态布局映射 		
private Context ctx;	//本页面内容的上下文			    
public ImageLoader imageLoader;    //动态图片缓存加载器
DisplayImageOptions options; //动态图片显示配置
/**
 * This is the activity's listItem itself, not a copy, so rows the handler adds appear after
 * notifyDataSetChanged.
 */
private ArrayList<HashMap<String,Object>> coll;
public CommonGridViewAdapter(Context context,ArrayList<HashMap<String,Object>> coll){		        
ctx=context;
this.coll = coll;
mInflater=LayoutInflater.from(context);	
// The shared ImageLoader is set up with default settings each time an adapter is built.
imageLoader=ImageLoader.getInstance();
imageLoader.init(ImageLoaderConfiguration.createDefault(context));
// Icons are drawn with corners rounded to a radius of 20 pixels.
options = new DisplayImageOptions.Builder()
.showImageOnLoading(R.drawable.zz_waitting)            //默认图片   
.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)                //Uri为空的话  
.showImageOnFail(R.drawable.zzt_gridcommononfail)  		                //不是图片文件 显示失败     
.cacheInMemory(true)       		                    //加载图片时会在内存中加载缓存   
.cacheOnDisc(true)        		                    //加载图片时会在磁盘中加载缓存        		         
.considerExifParams(true)  		                    //是否考虑JPEG图像EXIF参数（旋转，翻转）      		   
.displayer(new RoundedBitmapDisplayer(20)) 		//设置图片的显示方式  		
.build();            	  	                   //创建配置过得DisplayImageOption对象  	  		
}     		
public int getCount(){	 
return coll.size();	     	
}	 
public Object getItem(int itemlistview){ 
return coll.get(itemlistview);	    
}   		    
/**
 * The row position serves as its id.
 */
public long getItemId(int id){		        
return id;    		}		   
@Override
public View getView(int position,View convertView,ViewGroup parent){              
HashMap<String,Object> entity = coll.get(position);             
 // Recycled row views are reused, and only a null convertView inflates a new row layout.
 if(convertView == null){			            
 convertView=mInflater.inflate(R.layout.common_zztpricelistlistitem,null);			             
 }
//此处下面要实现listview中item的每个控件对象 开始
ImageView this_sorticon=(ImageView)convertView.findViewById(R.id.this_sorticon);
TextView this_sortname=(TextView)convertView.findViewById(R.id.this_sortname);
TextView this_sid=(TextView)convertView.findViewById(R.id.this_sid);
//此处上面要实现listview中item的每个控件对象 结束
//此处下面要实现listview中item的每个控件对象对应的数据 开始
this_sortname.setText(entity.get("this_sortname").toString());
this_sid.setText(entity.get("this_sid").toString());
//此处上面要实现listview中item的每个控件对象对应的数据 结束
//动态加载图片资源
imageLoader.displayImage("http://www.service-host.example/zzt/"+entity.get("this_sorticon").toString(), this_sorticon, options);
             return convertView;	    	
        }		}
//下面类似于adapter的类初始化并定义过程 结束
}
