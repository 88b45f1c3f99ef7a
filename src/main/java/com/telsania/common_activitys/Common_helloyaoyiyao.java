/*
 * Shows a list of entries fetched from a server for the current user and opens a detail screen
 * when one is tapped. onCreate wires the views, the image loader, the list adapter, the click and
 * long-press listeners and a main-thread Handler, then starts the first load. Do_LoadData runs
 * getData on a worker thread and posts the rows back to the handler, which replaces the contents
 * of listItem and refreshes the adapter. Since listItem backs the adapter, it is changed only
 * inside handleMessage on the main thread. Returning to this screen with request code 0 repeats
 * the load.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class Common_helloyaoyiyao extends Activity {
	
	private TextView header_condition;
	
	private TextView show_choiceaddress;
	
	private GlobalData gdata;
	private String uid;
	
	P1SqliteDB p1sqlitedb;
	
	private TextView loading_tip;
	
	String its_name;
	String its_type;
	
	LinearLayout thiscenterposition_LinearLayout;

	private ListView mListView;
	SimpleAdapter adapter1;
	/**
	 * Backing list of the adapter; each map holds the keys produced in getData.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private Button addnew_Btn;
	private ImageView search_Btn;
	
	private List<ScanResult> list;
	private AdapterView.OnItemClickListener listener;
	private int requestCode;
	
	/**
	 * Message codes passed as Message.what; handleMessage reacts only to FIRSTLOAD.
	 */
	static final int FIRSTLOAD =1;
	static final int NEWAUTO =4;
	static final int NEWREFRESH=2;
	static final int MORELOAD=3;
	
	LinearLayout listcontainer_LinearLayout;
	
	LinearLayout tipcontainer_LinearLayout;
	
	public ImageLoader imageLoader;
    DisplayImageOptions options;
	
	String my_uid;
	
	private AlertDialog showdetailDialog = null;
	
	AlertDialog dialog= null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.common_helloyaoyiyao);
		
		header_condition=(TextView) findViewById(R.id.header_condition);
		
		show_choiceaddress = (TextView)findViewById(R.id.show_choiceaddress);		
		
		gdata = (GlobalData) getApplicationContext();
		
		// The user id is turned into a string here because it is sent as the my_uid form parameter
		// of the fetch.
		uid = ""+gdata.getuid(); 
		
		p1sqlitedb = new P1SqliteDB(this);
		
		dialog = new AlertDialog.Builder(this).create(); 
		
		my_uid=""+gdata.getuid();
		
		Log.e("my_uid", my_uid);
		// The shared ImageLoader singleton is initialised with the library's default configuration
		// before any image request is made through it.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration defaultConfiguration =
		ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(defaultConfiguration);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_waitting)
		.showImageForEmptyUri(R.drawable.common_empty)
		.showImageOnFail(R.drawable.common_onfail)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();

		show_Title = (TextView) findViewById(R.id.show_Title);
		
		Intent mintent = this.getIntent();
		Bundle mybundle = mintent.getExtras();
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Common_helloyaoyiyao.this.finish();
				
			}
		});

			
			System.out.println("\u8fdb\u5230\u7ffb\u8bd1\u7ed3\u679c\u9875\u97622\u2026\u2026");
			mListView = (ListView) findViewById(R.id.yaoyiyao_resultlistview);
			
			// Only the four keys listed here are bound to item views, so the icon value stored by
			// getData is not shown by this adapter, and yid always shows an empty string.
			adapter1=new SimpleAdapter( 
					Common_helloyaoyiyao.this , 
					listItem,
					R.layout.common_histyaoyiyaoitem, 
					new String[]{
							"nickname", 
							"datetime", 
							"distance", 
							"yid",
							}, 
					new int[]{
							R.id.yaoyiyao_title, 
							R.id.datetime, 
							R.id.distance, 
							R.id.yid,
							});
			
			mListView.setAdapter(adapter1); 
			AdapterView.OnItemClickListener listener =new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Taps at position 0 and at listItem.size()+1 are ignored; every other row is
					// handled below.
					if((position==0)||(position==listItem.size()+1)){
						
					}
					else
					{
						// Entries already marked "agreed" are not opened
						if(((TextView)view.findViewById(R.id.list_state)).getText().toString().equals("agreed"))
						{
							
						}
						else
						{
							
							String list_id = ((TextView)view.findViewById(R.id.list_id)).getText().toString();
							String list_type = ((TextView)view.findViewById(R.id.list_type)).getText().toString();
							String ntid = ((TextView)view.findViewById(R.id.ntid)).getText().toString();
							String picurl = ((TextView)view.findViewById(R.id.picURL)).getText().toString();
							// The row's type chooses the target screen: a user gets ntid and gid,
							// a group also gets picurl, and any other type opens nothing.
							if(list_type.equals("user"))
							{
								Intent intent = new Intent();
								intent.putExtra("ntid",ntid );
								intent.putExtra("gid", list_id);
								intent.setClass(Common_helloyaoyiyao.this, Common_mynewtargetuserinfos.class);
								startActivity(intent);
							}
							else if(list_type.equals("group"))
							{
								Intent intent = new Intent();
								intent.putExtra("gid",list_id );
								intent.putExtra("ntid", ntid);
								intent.putExtra("picurl", picurl);
								intent.setClass(Common_helloyaoyiyao.this, Common_mynewtargetgroupinfos.class);
								startActivity(intent);
							}
							
						}
						

					}

				}
			};
			mListView.setOnItemClickListener(listener);
			
			// Long press opens a menu with a single entry that closes the dialog
			AdapterView.OnItemLongClickListener longlistener =new AdapterView.OnItemLongClickListener() {
				
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if((position==0)||(position==listItem.size()+1)){
						
					}
					else
					{
						
						// A new dialog is built on each long press and stored in the field, so the
						// dismiss listener below closes the one that was just shown.
						dialog = new AlertDialog.Builder(Common_helloyaoyiyao.this).create();   						
						dialog.setCancelable(true);
						
						// show() must come before the window's content is replaced, because the
						// AlertDialog sets up its own layout the first time it is shown.
						dialog.show();
						dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				
						
						LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1); 
						TextView menu_tv1 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv1);
						
						LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2); 
						TextView menu_tv2 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv2);
						
						LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3); 
						TextView menu_tv3 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv3);
						
						LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4); 
						TextView menu_tv4 = (TextView) dialog.getWindow().findViewById(R.id.menu_tv4);
						
						// Of the four menu rows in the shared layout, only the first is visible
						// here.
						fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
						menu_tv1.setText("\u5220\u9664");				
						fourlinesmenu_LinearLayout2.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
						fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
					    
						final String ntid = ((TextView)view.findViewById(R.id.ntid)).getText().toString();
						
						fourlinesmenu_LinearLayout1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								
							}
						});

	
					}

					
					
					// Returning true consumes the long press, so the normal item click does not
					// fire as well.
					return true;
				}
			};
			
			mListView.setOnItemLongClickListener(longlistener);
			
			
			// The Handler is created on the main thread, so handleMessage runs there and may touch
			// listItem and the adapter. It must be assigned before FIRSTLOAD() below, because the
			// worker thread reads this field.
			handler = new Handler(){

				public void handleMessage(Message msg) {
					
					ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;
					
					switch(msg.what){
						
						case FIRSTLOAD:
							// Clearing before addAll means each load replaces the rows rather than
							// adding to them.
							listItem.clear();
							
							System.out.println("\u6210\u529f\u56de\u8c03\u51fd\u6570");
							listItem.addAll(result);
							adapter1.notifyDataSetChanged();
							break;
							
					}
					
				}
		};
		FIRSTLOAD();
		System.out.println("\u8fdb\u5230\u7ffb\u8bd1\u7ed3\u679c\u9875\u97624\u2026\u2026");
	}
	
	private void FIRSTLOAD(){
		Do_LoadData(FIRSTLOAD);
	}

	// Fetches the list on a worker thread and posts the result to the handler
	private void Do_LoadData(int what) {
		final int MSG_WHAT = what;
		// getData does network I/O, so it runs on a new thread and never blocks the UI thread.
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try {
					// Waits 700 ms (1000 minus 300) before fetching.
					Thread.sleep(1000 - 300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = MSG_WHAT; 
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Button return_backBtn;
	private TextView show_Title;
	private Handler handler;
	
	/**
	 * Posts my_uid as a form field, reads the reply as UTF-8, URL-decodes it and parses it as a
	 * JSON array. Each element becomes a map whose nickname, icon, datetime and distance values
	 * come from the newtarget_name, newtarget_headicon, newtarget_addtime and newtarget_statestr
	 * fields. Failures never throw out of this method: it always returns a list, possibly empty.
	 */
	public ArrayList<HashMap<String, Object>> getData() {	
    			
    	ArrayList<HashMap<String, Object>> resultlist=new ArrayList<HashMap<String, Object>>();
    	
    	String results = "";

    	String target ="";
    	
    	target="http://www.app-server.example/api/common/php/get_helloyaoyiyao.php";
		System.out.println(target);
		HttpPost httpRequest = new HttpPost(target); 
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		
		System.out.println("1");
		params.add(new BasicNameValuePair("my_uid",uid));

		System.out.println("2");
		try { 
			
			httpRequest.setEntity(new UrlEncodedFormEntity(params)); 
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity(); 
						
            InputStream inputStream = entity.getContent();
            
            BufferedReader br = new BufferedReader( new InputStreamReader(inputStream, "utf-8"));
            
            System.out.println("6");
            
			// For a status other than 200 the body is not read and results stays empty.
			// JSONArray("") then throws, so the method returns an empty list.
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				System.out.println("get message");
				String line="";
				while((line=br.readLine())!=null){
					// readLine drops line breaks, so a body sent as "[{...}," and "{...}]" on two
					// lines is joined into "[{...},{...}]".
					results+=line;
				}
				
	            // Decoding turns '+' into a space and expands percent escapes. If the text holds a
	            // malformed escape, decode throws, the catch below handles it, and results keeps
	            // the undecoded joined text.
	            results = URLDecoder.decode(results, "utf-8");
	            System.out.println("\u8fd4\u56de\u53d6\u503c\u7ed3\u679c "+results);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONArray myJsonArray;

		try {
			myJsonArray = new JSONArray(results);
			System.out.println("\u7ed3\u679c\u957f\u5ea6myJsonArray.length()="+myJsonArray.length());
			// If any element lacks one of the required fields, getString throws and the catch
			// returns only the rows added before it. For example, if the third of five elements
			// fails, two rows come back.
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				// yid is always set to an empty string, so its bound view is blank.
				map.put("yid","");
				
				map.put("nickname",myjObject.getString("newtarget_name"));
				
				map.put("icon",myjObject.getString("newtarget_headicon"));
				
				
				map.put("datetime",myjObject.getString("newtarget_addtime"));
				
				
				map.put("distance",myjObject.getString("newtarget_statestr"));
				
				
				resultlist.add(map);
				
				
			}

			return resultlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultlist;

	}
		
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		Log.e("requestCode ",""+requestCode); 
		// Only request code 0 triggers a reload; the result code and data are not checked.
		switch(requestCode)
		{ 
			case 0: 
				FIRSTLOAD(); 
				break;
		  	} 
		}
}
