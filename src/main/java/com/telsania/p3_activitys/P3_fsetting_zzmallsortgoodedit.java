/*
 * Edits one goods record identified by the gid extra. onCreate shows the waiting layer, wires the
 * buttons and calls get_goodsinfos, which fetches the record as JSON, fills the edit fields and
 * the picture, then swaps to the content layer. On a network or parse failure the waiting layer
 * stays up with a failure animation, and tapping it retries. save_infos posts the current field
 * text with the user id and reloads on success. Returning from the picture list also reloads.
 * contain_Layout and waitting_Layout are always switched as a pair, so exactly one of them is
 * visible.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.p4_activitys.P4_btn28gooddetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_zzmallsortgoodedit extends Activity{
	private AlertDialog processDialog = null;				//定义进度条
	private LinearLayout contain_Layout,waitting_Layout,goodicon_LinearLayout;	//信息查看的框架以及等待的框架
	private GifView zz_loading;							//“等待”GIF图层
	private TextView waitting_text,update_timestr;									//“等待”文字说明信息
	private Button return_backBtn,save_Btn;				//导航的返回按钮以及保存按钮
	private TextView show_Title;							//信息窗口的标题显示
	/**
	 * ONLY_RETURN is the request code given to the picture list, and onActivityResult also falls
	 * back to it when the result is a cancel; UPDATE_GETSORTINFOS is matched there and only logs.
	 */
	private final int ONLY_RETURN =0,UPDATE_NEWPIC=1,UPDATE_GETLNGANDLAT=2,UPDATE_GETSORTINFOS=3;//activity还回信息定义
	/**
	 * Both defaults are replaced in onCreate before any request is built.
	 */
	String my_uid="0",gid="";
	GlobalData gdata;									//定义整体数据结构体
	EditText good_name,good_title,good_inprice,good_saleprice,good_salepricenum,good_salepriceunit,good_desc;
	private ImageView good_icon,browse_Btn;
	public ImageLoader imageLoader = null;
	DisplayImageOptions options;//定义图片显示选项
	/** 
	 * Called when the activity is first created. 
	 */  
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.p3_fsetting_zzmallsortgoodedit);
		Bundle extras = getIntent().getExtras();
		// gid is the key for every request here: the fetch query, the save form, the detail screen
		// and the picture list.
		gid=extras.getString("gid");
		// The cast needs the application object to be a GlobalData, otherwise a ClassCastException
		// is thrown here.
		gdata=(GlobalData)getApplicationContext();
		// Concatenating with "" turns the numeric uid into the string that save_infos sends as
		// "uid".
		my_uid=gdata.getuid()+"";

		contain_Layout=(LinearLayout) findViewById(R.id.contain_Layout);//获取主信息版布置页面
		zz_loading=(GifView)findViewById(R.id.zz_loading);				//获取“等待”GIF图层框架
		waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);	//获取“等待”图层的框架
		waitting_text=(TextView) findViewById(R.id.waitting_text);		//获取“等待”文字
		zz_loading.setMovieResource(R.drawable.zz_waitting);			//显示图层里面的“等待”Gif动画
		waitting_text.setText("正在获取数据……");						//显示文字显示“等待”
		// The screen starts with the waiting layer, so the empty fields are never shown before the
		// first fetch returns.
		contain_Layout.setVisibility(LinearLayout.GONE);					//设置主信息版布置为不可见
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);			//设置等待框架为可见，信息版图层为不可见
		// After a failure, the failure animation and text stay on this layer, so a tap resets them
		// to waiting and fetches again.
		waitting_Layout.setOnClickListener(new View.OnClickListener() {			//设置事件监听，当第一次失败的时候，允许通过点击来再次获取数据
			@Override
			public void onClick(View v) {									
				zz_loading.setMovieResource(R.drawable.zz_waitting);		
				waitting_text.setText("正在获取数据......");
				get_goodsinfos();
			}
		});

		save_Btn = (Button)findViewById(R.id.save_Btn);		//保存按钮
		save_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save_infos();
			}
		});
		show_Title=(TextView)findViewById(R.id.show_Title);		//导航栏标题
		// Unlike the waiting-layer retry, this reload starts from the content screen, so it first
		// hides the content and shows the waiting layer.
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);		
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(LinearLayout.GONE);					//设置主信息版布置为不可见
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);			//设置等待框架为可见，信息版图层为不可见
				get_goodsinfos();
			}
		});
		return_backBtn = (Button)findViewById(R.id.return_backBtn);		//返回上一页按钮
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P3_fsetting_zzmallsortgoodedit.this.finish();
			}
		});
		browse_Btn = (ImageView)findViewById(R.id.browse_Btn);		//浏览按钮
		browse_Btn.setOnClickListener(new View.OnClickListener() {	//浏览按钮点击监听事件，打开商品详情
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_zzmallsortgoodedit.this, P4_btn28gooddetail.class);
				Bundle bundle = new Bundle(); 
				bundle.putString("gid",gid); 
				intent.putExtras(bundle);	
				startActivity(intent);
			}
		});
		goodicon_LinearLayout = (LinearLayout) findViewById(R.id.goodicon_LinearLayout);	//头像/或商品照片框
		goodicon_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting_zzmallsortgoodedit.this, P3_fsetting_zzmallsortgoodpictureslist.class);
				intent.putExtra("gid", gid);
				// Using ONLY_RETURN as the request code sends the return through the reload branch
				// of onActivityResult, so picture changes made there show up here.
				startActivityForResult(intent, ONLY_RETURN); 
			}
		});

		imageLoader = ImageLoader.getInstance();								//定义图像下载的实例
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));			//定义图像下载的配置方式，默认
		// The same placeholder covers loading, an empty URI and a failed decode, so a missing
		// good_jpg looks the same as a slow download.
		options = new DisplayImageOptions.Builder()								//Options实例初始化，创建option实例，设置缓存的图像格式
				.showImageOnLoading(R.drawable.zzt_gridcommononfail) 					//设置图片在下载时显示的图片
				.showImageForEmptyUri(R.drawable.zzt_gridcommononfail) 					//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zzt_gridcommononfail) 						//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) 													//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) 													//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) 												//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();

		good_icon=(ImageView) findViewById(R.id.good_icon);
		good_name=(EditText)findViewById(R.id.good_name);
		good_title=(EditText)findViewById(R.id.good_title);
		good_inprice=(EditText)findViewById(R.id.good_inprice);
		good_saleprice=(EditText)findViewById(R.id.good_saleprice);
		good_salepricenum=(EditText)findViewById(R.id.good_salepricenum);
		good_salepriceunit=(EditText)findViewById(R.id.good_salepriceunit);
		good_desc=(EditText)findViewById(R.id.good_desc);
		update_timestr=(TextView)findViewById(R.id.update_timestr);
		get_goodsinfos();				//开始获取数据
	}   

	/**
	 * Builds a GET URL with gid appended raw to the query and uses a new FinalHttp for each call;
	 * the result only arrives in the callbacks below.
	 */
	private void get_goodsinfos(){			//获取商品信息
		String url="http://shop.example/zzt/p3/myfsettings/zzmall/php/get_goodsinfos.php?"
				+ "gid="+gid;
		System.out.println(url);
		final FinalHttp fh=new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String> () {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {	//获取信息成功后的执行
				System.out.println("正在尝试");
				System.out.println(t);
				try {
					// The reply must be a JSON array whose first element holds all the fields. An
					// empty array, or any missing key, makes getJSONObject or getString throw,
					// which lands in the catch. That means one absent field shows the failure
					// screen even if earlier fields were already filled in.
					JSONArray jsonarr = new JSONArray(t);
					JSONObject statusJson = jsonarr.getJSONObject(0);
					System.out.println("获取知友信息成功2");
					good_name.setText(statusJson.getString("good_name"));
					good_title.setText(statusJson.getString("good_title"));
					good_inprice.setText(statusJson.getString("good_inprice"));
					good_saleprice.setText(statusJson.getString("good_saleprice"));
					good_salepricenum.setText(statusJson.getString("good_salepricenum"));
					good_salepriceunit.setText(statusJson.getString("good_salepriceunit"));
					good_desc.setText(statusJson.getString("good_desc"));
					update_timestr.setText(statusJson.getString("update_timestr"));
					// 获取商品图片的URL地址
					String picurl="http://shop.example/zzt/"+statusJson.getString("good_jpg");
					// 将商品图片显示到设定好的控件
					imageLoader.displayImage(picurl, good_icon, options);
					// The content is revealed only after every field and the image request are
					// set, so a half-parsed reply never switches the view.
					contain_Layout.setVisibility(LinearLayout.VISIBLE);					//设置主信息版布置为可见
					waitting_Layout.setVisibility(LinearLayout.GONE);			//设置等待框架为不可见
				}	catch (JSONException e){			//解析失败后的执行
					zz_loading.setMovieResource(R.drawable.zz_failure);				//把等待图层之前的“等待”替换为“失败”
					waitting_text.setText("获取数据失败,点击再次尝试");			//修改文字说明信息
					contain_Layout.setVisibility(LinearLayout.GONE);					//设置主信息版布置为不可见
					waitting_Layout.setVisibility(LinearLayout.VISIBLE);			//设置等待框架为可见，信息版图层为不可见

				}
			} 
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {		//连接失败后的执行
				zz_loading.setMovieResource(R.drawable.zz_failure);				//把等待图层之前的“等待”替换为“失败”
				waitting_text.setText("获取数据失败,点击再次尝试");			//修改文字说明信息
				contain_Layout.setVisibility(LinearLayout.GONE);					//设置主信息版布置为不可见
				waitting_Layout.setVisibility(LinearLayout.VISIBLE);			//设置等待框架为可见，信息版图层为不可见
			}
		});
	}

	private void save_infos(){			//修改商品信息
		// The button stays disabled while the post is pending, so a second tap cannot send a
		// duplicate update. Every outcome below turns it back on.
		save_Btn.setEnabled(false);
		zz_loading.setMovieResource(R.drawable.zz_waitting);		
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(LinearLayout.GONE);					//设置主信息版布置为不可见
		waitting_Layout.setVisibility(LinearLayout.VISIBLE);			//设置等待框架为可见，信息版图层为不可见
		String url="http://shop.example/zzt/p3/myfsettings/zzmall/php/update_goodsinfos.php";
		System.out.println(url);
		// The form fields are sent as raw text with no checks, so an empty price box is posted as
		// an empty string and any validation is left to the server.
		AjaxParams params=new AjaxParams();
		params.put("uid", my_uid);
		params.put("gid", gid);
		params.put("good_name", good_name.getText().toString());
		params.put("good_title", good_title.getText().toString());
		params.put("good_inprice", good_inprice.getText().toString());
		params.put("good_saleprice", good_saleprice.getText().toString());
		params.put("good_salepricenum", good_salepricenum.getText().toString());
		params.put("good_salepriceunit", good_salepriceunit.getText().toString());
		params.put("good_desc", good_desc.getText().toString());
		final FinalHttp fh=new FinalHttp();
		// All three failure paths (a connection error, a parse error, or a reply other than "yes")
		// show the same toast and return to the content screen with the user's edits still in the
		// fields.
		fh.post(url, params,new AjaxCallBack<String> () {
			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}
			@Override
			public void onSuccess(String t) {	//提交信息成功后的执行
				System.out.println("提交成功……");
				System.out.println(t);
				System.out.println("1111");
				try {
					JSONArray jsonarr = new JSONArray(t);
					JSONObject statusJson = jsonarr.getJSONObject(0);
					String res_str=statusJson.getString("res_str");
					Log.e("Json ",statusJson.toString()); 

					// Only the exact string "yes" counts as success; "no", "YES" or an empty value
					// all take the failure branch.
					if(res_str.equals("yes"))
					{
						// The reload starts before the content is shown again, so the fields
						// briefly show the edited text. They are then overwritten with the
						// server's copy when the fetch returns; if that fetch fails, the failure
						// layer replaces the content.
						get_goodsinfos();
						Toast.makeText(P3_fsetting_zzmallsortgoodedit.this, "保存成功!", Toast.LENGTH_SHORT).show();
						contain_Layout.setVisibility(LinearLayout.VISIBLE);					//设置主信息版布置为可见
						waitting_Layout.setVisibility(LinearLayout.GONE);			//设置等待框架为不可见
						save_Btn.setEnabled(true);
					}
					else
					{
						Toast.makeText(P3_fsetting_zzmallsortgoodedit.this, "保存失败!", Toast.LENGTH_SHORT).show();
						contain_Layout.setVisibility(LinearLayout.VISIBLE);					//设置主信息版布置为可见
						waitting_Layout.setVisibility(LinearLayout.GONE);			//设置等待框架为不可见
						save_Btn.setEnabled(true);
					}
				} catch (JSONException e){			//解析失败后的执行
					Toast.makeText(P3_fsetting_zzmallsortgoodedit.this, "保存失败!", Toast.LENGTH_SHORT).show();
					contain_Layout.setVisibility(LinearLayout.VISIBLE);					//设置主信息版布置为可见
					waitting_Layout.setVisibility(LinearLayout.GONE);			//设置等待框架为不可见
					save_Btn.setEnabled(true);
				}
			} 
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {		//连接失败后的执行
				Toast.makeText(P3_fsetting_zzmallsortgoodedit.this, "保存失败!", Toast.LENGTH_SHORT).show();
				contain_Layout.setVisibility(LinearLayout.VISIBLE);					//设置主信息版布置为可见
				waitting_Layout.setVisibility(LinearLayout.GONE);			//设置等待框架为不可见
				save_Btn.setEnabled(true);
			}
		});
	}
	//从商品图片列表返回后执行，取消返回时同样重新获取数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode是："+resultCode);
		// A cancel is mapped to ONLY_RETURN whatever the request code was. For example, backing
		// out of the picture list gives requestCode 0 and RESULT_CANCELED, which becomes 0 and
		// triggers a reload. A non-cancel result switches on requestCode, where 3 only logs and
		// other values do nothing.
		switch (resultCode == RESULT_CANCELED ? ONLY_RETURN : requestCode) {
		case ONLY_RETURN:
			System.out.println("啥也不干");
			get_goodsinfos();
			break;
		case UPDATE_GETSORTINFOS:
			System.out.println("操作中：");
			break;
		default:
			break;
		}
	}
}
