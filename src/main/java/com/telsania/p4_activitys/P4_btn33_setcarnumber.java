/*
 * Edits the plate number and violation category of one stored vehicle-violation record, then
 * writes them back through SqliteDB. onCreate reads the record's fields from the launching
 * intent's extras, fills the three plate inputs, the picture, the address and the time, and wires
 * every listener. The province and letter inputs are filled from grid pickers that share one
 * dialog field. The category comes back through onActivityResult from a sort-picker screen and
 * replaces its_sid and its_sortname. Saving checks the three inputs, calls updatecarnumber and
 * returns result code 100, while the back button and the back key return ONLY_RETURN.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_localpicslistshowpicture;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.LineEditText;
import com.telsania.common_activitys.SqliteDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

//修改违章车辆信息
public class P4_btn33_setcarnumber extends Activity {

	private Cursor cursor ;
	private Button return_backBtn,sorts_btn;//返回按钮
	private TextView show_Title;//标题
	GlobalData gdata;
	/**
	 * Shared by both picker methods; each call replaces the reference, so the item listener
	 * dismisses the picker opened most recently.
	 */
	private Dialog common_biglettersgridviewdialog= null;//大写字母选择弹出提示框
	/**
	 * Assigned both by the save path and by show_wrongmsg; each assignment replaces the earlier
	 * reference, and the delayed threads dismiss whatever it holds when they wake.
	 */
	private AlertDialog processDialog = null;//提示框
	/**
	 * Passed as the first argument to updatecarnumber to pick the row that is rewritten.
	 */
	String fp_id;//默认选择的数据id,即该车辆信息
	String carwzjvbao_proivceshortname = "";//省简称
	String carwzjvbao_bigletter="";//车牌大写字母
	String carwzjvbao_carnumber="";//车牌
	EditText myprovince_et,//放省简称的输入框
	mybiglitter_et, //放车牌大写字母的输入框
	mycarnumber_et, //放车牌数字的输入框
	carwz_sortname;//放车违章类别名称
	ImageView upload_pictureIV;//显示图片
	private Button save_Btn;//保存按钮
	LineEditText name_Tv;
	String uid;
	/**
	 * Sent back to the caller on a plain return; onActivityResult also treats a child result of
	 * this value as nothing to do.
	 */
	private final int ONLY_RETURN=0;// 返回数据
	private final int GETLNGAANDLAT_DATA = 1;// 获取经纬度信息
	/**
	 * Request code for the sort picker, matched in onActivityResult.
	 */
	private final int GETSORTNAME_DATA=2;//获取车违章类别数据
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	SqliteDB helper;
	String its_picURL = "";// 图片地址
	String its_address = "";// 地址
	String its_addtime = "";// 添加时间
	String its_lng = "";// 经度
	String its_lat = "";// 纬度
	TextView its_addressTV,//显示地址
	its_addtimeTV;//显示添加时间	
	LinearLayout showposition_LinearLayout;//点击显示图标的区域
	/**
	 * its_type, its_sid, its_id and its_title are only forwarded to the map screen; its_sid is
	 * also saved.
	 */
	String its_type="carwzsetinfos";//类型
	String its_sid="";//服务器对应记录主键id
	String its_sortname="";//违章类别名称
	/**
	 * Nothing in this class assigns its_id again, so the map screen always receives "0".
	 */
	String its_id="0";//本地对应记录的主键id
	String its_title="";//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn33editcarnumber);
		// Every field below comes from these extras, so the launching screen must supply them all.
		Bundle bundle = this.getIntent().getExtras();
		fp_id=bundle.getString("fp_id");
		its_picURL=bundle.getString("its_picURL");
		its_address=bundle.getString("its_address");
		its_addtime=bundle.getString("its_addtime");
		its_sid=bundle.getString("its_sid");
		its_sortname=bundle.getString("its_sortname");
		its_lng = bundle.getString("its_lng");// 获取经度
		its_lat = bundle.getString("its_lat");// 获取纬度
		carwzjvbao_proivceshortname=bundle.getString("carwzjvbao_proivceshortname");
		carwzjvbao_bigletter=bundle.getString("carwzjvbao_bigletter");
		carwzjvbao_carnumber=bundle.getString("carwzjvbao_carnumber");
		// For example, "京", "A" and "12345" give the title "违章车辆:京A12345".
		its_title="违章车辆:"+carwzjvbao_proivceshortname+carwzjvbao_bigletter+carwzjvbao_carnumber;//设置标题
		
		return_backBtn = (Button) findViewById(R.id.return_backBtn); 
		//监听return_backBtn
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The empty intent with ONLY_RETURN lets the caller tell a plain return apart from
				// a save, which uses 100.
				P4_btn33_setcarnumber.this.setResult(ONLY_RETURN, intent);
				finish();
			}
		});
		
		myprovince_et=(EditText)findViewById(R.id.myprovince_et);
		//监听回车键
		myprovince_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				//注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		//监听省份输入框，点击后弹出对话框显示省份的简称
		myprovince_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The province is chosen from a fixed grid rather than typed.
				showprovincedialog();
			}
		});
		mybiglitter_et=(EditText)findViewById(R.id.mybiglitter_et);
		//监听回车键
		mybiglitter_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				//注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		//大写字母输入框，点击显示弹出框，选择大写字母
		mybiglitter_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showbiglettersgridviewdialog();
			}
		});
		mycarnumber_et=(EditText)findViewById(R.id.mycarnumber_et);
		//监听回车键
		mycarnumber_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				//注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		// Prefills the inputs, so saving unchanged writes back the same plate.
		myprovince_et.setText(carwzjvbao_proivceshortname);
		mybiglitter_et.setText(carwzjvbao_bigletter);
		mycarnumber_et.setText(carwzjvbao_carnumber);
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared loader with a default configuration each time this screen is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_headicon) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.common_headicon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.common_headicon) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成

		upload_pictureIV = (ImageView) findViewById(R.id.upload_pictureIV);
		imageLoader.displayImage("file://" + its_picURL, upload_pictureIV,
				options);

		// 设置图片监听器
		upload_pictureIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = "local";
				Intent intent = new Intent();
				intent.setClass(P4_btn33_setcarnumber.this,
						Common_localpicslistshowpicture.class);
				Bundle bundle = new Bundle();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putString("picurl", its_picURL);
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		its_addressTV = (TextView) findViewById(R.id.its_addressTV);
		its_addressTV.setText(its_address);
		its_addtimeTV = (TextView) findViewById(R.id.its_addtimeTV);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		String timestr = simpleDateFormat
				.format(new Date(Long.parseLong(its_addtime)));
		its_addtimeTV.setText(timestr);
		
		//车辆违章分类
		carwz_sortname=(EditText)findViewById(R.id.carwz_sortname);
		carwz_sortname.setText(its_sortname);		
		sorts_btn = (Button) findViewById(R.id.sorts_btn);// 获取sorts_btn
		// 为button设置监听器
		sorts_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开获取车违章分类的页面
				Intent intent = new Intent();
				intent.setClass(P4_btn33_setcarnumber.this,P4_btn33getwzsortname.class);
				// The chosen category arrives in onActivityResult under GETSORTNAME_DATA.
				startActivityForResult(intent, GETSORTNAME_DATA);
			}
		});
		
		showposition_LinearLayout = (LinearLayout) findViewById(R.id.showposition_LinearLayout);
		// 设置点击在地图上显示位置的监听器
		showposition_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("经度：" + its_lng + "纬度：" + its_lat);
				// Only a usable position opens the map: longitude "0.000000" or the text "null" is
				// rejected, but a latitude of "0.000000" still passes because only longitude is
				// checked against it.
				if (!its_lng.isEmpty()&& !its_lng.equals("null") && !its_lng.equals("0.000000") 
						&& !its_lat.isEmpty()&& !its_lat.equals("null")) {
					Intent intent = new Intent();
					intent.setClass(P4_btn33_setcarnumber.this, Common_mapshowposition.class);
					Bundle bundle = new Bundle();
					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", its_type);
					intent.putExtra("its_sid", its_sid);
					intent.putExtra("its_id", its_id);
					intent.putExtra("its_title", its_title);
					startActivity(intent);
				}
			}
		});
		//保存按钮
		save_Btn=(Button)findViewById(R.id.save_Btn);
		//给按钮设置监听器
		save_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存按钮设置为不可点击状态
				save_Btn.setEnabled(false);
				//判断省份输入框是否有内容
				if(myprovince_et.getText().toString().equals("")){
					//保存按钮设置为可点击状态
					save_Btn.setEnabled(true);
					//显示错误提示
					show_wrongmsg("你还没有输入省！");
				}else if(mybiglitter_et.getText().toString().length()!=1){
					//保存按钮设置为可点击状态
					save_Btn.setEnabled(true);
					//显示错误提示
					show_wrongmsg("你还没有输入大写字母！");
				}
				else if(mycarnumber_et.getText().toString().length()!=5){
					//保存按钮设置为可点击状态
					save_Btn.setEnabled(true);
					//显示错误提示
					show_wrongmsg("你还没有输入数字！");
				}else{ 
					//显示进度条框
					processDialog = new AlertDialog.Builder(P4_btn33_setcarnumber.this)
					.create();
					// Not cancelable, so only the code below closes it.
					processDialog.setCancelable(false);
					processDialog.show();
					processDialog.getWindow().setContentView(R.layout.common_processdialog);	   
					GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);//GIF
					process_GIF.setMovieResource(R.drawable.zz_waitting);
					TextView processtext_TV= (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
					processtext_TV.setText("正在保存数据……");
					
					//调用更新车辆信息函数
					helper=new SqliteDB(P4_btn33_setcarnumber.this);
					// Writes the current text of the three inputs together with its_sid and
					// its_sortname, which hold the picker's result if one came back.
					if(helper.updatecarnumber(fp_id,myprovince_et.getText().toString(),mybiglitter_et.getText().toString(),mycarnumber_et.getText().toString(),its_sid,its_sortname)){
						save_Btn.setEnabled(true);
						//创建intent对象
						Intent intent = new Intent();
						//创建一个Bundle对象
						Bundle bundle = new Bundle();
						bundle.putString("value", "1");
						intent.putExtras(bundle);
						//返回数据
						setResult(100, intent);
						process_GIF.setMovieResource(R.drawable.zz_right);
						processtext_TV.setText("保存数据成功");
						// Waits 500 ms so the success icon and text are visible before the dialog
						// closes and the screen finishes with result 100.
						new Thread(){
							public void run(){
							      try{
							         Thread.sleep(500);
							      }
							      catch(InterruptedException e){
							         e.printStackTrace();
							      }
							      processDialog.dismiss();
							      finish();
							 }
						}.start();	
					}else{
						//保存按钮设置为可点击状态
						save_Btn.setEnabled(true);
						//关闭进度条框
						processDialog.dismiss();
						//显示错误提示
						show_wrongmsg("保存数据失败！");
					}
				}
			}
		});
	}
	//显示省份简称选择
	private void showprovincedialog(){
		// There are 33 short names. The picked one replaces the whole province field.
		final String[] bigletter_str = new String[]{"京","津", "沪","渝", 
				"冀","晋","辽","吉","黑","苏","浙","皖","闽","赣","鲁","豫","鄂","湘","粤","琼","川","贵","滇","陕","甘","青","藏","桂","蒙","宁","新","澳","台"};
		// A new dialog with R.style.dialog is built on each call and can be cancelled by the user.
		common_biglettersgridviewdialog= new Dialog(this, R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(R.layout.commong_biglettersgridviewdialog);
		GridView big_lettergridview = (GridView)common_biglettersgridviewdialog.getWindow().findViewById(R.id.big_lettergridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<bigletter_str.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);// 添加文字
			lstImageItem.add(map);
		}
                 
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem, // 数据来源
				R.layout.common_biglettergridviewitem,// 子项的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "button_Text"},
				// ImageItem的XML文件里面的的ImageView,TextView ID
				new int[] { R.id.letter_button });
				// 添加并且显示
				big_lettergridview.setAdapter(saImageItems);
				big_lettergridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Reads the text shown in the tapped cell instead of indexing the array by
					// arg2, so the field gets exactly what the cell displays.
					String province_name=((TextView)arg1.findViewById(R.id.letter_button)).getText().toString();
					//填充省名称字符
					myprovince_et.setText(province_name);
					//关闭提示框
					common_biglettersgridviewdialog.dismiss();
				}
				}); 
	}
	//显示大写字母选择
	private void showbiglettersgridviewdialog() {
		final String[] bigletter_str = new String[] { "A", "B", "C", "D", "E",
				"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
		        "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		common_biglettersgridviewdialog= new Dialog(this, R.style.dialog);
		common_biglettersgridviewdialog.setCancelable(true);
		common_biglettersgridviewdialog.show();
		common_biglettersgridviewdialog.getWindow().setContentView(R.layout.commong_biglettersgridviewdialog);
		GridView big_lettergridview = (GridView)common_biglettersgridviewdialog.getWindow().findViewById(R.id.big_lettergridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<bigletter_str.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("button_Text", bigletter_str[i]);// 添加文字
			lstImageItem.add(map);
		}
                 
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem, // 数据来源
				R.layout.common_biglettergridviewitem,// 子项的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "button_Text"},
				// ImageItem的XML文件里面的的ImageView,TextView ID
				new int[] { R.id.letter_button });
				// 添加并且显示
				big_lettergridview.setAdapter(saImageItems);
				big_lettergridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Takes the tapped cell's text, so the field always holds one letter from A to
					// Z.
					String province_name=((TextView)arg1.findViewById(R.id.letter_button)).getText().toString();
					//填充大写字母
					mybiglitter_et.setText(province_name);
					//关闭提示框
					common_biglettersgridviewdialog.dismiss();
				}
				}); 
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是：" + resultCode);
		// 根据上面发送过去的请求码来区别和执行逻辑
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			break;
		case GETSORTNAME_DATA:
			// The sort picker returns the extras carwz_sortname and cwz_sid; both fields are
			// updated so the next save writes them.
			carwz_sortname.setText(data.getExtras().getString("carwz_sortname"));			
			its_sid=data.getExtras().getString("cwz_sid");
			its_sortname =data.getExtras().getString("carwz_sortname");
			break;
		}
	}
	//显示错误提示
	private void show_wrongmsg(String show_msg){
		// Replaces processDialog with a new, non-cancelable error dialog.
		processDialog = new AlertDialog.Builder(P4_btn33_setcarnumber.this)
		.create();
		processDialog.setCancelable(false);
		processDialog.show();
		processDialog.getWindow().setContentView(R.layout.common_processdialog);	   
		GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);//GIF
		TextView processtext_TV= (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
		process_GIF.setMovieResource(R.drawable.zz_wrong);
		processtext_TV.setText(show_msg);
		// Closes the error after 1000 ms, since the user cannot cancel it; the caller has already
		// enabled the save button.
		new Thread(){
			public void run(){
			      try{
			         Thread.sleep(1000);
			      }
			      catch(InterruptedException e){
			         e.printStackTrace();
			      }
			      processDialog.dismiss();
			}
		}.start();
	}
	/**
	 * 使这个Activity生命周期中调用onKeyDown()用来捕捉用户所单击的按键。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//如果返回键被单击&&用户的动作是按下按键（而不是弹起）
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			// Same as the return button: result ONLY_RETURN with an empty intent.
			P4_btn33_setcarnumber.this.setResult(ONLY_RETURN, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
