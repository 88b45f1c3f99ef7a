/*
 * Runs an emergency help screen. On creation it reads the user id from the application object,
 * wires up the buttons, and posts that id to a rights-check endpoint whose reply fills in up to
 * four dial slots (number, name and icon). The main button toggles between two server calls
 * through the shared callhelp_state string: "new" sends a help request through callhelp_now, and
 * "success" ends it through end_thiscallhelp. Every reply handler re-enables the button, and only
 * a success flips the state. All three requests expect a JSON array whose first object carries
 * res_str, and only the exact value "yes" counts as success. Dialing goes through call_thisnumber,
 * which shows a dialog and starts a call intent.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.p3_activitys.P3_mycallhelplist;
import com.telsania.p3_activitys.P3_mycallhelpmemberlist;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Common_callhelp extends Activity{
	static final int FIRSTLOAD = 1;
	static final int MORELOAD = 3;
	static final int NEWREFRESH = 2;
	private Button 	return_backBtn;			//返回按钮
	private LinearLayout historylist_LinearLayout;
	private Button callhelp_Btn;		//求助按钮
	private GifView zz_loading;			//等待图标
	private LinearLayout waitting_Layout;
	private LinearLayout contain_Layout;
	LinearLayout listcontainer_LinearLayout;
	LinearLayout tipcontainer_LinearLayout;
	private TextView loading_tip;
	private TextView show_Title;

	ImageView callhelplist_Btn,help110_Btn,helpphone1_Btn,helpphone2_Btn,helpphone3_Btn;
	private TextView  callhelp_msgtip,callhelp_timesnum;
	//头像加载相关
	public ImageLoader imageLoader;
	DisplayImageOptions  options;
	/**
	 * Dial targets start empty. The click handlers treat both "" and the literal text "null" as no
	 * number, so until checkcallhelp_infos succeeds every tap on a dial button does nothing.
	 */
	String help110="",helpphone1="",helpphone2="",helpphone3="";
	String help110_name="",helpphone1_name="",helpphone2_name="",helpphone3_name="";
	/**
	 * Toggle state of the main button. Only "new" and "success" are acted on: callhelp_now sets
	 * "success" and end_thiscallhelp sets "new", and each does so only on a "yes" reply.
	 */
	String callhelp_state = "new";
	/**
	 * Kept as text. The value "0" is treated as not logged in and disables the request and list
	 * features.
	 */
	String my_uid;			//临时uid-记录用户状态
	GlobalData gdata;					//在其它这个程序加载期间来设置的统一变量，
	private AlertDialog  showDialog = null;  

	/** 创建 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.common_callhelp);
		// 注册启用程序，获取全局数据
		gdata=((GlobalData)getApplicationContext());
		// Concatenating with "" turns whatever getuid() returns into text, so a 0 becomes "0", the
		// value every login check below compares against.
		my_uid = gdata.getuid()+"";

		//头像加载相关（使用缓冲）
		imageLoader = ImageLoader.getInstance();   		//初始化
		// Initialises the shared loader singleton with default settings before any displayImage
		// call in the rights-check reply uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(Common_callhelp.this));
		//加载的选项设置
		options	= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_headicon)		// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.common_headicon)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.common_headicon)  	// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)  							// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.build();

		/**
		 * 返回按钮
		 */
		return_backBtn=(Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_callhelp.this.finish();
			}
		});

		/******************
		 *  启动的等待图标
		 ******************/
		zz_loading=(GifView)findViewById(R.id.zz_loading);									//启动的等待图标
		waitting_Layout=(LinearLayout) findViewById(R.id.waitting_Layout);

		/**
		 * 求助记录、求助联系人列表（需登录）
		 */
		historylist_LinearLayout=(LinearLayout) findViewById(R.id.historylist_LinearLayout);
		historylist_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a user id other than "0" opens the history list; for "0" the tap is
				// ignored.
				if(my_uid.equals("0"))
				{
				}
				else
				{
					startActivity(new Intent(Common_callhelp.this,P3_mycallhelplist.class)); 
				}
			}

		});

		callhelplist_Btn=(ImageView) findViewById(R.id.callhelplist_Btn);
		callhelplist_Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(my_uid.equals("0"))
				{
				}
				else
				{
					startActivity(new Intent(Common_callhelp.this,P3_mycallhelpmemberlist.class)); 
				}
			}
		});


		/**
		 * 求助电话按钮，号码有效时弹出拨号对话框
		 */
		help110_Btn=(ImageView) findViewById(R.id.help110_Btn);
		help110_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(help110.equals("")||help110.equals("null"))
				{

				}
				else
				{
					call_thisnumber(help110_name,help110);
				}
			}

		});


		helpphone1_Btn=(ImageView) findViewById(R.id.helpphone1_Btn);
		// Hidden until the rights check reports a non-empty number for this slot. help110_Btn is
		// never hidden by this code, so only the three extra slots come and go.
		helpphone1_Btn.setVisibility(View.GONE);   //初始不显示
		helpphone1_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(helpphone1.equals("")||helpphone1.equals("null"))
				{

				}
				else
				{
					call_thisnumber(helpphone1_name,helpphone1);
				}
			}
		});

		helpphone2_Btn=(ImageView) findViewById(R.id.helpphone2_Btn);
		helpphone2_Btn.setVisibility(View.GONE);   //初始不显示
		helpphone2_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(helpphone2.equals("")||helpphone2.equals("null"))
				{

				}
				else
				{
					call_thisnumber(helpphone2_name,helpphone2);
				}
			}
		});

		helpphone3_Btn=(ImageView) findViewById(R.id.helpphone3_Btn);
		helpphone3_Btn.setVisibility(View.GONE);   //初始不显示
		helpphone3_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(helpphone3.equals("")||helpphone3.equals("null"))
				{

				}
				else
				{
					call_thisnumber(helpphone3_name,helpphone3);
				}
			}
		});

		callhelp_msgtip=(TextView) findViewById(R.id.callhelp_msgtip);
		callhelp_timesnum=(TextView) findViewById(R.id.callhelp_timesnum);
		callhelp_Btn=(Button) findViewById(R.id.callhelp_Btn);
		callhelp_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap can't post again while a request is in flight.
				// Every reply path of callhelp_now and end_thiscallhelp enables it again.
				callhelp_Btn.setEnabled(false);
				callhelp_Btn.setSelected(true);					//选中状态效果，一直保持选中效果
				zz_loading.setMovieResource(R.drawable.signal_send);				//发送信号动画
				callhelp_msgtip.setText("正在发送求助信号......");
				// Picks the server call from the current state. With any other state value, the
				// button stays disabled with the sending text shown.
				if(callhelp_state.equals("new"))
				{
					callhelp_now();
				}
				else if(callhelp_state.equals("success"))
				{
					end_thiscallhelp();
				}
			}
		});
		/**
		 * 未登录时禁用求助
		 */
		if(my_uid.equals("0"))
		{
			callhelplist_Btn.setVisibility(View.GONE);
			callhelp_msgtip.setText("尚未登录");
			callhelp_Btn.setEnabled(false);
		}
		else
		{
			callhelplist_Btn.setVisibility(View.VISIBLE);
			callhelp_msgtip.setText("");
			callhelp_Btn.setEnabled(true);
		}
		// Runs after the login-dependent setup. The reply arrives later on the callback and fills
		// in numbers and icons, so the dial buttons only work after it returns.
		checkcallhelp_infos();

		callhelp_Btn.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				callhelp_msgtip.setText("长按结束本次求助");
				// Returning false leaves the long press unconsumed, so the normal click listener
				// can still fire when the press is released.
				return false;
			}
		});

	}


	/**
	 * Builds a fresh dialog on each call and keeps it in showDialog. The window content is
	 * replaced after show(), because AlertDialog builds its own layout when first shown and would
	 * otherwise overwrite it.
	 */
	private void call_thisnumber(String name,final String number)
	{
		showDialog= new AlertDialog.Builder(this).create();  
        showDialog.setCancelable(true);
        showDialog.show();   
        showDialog.getWindow().setContentView(R.layout.p4_btn45dialog);  
        ImageView call_Btn=(ImageView) showDialog.getWindow().findViewById(R.id.call_Btn);
        TextView phone_name=(TextView) showDialog.getWindow().findViewById(R.id.phone_name);
        TextView phone_number=(TextView) showDialog.getWindow().findViewById(R.id.phone_number);
        phone_name.setText(name);
        phone_number.setText(number);
        // android.intent.action.CALL places the call directly instead of opening the dialer, which
        // the platform allows only with the call-phone permission. The dialog itself stays open
        // after the tap.
        call_Btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",  
				Uri.parse("tel:"+ number));  								//电话号码
				startActivity(phoneIntent);								//拨打电话
			}
		});
	}
	/**
	 * 
	 * @category 获取求助电话信息。
	 * 
	 */
	private void checkcallhelp_infos()
	{
		String url = "http://www.helpdesk.example/app/common/php/callhelp_checkrights.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();  
		// The user id is the only parameter; the server's reply decides which dial slots exist.
		params.put("my_uid", my_uid);  
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) 
			{
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					// Only the first object of the reply array is read. An empty array, a
					// non-array body or a missing key throws JSONException and ends in the catch.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);			//此处为json数据中有多个JSONobject对象组成jsonobject
					System.out.println("成功运行到这里3");
					System.out.println("签到结果："+statusJson.getString("res_str"));

					// Any res_str other than "yes" leaves every slot as it was, so the buttons
					// keep their initial state.
					if(statusJson.getString("res_str").equals("yes"))
					{
						// Icon paths come back relative and are appended to the same base the
						// endpoints use. For example, a value of "img/a.png" is loaded from that
						// base followed by "img/a.png".
						String help1_picurl="http://www.helpdesk.example/app/"+statusJson.getString("help110_picurl");
						imageLoader.displayImage(help1_picurl, help110_Btn, options);
						help110=statusJson.getString("help110_number");
						help110_name=statusJson.getString("help110_name");

						String helpphone1_picurl="http://www.helpdesk.example/app/"+statusJson.getString("helpphone1_picurl");
						// A slot is shown only when its number is neither empty nor "null". This
						// is the same test its click handler repeats, so a visible button always
						// has a number to dial.
						if(statusJson.getString("helpphone1_number").equals("")||statusJson.getString("helpphone1_number").equals("null"))
						{
							helpphone1_Btn.setVisibility(View.GONE); 
						}
						else
						{
							helpphone1_Btn.setVisibility(View.VISIBLE); 
						}
						imageLoader.displayImage(helpphone1_picurl, helpphone1_Btn, options);
						helpphone1=statusJson.getString("helpphone1_number");
						helpphone1_name=statusJson.getString("helpphone1_name");

						String helpphone2_picurl="http://www.helpdesk.example/app/"+statusJson.getString("helpphone2_picurl");
						if(statusJson.getString("helpphone2_number").equals("")||statusJson.getString("helpphone2_number").equals("null"))
						{
							helpphone2_Btn.setVisibility(View.GONE); 
						}
						else
						{
							helpphone2_Btn.setVisibility(View.VISIBLE); 
						}
						imageLoader.displayImage(helpphone2_picurl, helpphone2_Btn, options);
						helpphone2=statusJson.getString("helpphone2_number");
						helpphone2_name=statusJson.getString("helpphone2_name");


						if(statusJson.getString("helpphone3_number").equals("")||statusJson.getString("helpphone3_number").equals("null"))
						{
							helpphone3_Btn.setVisibility(View.GONE); 
						}
						else
						{
							helpphone3_Btn.setVisibility(View.VISIBLE); 
						}
						String helpphone3_picurl="http://www.helpdesk.example/app/"+statusJson.getString("helpphone3_picurl");
						imageLoader.displayImage(helpphone3_picurl, helpphone3_Btn, options);
						helpphone3=statusJson.getString("helpphone3_number");
						helpphone3_name=statusJson.getString("helpphone3_name");
					}
				} catch (JSONException e) {
					// A malformed reply re-enables the main button. Slots filled before the key
					// that threw keep their new values.
					callhelp_Btn.setEnabled(true);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callhelp_Btn.setEnabled(true);
			}
		});	
	}


	private void callhelp_now()
	{
		String url = "http://www.helpdesk.example/app/common/php/callhelp_now.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();  
		params.put("my_uid", my_uid);    					//帐号
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) 
			{
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					// Same reply shape as the rights check. A parse error falls to the catch,
					// which shows the same failure text as a "no" reply.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);			//此处为json数据中有多个JSONobject对象组成jsonobject
					System.out.println("成功运行到这里3");
					System.out.println("签到结果："+statusJson.getString("res_str"));

					if(statusJson.getString("res_str").equals("yes"))
					{
						// callhelp_num is shown as it arrives in the count text; for example, "3"
						// gives 第3次求助成功.
						String callhelp_num=statusJson.getString("callhelp_num"); 

						callhelp_msgtip.setText("请耐心等候支援,注意安全!");
						callhelp_timesnum.setText("第"+callhelp_num +"次求助成功");
						callhelp_Btn.setEnabled(true);
						// Kept selected so the button holds its highlight while the help request
						// is active. The next tap goes to end_thiscallhelp because the state is
						// now "success".
						callhelp_Btn.setSelected(true);
						callhelp_Btn.setText("解除");
						callhelp_state = "success";
					}
					else
					{
						// The state stays "new", so the next tap sends the request again.
						callhelp_msgtip.setText("求助失败!");
						callhelp_timesnum.setText("");
						callhelp_Btn.setEnabled(true);
						callhelp_Btn.setSelected(false);
					}
				} catch (JSONException e) {
					callhelp_msgtip.setText("求助失败!");
					callhelp_timesnum.setText("");
					callhelp_Btn.setEnabled(true);
					callhelp_Btn.setSelected(false);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure resets the button the same way as a refused or unreadable
				// reply.
				callhelp_msgtip.setText("求助失败!");
				callhelp_timesnum.setText("");
				callhelp_Btn.setEnabled(true);
				callhelp_Btn.setSelected(false);
			}
		});	
	}


	private void end_thiscallhelp()
	{
		String url = "http://www.helpdesk.example/app/common/php/callhelp_finish.php";
		System.out.println(url);
		AjaxParams params = new AjaxParams();  
		params.put("my_uid", my_uid);    					//帐号
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) 
			{
				System.out.println("成功到这里2");
				System.out.println(t);
				try {
					// Parsed like the other two replies. Only res_str "yes" ends the request and
					// resets the toggle.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);			//此处为json数据中有多个JSONobject对象组成jsonobject
					System.out.println("成功运行到这里3");
					System.out.println("签到结果："+statusJson.getString("res_str"));

					if(statusJson.getString("res_str").equals("yes"))
					{
						// Back to "new", so the next tap sends a fresh request, and the label
						// returns to SOS.
						callhelp_msgtip.setText("请根据需要求助");
						callhelp_timesnum.setText("");
						callhelp_Btn.setEnabled(true);
						callhelp_Btn.setSelected(true);
						callhelp_Btn.setText("SOS");
						callhelp_state = "new";
					}
					else
					{
						// The state stays "success", so the next tap tries to end the request
						// again. Unlike the other failure paths, this one keeps the count text.
						callhelp_msgtip.setText("解除失败!");
						callhelp_Btn.setEnabled(true);
						callhelp_Btn.setSelected(false);
					}
				} catch (JSONException e) {
					callhelp_msgtip.setText("解除失败!");
					callhelp_timesnum.setText("");
					callhelp_Btn.setEnabled(true);
					callhelp_Btn.setSelected(false);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure leaves the state at "success", so the next tap retries
				// ending the request.
				callhelp_msgtip.setText("解除失败!");
				callhelp_timesnum.setText("");
				callhelp_Btn.setEnabled(true);
				callhelp_Btn.setSelected(false);
			}
		});	
	}
}
