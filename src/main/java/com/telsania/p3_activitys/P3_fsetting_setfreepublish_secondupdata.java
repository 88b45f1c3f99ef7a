/*
 * Loads one second-hand item record, chosen by the sid passed in the launching intent, from the
 * server into an edit form, and posts the edited fields back. onCreate wires the views and
 * listeners, then calls get_secondinfos. That call swaps the work area for a waiting panel, fills
 * every field, and stores the category id, coordinates and picture URL in fields that the save and
 * preview steps read later. The category picker, picture upload and map screens are started with
 * request codes, and onActivityResult routes their results back into those same fields.
 * save_secondinfos checks the fields in a fixed order before posting, and reloads the record after
 * a successful save.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.Common_uploadpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn25showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_setfreepublish_secondupdata extends Activity { // 继承自Activity  
	 
	private AlertDialog processDialog = null;//进度条  
	
	/**
	 * ONLY_RETURN is both the result code this screen sets when leaving and the result code
	 * treated as "nothing changed" in onActivityResult. Because it equals Activity.RESULT_CANCELED
	 * (0), a child screen that is cancelled is also ignored. The other three are request codes for
	 * startActivityForResult.
	 */
	private final int ONLY_RETURN=0;//仅仅返回前一界面 －－》ONLY_RETURN
	private final int UPDATE_NEWPIC=1;//更新图片  －－》UPDATE_NEWPIC
	private final int UPDATE_GETLNGANDLAT=2;//更新定位坐标
	private final int UPDATE_GETSORTINFOS=3;//分类目录更新
	
	/**
	 * contain_Layout and waitting_Layout are always toggled as a pair, so at any moment either the
	 * form or the progress panel is shown, never both.
	 */
	private LinearLayout contain_Layout; // 工作区域
	
	private LinearLayout waitting_Layout;//进度动画
	private GifView zz_loading;//进度动画
	private TextView waitting_text;//进度动画文字
	
	private TextView show_Title;		 
	private Button return_backBtn; // 退回按钮

	
	EditText second_sortname;//分类名称
	EditText second_title;//标题
	EditText second_level;//新旧程度
	EditText second_price;//单价
	EditText second_pricenum;//计价数量
	EditText second_priceunit;//计价单位
	EditText second_desc;//二手货内容
	EditText second_contacter;//联系人
	EditText second_phone;//手机
	EditText update_address;//消费者最终选择的位置
	
	private LinearLayout secondicon_LinearLayout; // 二手货图片所在布局
	ImageView second_icon;//二手货图片
	
	private Button getposition_btn;
	
	private Button sorts_btn;
	
	/**
	 * Coordinates are kept as the raw strings received from the server or the map screen. Preview
	 * refuses empty or "0.000000" values, while save sends them unchanged.
	 */
	String update_lng="";
	String update_lat="";
	
	private ImageView browse_Btn; // 预览按钮
	private Button save_Btn; // 保存本页数据按钮
	private TextView update_timestr;//数据最后更新时间
	/**
	 * sid identifies the record on every server call, and is also passed as its_id to the picture
	 * screen and as sid to the preview screen.
	 */
	String sid;//原始信息的sid
	/**
	 * Empty until the first successful load. After that it holds the server base path plus the
	 * relative second_icon path, so the picture screen receives an empty string if opened before
	 * loading finishes.
	 */
	String picURL="";  //--》 存放原始照片的url
	/**
	 * Set from the intent; the value "issue" hides the preview button.
	 */
	String browse_showstyle="normal"; //决定接下来的预览显示样式
	/**
	 * Category id. It is filled by the load or by the category picker, and save refuses to run
	 * while it is empty or the literal text "null".
	 */
	String second_sid="";
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {//初始化设置  
		super.onCreate(savedInstanceState); // 继承  
		setContentView(R.layout.p3_fsetting_setfreepublish_secondupdata); // 加载视图  
		//读取前一界面传过来的sid数据
		Bundle bundle=this.getIntent().getExtras();
		sid=bundle.getString("sid");
		browse_showstyle= bundle.getString("browse_showstyle");
		

		//定义主页要显示的信息和各种按键的功能操作
		contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
		zz_loading=(GifView)findViewById(R.id.zz_loading); // 启动动画启动			
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);//初始化等待区域		
		waitting_text=(TextView)findViewById(R.id.waitting_text);		

		// The form stays hidden until the first load succeeds. Tapping the waiting panel retries
		// the load, which is the only recovery offered after a failure.
		contain_Layout.setVisibility(View.GONE);//隐藏工作区
		waitting_Layout.setVisibility(View.VISIBLE);//显示等待区
		waitting_Layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				get_secondinfos(sid);//启动重新获取数据操作
			}
			
		});
		

		show_Title=(TextView)findViewById(R.id.show_Title);//设置当前页面标题
		// Tapping the title reloads the record from the server, replacing any unsaved edits in the
		// form.
		show_Title.setOnClickListener(new OnClickListener() {//利用显示标题做数据刷新
		
			@Override
			public void onClick(View v) {
				get_secondinfos(sid);//刷新重获数据
			}
			
		});
		
		return_backBtn=(Button) findViewById(R.id.return_backBtn);//为后退按键设置监听事件
		return_backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();				
				// Leaving through this button reports ONLY_RETURN so the caller sees a plain
				// return.
				setResult(ONLY_RETURN,intent);
				finish();   //  恢复到上一个界面
			}
		});	
		sorts_btn=(Button)findViewById(R.id.sorts_btn);
		sorts_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();						
				intent.setClass(P3_fsetting_setfreepublish_secondupdata.this, P3_fsetting_setfreepublish_secondupdatagetsortname.class);
				// The picker's result comes back in onActivityResult under UPDATE_GETSORTINFOS and
				// sets both the shown category name and second_sid.
				P3_fsetting_setfreepublish_secondupdata.this.startActivityForResult(intent,UPDATE_GETSORTINFOS);				 
			}
		});	
		
		//准备UIL解析图片
		imageLoader=ImageLoader.getInstance();
		
		// The ImageLoader singleton is initialised with the default configuration before first
		// use. The options built next are used by displayImage when the record loads, with
		// placeholder images for loading, empty and failed pictures.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
		options = new DisplayImageOptions.Builder() //加载图片用的
		 .showImageOnLoading(R.drawable.common_waitting)  //设置加载过程中显示文件
		 .showImageForEmptyUri(R.drawable.common_empty) //照片不存在时的显示图
		 .showImageOnFail(R.drawable.common_empty) //加载失败时显示图
		 .cacheInMemory(true)  //是否缓存照片到内存中
		 .cacheOnDisc(true) //是否缓存照片到存储卡上
		 .considerExifParams(true) //是否支持图片的各种处理模式，比如旋转
		 .build();
		
		//准备上传图片和编辑界面的按钮功能
		second_sortname=(EditText)this.findViewById(R.id.second_sortname);
		second_title=(EditText)this.findViewById(R.id.second_title);
		second_level=(EditText)this.findViewById(R.id.second_level2);
		second_price=(EditText)this.findViewById(R.id.second_price);
		second_pricenum=(EditText)this.findViewById(R.id.second_pricenum);
		second_priceunit=(EditText)this.findViewById(R.id.second_priceunit);
		second_desc=(EditText)this.findViewById(R.id.second_desc);
		second_contacter=(EditText)this.findViewById(R.id.second_contacter);
		second_phone=(EditText)this.findViewById(R.id.second_phone);
		update_address=(EditText)this.findViewById(R.id.update_address);
		
		secondicon_LinearLayout=(LinearLayout)this.findViewById(R.id.secondicon_LinearLayout);
		// Tapping the picture area opens the upload screen with the current picture URL, the type
		// "second" and this record's sid. A non-zero result triggers a full reload to show the new
		// picture.
		secondicon_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开更新图片界面
				Intent intent = new Intent();						
				intent.setClass(P3_fsetting_setfreepublish_secondupdata.this, Common_uploadpicture.class);
				String its_type="second";
				//把需要更新的图片URL地址传给更新页以便在更新界面显示
				String original_picURL=picURL;
				intent.putExtra("original_picURL", original_picURL);
				intent.putExtra("its_type", its_type);
				intent.putExtra("its_id", sid);
				
				P3_fsetting_setfreepublish_secondupdata.this.startActivityForResult(intent,UPDATE_NEWPIC);				 
			} 
		});
		second_icon=(ImageView)this.findViewById(R.id.second_icon);
		
		
		
		getposition_btn=(Button)this.findViewById(R.id.getposition_btn);
		getposition_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();						
				intent.setClass(P3_fsetting_setfreepublish_secondupdata.this, Common_getpositionmap.class);
				// The map screen is expected to return "address", "lng" and "lat" extras, which
				// replace the address text and stored coordinates.
				P3_fsetting_setfreepublish_secondupdata.this.startActivityForResult(intent,UPDATE_GETLNGANDLAT);	
				
			}
		});
		
		
		browse_Btn=(ImageView) findViewById(R.id.browse_Btn);//预览按钮处理机制
		// browse_showstyle is compared directly, so the intent must supply it.
		if(browse_showstyle.equals("issue"))//如果是发行信息前来的,则不显示预览按钮
		{
			browse_Btn.setVisibility(View.GONE);
		}
		browse_Btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) { 	
				
				
				// The button is disabled while the checks run and re-enabled on every branch, so
				// it never stays locked.
				browse_Btn.setEnabled(false);	
				if(second_title.getText().toString().equals(""))
				{
					
					   Toast.makeText(
							   P3_fsetting_setfreepublish_secondupdata.this, 
							   "标题不全,无法预览！", 1000)
						.show();
					   browse_Btn.setEnabled(true);	
				}
				else if (update_lng.equals("") || update_lat.equals("") || update_lng.equals("0.000000") || update_lat.equals("0.000000"))//计算经纬度
				{
					
					Toast.makeText(
							   P3_fsetting_setfreepublish_secondupdata.this, 
							   "坐标数据异常,无法预浏览！", 1000)
						.show();
					
					browse_Btn.setEnabled(true);	
				}
				else {//如果标题非空，且经纬度值有效则启动预览功能
					//若所有输入都无误，则转入预览详情页面
					Intent intent = new Intent();
					// Only sid and picURL go to the preview screen; the edited text fields are not
					// passed along.
					intent.setClass(P3_fsetting_setfreepublish_secondupdata.this, P4_btn25showdetail.class);
					Bundle bundle = new Bundle();//预览页面所需的传递参数
					bundle.putString("sid", sid);
					bundle.putString("picurl", picURL);
					bundle.putString("show_style","browse");
					intent.putExtras(bundle);			  
					P3_fsetting_setfreepublish_secondupdata.this.startActivity(intent);
	 
					//恢复预览按钮可点击
					browse_Btn.setEnabled(true);	

				}
				
			}
		});
		
		update_timestr=(TextView)this.findViewById(R.id.update_timestr);//保存数据的更新时间
	  
		
		save_Btn = (Button) findViewById(R.id.save_Btn);
		// Save stays disabled until get_secondinfos succeeds, so an unloaded, empty form can't be
		// submitted.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				save_secondinfos(sid);//保存二手货数据
			}
		});	
		
		get_secondinfos(sid);//读取二手货数据
		    
    }
	
	
	//从服务器上获取二手物品信息信息
	private void get_secondinfos(String sid) {
		// The waiting panel and green "fetching" text are shown before the request and stay until
		// a callback swaps them back.
		zz_loading.setMovieResource(R.drawable.zz_waitting); // 启动动画启动
		waitting_text.setText("正在获取数据……");
		waitting_text.setTextColor(Color.parseColor("#006600"));	
		contain_Layout.setVisibility(View.GONE);//隐藏工作区
		waitting_Layout.setVisibility(View.VISIBLE);//显示等待区
		
		 
		  
		// The sid is appended unencoded as the only query parameter.
		final String url="http://www.app-server.example/zzt/p4/btn2/p4_btn25/php/get_secondinfos.php?sid="+sid;  
 		 System.out.println(url);
		FinalHttp fh = new FinalHttp();//后台分离接口  
		System.out.println("正在获取信息");
		fh.get(url,new AjaxCallBack<String>(){
 
			@Override
			public void onStart() {
				 				
			}
			
 
 
			@Override
			public void onSuccess(String t) { 
				  System.out.println("正在尝试");
				 System.out.println(t);
				  try { 
					  	// The reply must be a JSON array whose first element holds every field. A
					  	// missing key throws JSONException partway through, so fields already set
					  	// keep their new values while the failure panel is shown.
					  	JSONArray myArray=new JSONArray (t);						
						JSONObject statusJson =myArray.getJSONObject(0);//此处转换成JSON格式		
						 System.out.println("获取版本信息成功2");
						 
						 
						 second_title.setText(statusJson.getString("second_title"));
						 second_sid=statusJson.getString("second_sid");
						 second_sortname.setText(statusJson.getString("second_sortname"));						 
						 second_level.setText(statusJson.getString("second_level"));
						 second_price.setText(statusJson.getString("second_price"));
						 second_pricenum.setText(statusJson.getString("second_pricenum"));
						 second_priceunit.setText(statusJson.getString("second_priceunit"));
						 second_desc.setText(statusJson.getString("second_desc"));
						 second_contacter.setText(statusJson.getString("second_contacter"));
						 second_phone.setText(statusJson.getString("second_phone"));
						 update_address.setText(statusJson.getString("update_address"));
						 update_timestr.setText(statusJson.getString("update_timestr"));
						 update_lng=statusJson.getString("update_lng");	
						 update_lat=statusJson.getString("update_lat");	
						
						 // The server returns a relative picture path; prefixing it gives the
						 // absolute URL kept for preview and upload.
						 picURL="http://www.app-server.example/zzt/"+statusJson.getString("second_icon");
					   imageLoader.displayImage(picURL,second_icon, options); //显示图片
					   //设置保存按钮可点击
						save_Btn.setEnabled(true);	

					 
						
					   zz_loading.setMovieResource(R.drawable.zz_right); // 动画变成√
						waitting_text.setText("获取数据成功......");
						waitting_text.setTextColor(Color.parseColor("red"));	
					    contain_Layout.setVisibility(View.VISIBLE);//显示工作区
					    waitting_Layout.setVisibility(View.GONE);//隐藏等待区
 
				  }

						  catch (JSONException e) {  
							  // Failure leaves the form hidden and shows a retry message; tapping
							  // the waiting panel or title retries.
							  zz_loading.setMovieResource(R.drawable.zz_failure); // 动画失败
							  waitting_text.setText("获取信息失败,请再试一次");
							  waitting_text.setTextColor(Color.parseColor("red"));	
							  contain_Layout.setVisibility(View.GONE);//隐藏工作区
							  waitting_Layout.setVisibility(View.VISIBLE);//显示等待区
				   }  
			 
	    
				  }
				
				  @Override
				  public void onFailure(Throwable t, int errorNo, String strMsg) {
					  zz_loading.setMovieResource(R.drawable.zz_failure); // 动画失败
					  waitting_text.setText("获取信息失败,请再试一次");
					  waitting_text.setTextColor(Color.parseColor("red"));	
					  contain_Layout.setVisibility(View.GONE);//隐藏工作区
					  waitting_Layout.setVisibility(View.VISIBLE);//显示等待区
				      
				  }	
				
			});	
		
		
		}	
	
	//提交保存二手货信息的资料到服务器上
	private void save_secondinfos(String sid) {
		  // Save is disabled first; each failed check shows one message and re-enables it. Checks
		  // run top to bottom, so only the first problem is reported. Example: an empty title and
		  // an empty phone produce only the title message.
		  save_Btn.setEnabled(false);	
		  // Fields are treated as missing when empty or when they contain the literal text "null".
		  if (second_sid.equals("")||second_sid.equals("null"))
   		   {
   			   Toast.makeText(
   					   this, 
   					   "分类还没有选择！", 1000)
   				.show();	
   			save_Btn.setEnabled(true);	
   		   }
   		else if (second_title.getText().toString().equals("")||second_title.getText().toString().equals("null"))
   		   {
   			   Toast.makeText(
   					   this, 
   					   "二手货标题不能为空！", 1000)
   				.show();	
   			save_Btn.setEnabled(true);	
   		   }
   		else if (second_title.getText().toString().length()<2)
 		   {
   			   Toast.makeText(
   					   this, 
   					   "二手货标题太短！", 1000)
   				.show();	
   			save_Btn.setEnabled(true);	
 		   }
   		else if (second_title.getText().toString().length()>10)
 		   {
   			   Toast.makeText(
   					   this, 
   					   "二手货标题太长！", 1000)
   				.show();	
   			save_Btn.setEnabled(true);	
 		   }
   		else if (second_level.getText().toString().equals("")||second_level.getText().toString().equals("null"))
 		   {
   			   Toast.makeText(
   					   this, 
   					   "二手货单位不能为空！", 1000)
   				.show();	
   			save_Btn.setEnabled(true);	
 		   }
   		else if (second_level.getText().toString().length()<2)
 		   {
   			   Toast.makeText(
   					   this, 
   					   "二手货单位太短！", 1000)
   				.show();	
   			save_Btn.setEnabled(true);	
 		   }
   		else if (second_level.getText().toString().length()>15)
		   {
  			   Toast.makeText(
  					   this, 
  					   "二手货单位太长！", 1000)
  				.show();	
  			save_Btn.setEnabled(true);	
		   } 
   		else if (!second_pricenum.getText().toString().matches(ShareConst.intRegex))
		   {
  			   Toast.makeText(
  					   this, 
  					   "计价数量只能0-9间！", 1000)
  				.show();	
  			save_Btn.setEnabled(true);	
		   }
   		else if (second_priceunit.getText().toString().equals("") || second_priceunit.getText().toString().equals("null"))
		{
			   Toast.makeText(
					   this, 
					   "计价单位不能为空！", 1000)
				.show();	
			save_Btn.setEnabled(true);	
		}
   		else if (second_priceunit.getText().toString().length()<1)
		   {
			   Toast.makeText(
					   this, 
					   "计价单位太短！", 1000)
				.show();
			save_Btn.setEnabled(true);	
		   }
		else if (second_priceunit.getText().toString().length()>5)
		   {
			   Toast.makeText(
					   this, 
					   "计价单位太长！", 1000)
				.show();
			save_Btn.setEnabled(true);	
		   }  
   		else if (second_desc.getText().toString().equals("") || second_desc.getText().toString().equals("null"))
		{
			   Toast.makeText(
					   this, 
					   "二手货内容不能为空！", 1000)
				.show();	
			save_Btn.setEnabled(true);	
		}
		else if (second_desc.getText().toString().length()<8)
		   {
			   Toast.makeText(
					   this, 
					   "二手货内容太短！", 1000)
				.show();
			save_Btn.setEnabled(true);	
		   }
		else if (second_desc.getText().toString().length()>100)
		   {
			   Toast.makeText(
					   this, 
					   "二手货内容太长！", 1000)
				.show();
			save_Btn.setEnabled(true);	
		   }  
   		else if (second_contacter.getText().toString().equals("")||second_contacter.getText().toString().equals("null"))
		{
			   Toast.makeText(
					   this, 
					   "联系人不能为空！", 1000)
				.show();
			save_Btn.setEnabled(true);	
		}
		else if (second_contacter.getText().toString().length()<2)
		{
				   Toast.makeText(
						   this, 
						   "联系人名太短！", 1000)
					.show();
				save_Btn.setEnabled(true);	
		}
		else if (second_contacter.getText().toString().length()>10)
		{
				   Toast.makeText(
						   this, 
						   "联系人名太长！", 1000)
					.show();
				save_Btn.setEnabled(true);	
		}
		else if (!second_phone.getText().toString().matches(ShareConst.telRegex))
		{

  		   Toast.makeText(
				   this, 
				   "手机格式不正确！", 1000)
			.show();	
		   save_Btn.setEnabled(true);	
		}
		 
		else {
			 
				zz_loading.setMovieResource(R.drawable.zz_waitting); // 启动动画启动
				waitting_text.setText("正在保存数据……");
				int text_size=(int)waitting_text.getTextSize()+1;
				waitting_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size); 
				waitting_text.setTextColor(Color.parseColor("#006600"));	
				// The form is hidden while the post is in flight, so it can't be edited until a
				// callback restores it.
				contain_Layout.setVisibility(View.GONE);//隐藏工作区
				waitting_Layout.setVisibility(View.VISIBLE);//显示等待区
			 
				final String url="http://www.app-server.example/zzt/p4/btn2/p4_btn25/php/save_secondinfos.php";  
 				System.out.println(url);	
				
				  // The post sends the original sid, the category id, all text fields (the address
				  // under the key "second_address"), and the stored coordinate strings.
				  AjaxParams params = new AjaxParams();
				  params.put("sid",sid);//原始修改物品原始id
				  params.put("second_sid",second_sid);//二手货分类id
				  params.put("second_title",second_title.getText().toString());//二手货标题
				  params.put("second_level",second_level.getText().toString());//二手货新旧程度
				  params.put("second_price", second_price.getText().toString());	//二手货单价数值		
				  params.put("second_pricenum", second_pricenum.getText().toString());	//二手货计价数量		
				  params.put("second_priceunit", second_priceunit.getText().toString());	//二手货计价单位
 				  params.put("second_desc",second_desc.getText().toString());//二手货具体描述	 
				  params.put("second_contacter",second_contacter.getText().toString());//二手货联系人		 
				  params.put("second_phone", second_phone.getText().toString());//二手货联系方式
				  params.put("second_address", update_address.getText().toString());//二手货联系地址
				  params.put("second_lng", update_lng);//二手货经度
				  params.put("second_lat", update_lat);//二手货纬度
		   
			 		
				FinalHttp fh = new FinalHttp();//后台分离接口  
				
				fh.post(url,params,new AjaxCallBack<String>(){
		 
					@Override
					public void onStart() {
		 						 	
						System.out.println("开始匹配帐户密码……");
						 				
					}
					
		 
		 
					@Override
					public void onSuccess(String t) { 
						System.out.println("提交成功……");
						 System.out.println(t);
						 System.out.println("1111");
						  try { 
						   	JSONArray myArray=new JSONArray (t);
							JSONObject statusJson =myArray.getJSONObject(0);//此处转换成JSON格式
							// Only succeed equal to "1" counts as saved. Any other value takes the
							// failure branch, and a missing key throws into the catch.
							String succeed=statusJson.getString("succeed");
							 
							Log.e("Json ",statusJson.toString());
							 
							if (succeed.equals("1")) {
								zz_loading.setMovieResource(R.drawable.zz_right); // 动画变成√
								waitting_text.setText("保存数据成功......");
								Toast.makeText(
										P3_fsetting_setfreepublish_secondupdata.this, 
										"保存信息成功！", 1000)
									.show(); 
								waitting_text.setTextColor(Color.parseColor("red"));	
								contain_Layout.setVisibility(View.VISIBLE);//显示工作区
								waitting_Layout.setVisibility(View.GONE);//隐藏等待区
							   
							    //重新获取数据
							   get_secondinfos(sid);
							   
							   //恢复按钮可点击
							   save_Btn.setEnabled(true);
	
							 } 
						  else {			 
									// On failure the form is shown again with the user's edits
									// intact so they can retry.
									Toast.makeText(
											P3_fsetting_setfreepublish_secondupdata.this, 
											"保存信息失败！", 1000)
										.show();
		 
									contain_Layout.setVisibility(View.VISIBLE);//显示工作区
									waitting_Layout.setVisibility(View.GONE);//隐藏等待区
								   
									//恢复按钮可点击
									save_Btn.setEnabled(true);
				    		  }
		 
						  }
		 
								  catch (JSONException e) {
										Toast.makeText(
												P3_fsetting_setfreepublish_secondupdata.this, 
												"保存信息失败！", 1000)
											.show();
									 
										contain_Layout.setVisibility(View.VISIBLE);//显示工作区
										waitting_Layout.setVisibility(View.GONE);//隐藏等待区
									   
										//恢复按钮可点击
										save_Btn.setEnabled(true);
 		  }			
			 
			  }
					
					  // A network failure is handled the same as a rejected save: edits are kept
					  // and the button is re-enabled.
					  @Override
					  public void onFailure(Throwable t, int errorNo, String strMsg) {
 
							Toast.makeText(
									P3_fsetting_setfreepublish_secondupdata.this, 
									"保存信息失败！", 1000)
								.show();
		 
							contain_Layout.setVisibility(View.VISIBLE);//显示工作区
							waitting_Layout.setVisibility(View.GONE);//隐藏等待区
						   
							//恢复按钮可点击
							save_Btn.setEnabled(true);
					      
					  }	
					 
				});	
 
		}
		
	}	



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		super.onActivityResult(requestCode, resultCode, data);
		   System.out.println("resultCode是："+resultCode);
		// 结果码为0表示仅返回，否则按请求码处理
		switch (resultCode == ONLY_RETURN ? ONLY_RETURN : requestCode) {  
		
        case ONLY_RETURN://如果只是返回就无需要做任何处理
        	 System.out.println("啥也不干");
            break;  
        case UPDATE_NEWPIC: //需要刷新图片   
        	// A full reload refreshes picURL and the image, and also overwrites any unsaved edits
        	// in the other fields.
        	get_secondinfos(sid);
            break;
        case UPDATE_GETLNGANDLAT: //需要求取最新的坐标位置，然后更新在最终地址的文本信息上
        	// Data is read without null checks, so the map screen must return an intent with
        	// "address", "lng" and "lat" extras whenever its result code is non-zero.
        	update_address.setText(data.getExtras().getString("address"));	
        	update_lng=data.getExtras().getString("lng");
			update_lat=data.getExtras().getString("lat");
            break;
        case UPDATE_GETSORTINFOS: //分类调整更新
        	// The category name is only displayed; second_sid is the value actually posted on
        	// save.
        	second_sortname.setText(data.getExtras().getString("second_sortname"));
        	second_sid=data.getExtras().getString("second_sid");
        	break;
        default:  
            break;  
    }  
}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		// Only the first, non-repeated back press is handled here. It finishes with ONLY_RETURN,
		// like the on-screen back button; other keys and repeats go to the default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK
		        && event.getRepeatCount() == 0) {
			Intent intent = new Intent();				
			setResult(ONLY_RETURN,intent);
			P3_fsetting_setfreepublish_secondupdata.this.finish();  //  恢复到上一个面板	
		    return true;
		}
		
	    return super.onKeyDown(keyCode, event);
	}	
}
