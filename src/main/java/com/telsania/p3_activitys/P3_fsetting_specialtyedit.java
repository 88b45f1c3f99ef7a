/*
 * Shows one product record for editing: onCreate wires the views and calls get_specialtysinfos,
 * which fetches the record by sid and fills the text fields, and save_infos posts the edited
 * fields back. Throughout, either the waiting layout or the content scroll view is visible, never
 * both. The update_lng and update_lat strings are shared state: they are seeded from ShareConst,
 * replaced by the server values on each load and by the map picker result, and sent unchanged on
 * save. The picture list and map picker are launched for a result, and onActivityResult either
 * reloads the record or applies the picked location.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;
import com.telsania.p4_activitys.P4_btn29showdetail;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting_specialtyedit extends Activity{
	
	/**
	 * Holds the dialog most recently built by show_successmsg or show_wrongmsg; the background
	 * thread started there dismisses whatever this field refers to about one second later.
	 */
	private AlertDialog processDialog = null;
	/**
	 * Request codes for startActivityForResult. ONLY_RETURN is 0, the same value as
	 * Activity.RESULT_CANCELED, so onActivityResult also compares resultCode against it to detect
	 * a cancelled return.
	 */
	private final int ONLY_RETURN = 0,UPDATE_NEWPIC=1,UPDATE_GETLNGANDLAT=2,UPDATE_GETSORTINFOS=3;
	
	GlobalData gdata;
	private GifView zz_loading;
	String my_uid="0";
	String sid = "";
	
	/**
	 * Coordinates kept as strings because they are only shown and posted, never computed with.
	 */
	String update_lng="",update_lat="";

	private ScrollView contain_Layout;
	private ImageView browse_Btn;
	private TextView waitting_text,show_Title;
	private Button return_backBtn,save_Btn;
	private LinearLayout waitting_Layout;

	private LinearLayout specialtyicon_LinearLayout;
	EditText specialty_name;
	EditText specialty_title;
	EditText specialty_inprice;
	EditText specialty_saleprice;
	EditText specialty_salepricenum;
	EditText specialty_salepriceunit;
	EditText specialty_remark;
	EditText specialty_supplyer;
	EditText specialty_supplyercontacter;
	EditText specialty_supplyerphone;
	EditText update_address;
	private TextView update_timestr;
	private ImageView specialty_icon;

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	
	
	/*
	 * 初始化函数
	 * sid:商品sid
	 * ONLY_RETURN：单纯的返回操作状态
	 * UPDATE_GETLNGANDLAT:调用地图选择位置获取经纬度与地址的状态
	 **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_fsetting_specialtyedit);
        
        // getExtras() is used without a null check, so the launching intent must carry a bundle
        // containing "sid", or this line throws.
        sid=this.getIntent().getExtras().getString("sid");
        
        // The cast requires the application class to be GlobalData; the uid is turned into a
        // string because it is posted as a form value.
        gdata = (GlobalData)getApplicationContext(); 
        my_uid= gdata.getuid()+"";
        double longitude=ShareConst.CURRENT_LNG;
        double latitude = ShareConst.CURRENT_LAT;
        String currentcity=ShareConst.CURRENT_ADDRESS;
        
        
        contain_Layout=(ScrollView)findViewById(R.id.contain_Layout);
        
        zz_loading =(GifView)findViewById(R.id.zz_loading);
        waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
        waitting_text=(TextView)findViewById(R.id.waitting_text);
        
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据……");
        // The content stays hidden until a load succeeds, so the user never edits empty fields.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // Tapping the waiting area retries the load after a failure. The layout is already visible
        // at that point, so only the animation and text are reset.
        waitting_Layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				get_specialtysinfos();
			}
        });       
        
        save_Btn=(Button)findViewById(R.id.save_Btn);
        save_Btn.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				save_infos();	
			}
		});
        
        show_Title=(TextView)findViewById(R.id.show_Title);
        
        // Tapping the title reloads from the server; a successful load overwrites every field, so
        // unsaved edits are lost.
        show_Title.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据……");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				get_specialtysinfos();
			}
		});

        return_backBtn=(Button)findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // The preview opens the detail screen for the same sid without expecting a result, so
        // nothing is reloaded on return.
        browse_Btn=(ImageView)findViewById(R.id.browse_Btn);
        browse_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent=new Intent();
			    intent.setClass(P3_fsetting_specialtyedit.this,P4_btn29showdetail.class);
			    Bundle bundle = new Bundle();
                bundle.putString("sid",sid);
                intent.putExtras(bundle);
			    startActivity(intent);
			}
		});
        
        
        specialtyicon_LinearLayout=(LinearLayout)findViewById(R.id.specialtyicon_LinearLayout);
        // The picture list is opened with ONLY_RETURN, so onActivityResult reloads the record (and
        // thus the icon) whatever result comes back.
        specialtyicon_LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {   
			    Intent intent = new Intent();
                intent.setClass(P3_fsetting_specialtyedit.this,P3_fsetting_specialtypictureslist.class);
                intent.putExtra("sid",sid);
                startActivityForResult(intent,ONLY_RETURN);
			}
		});	
        
        //以下是将图片加载进imageview
        imageLoader= ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // One placeholder image covers loading, an empty URI and failure; caching in memory and on
        // disc avoids refetching the icon on each reload.
        options = new DisplayImageOptions.Builder()
				    .showImageOnLoading(R.drawable.zzt_gridcommononfail) // resource or drawable
				    .showImageForEmptyUri(R.drawable.zzt_gridcommononfail) // resource or drawable
				    .showImageOnFail(R.drawable.zzt_gridcommononfail) // resource or drawable
				    .cacheInMemory(true)
				    .cacheOnDisc(true)
				    .considerExifParams(true)
				    .build();    
        
        specialty_icon=(ImageView)findViewById(R.id.specialty_icon);
        specialty_name=(EditText)findViewById(R.id.specialty_name);
	    specialty_title=(EditText)findViewById(R.id.specialty_title);
	    specialty_inprice=(EditText)findViewById(R.id.specialty_inprice);
	    specialty_saleprice=(EditText)findViewById(R.id.specialty_saleprice);
	    specialty_salepricenum=(EditText)findViewById(R.id.specialty_salepricenum);
	    specialty_salepriceunit=(EditText)findViewById(R.id.specialty_salepriceunit);
	    specialty_remark=(EditText)findViewById(R.id.specialty_remark);
	    specialty_supplyer=(EditText)findViewById(R.id.specialty_supplyer);
	    specialty_supplyercontacter=(EditText)findViewById(R.id.specialty_supplyercontacter);
	    specialty_supplyerphone=(EditText)findViewById(R.id.specialty_supplyerphone);
	    update_address=(EditText)findViewById(R.id.update_address);
	    // Tapping the address opens the map picker; the picked lng, lat and address come back
	    // through onActivityResult under UPDATE_GETLNGANDLAT.
	    update_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
                  intent.setClass(P3_fsetting_specialtyedit.this,Common_getpositionmap.class);
                  startActivityForResult(intent,UPDATE_GETLNGANDLAT);
			}
		});
	    // These defaults matter only if the load fails; a successful load replaces them with the
	    // stored coordinates.
	    update_lng=longitude+"";
	    update_lat=latitude+"";
	    update_timestr=(TextView)findViewById(R.id.update_timestr);
					
	    get_specialtysinfos();
        
    }

	//自定义函数：获取商品基本信息
	private void get_specialtysinfos() {
		// sid is appended to the query string as it stands, without URL encoding.
		String url="http://www.app-server.example/zzt/p3/myfsettings/specialtys/php/get_specialtysinfos.php?sid="+sid;
		System.out.println(url);
		FinalHttp fh = new FinalHttp();
		System.out.println("正在获取信息");
		fh.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String t) {
				System.out.println("正在尝试");
			    System.out.println(t);
				try {
					// The response must be a JSON array whose first object holds every field.
					// getString throws JSONException for a missing key, so fields set before that
					// key keep their new text while the failure screen is shown.
					JSONArray jsonarray = new JSONArray(t);

					JSONObject statusJson = jsonarray.getJSONObject(0);
					System.out.println("获取知友信息成功2");		    
				    specialty_name. setText(statusJson.getString("specialty_name"));
				    specialty_title.setText(statusJson.getString("specialty_title"));
					specialty_inprice.setText(statusJson.getString("specialty_inprice"));
					specialty_saleprice.setText(statusJson.getString("specialty_saleprice"));
					specialty_salepricenum.setText(statusJson.getString("specialty_salepricenum"));
					specialty_salepriceunit.setText(statusJson.getString("specialty_salepriceunit"));
					specialty_remark.setText(statusJson.getString("specialty_remark"));
					specialty_supplyer.setText(statusJson.getString("specialty_supplyer"));
					specialty_supplyercontacter.setText(statusJson.getString("specialty_supplyercontacter"));
					specialty_supplyerphone.setText(statusJson.getString("specialty_supplyerphone"));
					update_address.setText(statusJson.getString("update_address"));
					// The server coordinates overwrite both the ShareConst defaults and any
					// earlier map pick.
					update_lng=statusJson.getString("update_lng");
					update_lat=statusJson.getString("update_lat");
					update_timestr.setText(statusJson.getString("update_timestr"));
					
					//再显示图片
					String picurl="http://www.app-server.example/zzt/"+statusJson.getString("specialty_jpg");		
					imageLoader.displayImage(picurl,specialty_icon,options);
					
					// The content is revealed only after every field has parsed.
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					// The failure state shows the tap-to-retry text, which the waitting_Layout
					// click handler acts on.
					zz_loading.setMovieResource(R.drawable.zz_failure);
				    waitting_text.setText("获取数据失败,点击再次尝试");
				    contain_Layout.setVisibility(View.GONE);
					waitting_Layout.setVisibility(View.VISIBLE);
				}
			}
			
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				zz_loading.setMovieResource(R.drawable.zz_failure);
			    waitting_text.setText("获取数据失败,点击再次尝试");
			    contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
			}
		});
	}
	

	//自定义函数：保存信息
	private void save_infos() {
		// Save stays disabled until one of the callbacks below re-enables it, so repeated taps
		// cannot post the same edit twice.
		save_Btn.setEnabled(false);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在保存数据……");
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);
		String url="http://www.app-server.example/zzt/p3/myfsettings/specialtys/php/update_specialtysinfos.php";
		System.out.println(url);
		// Every field is posted as the raw text of its EditText; the price and quantity fields are
		// not validated here.
		AjaxParams params = new AjaxParams();
		params.put("uid",my_uid);
		params.put("sid",sid);
		params.put("specialty_name",specialty_name.getText().toString());
		params.put("specialty_title", specialty_title.getText().toString());
		params.put("specialty_inprice", specialty_inprice.getText().toString());
		params.put("specialty_saleprice", specialty_saleprice.getText().toString());
		params.put("specialty_salepricenum", specialty_salepricenum.getText().toString());
		params.put("specialty_salepriceunit", specialty_salepriceunit.getText().toString());
		params.put("specialty_remark", specialty_remark.getText().toString());
		params.put("specialty_supplyer", specialty_supplyer.getText().toString());
		params.put("specialty_supplyercontacter", specialty_supplyercontacter.getText().toString());
		params.put("specialty_supplyerphone", specialty_supplyerphone.getText().toString());
		params.put("update_address",update_address.getText().toString());
		params.put("update_lng", update_lng);
		params.put("update_lat", update_lat);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			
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
					// Success is signalled by res_str equal to "yes" in the first object of a JSON
					// array; any other value counts as failure.
					JSONArray jsonarray = new JSONArray(t);
					JSONObject statusJson = jsonarray.getJSONObject(0);
					String res_str = statusJson.getString("res_str");
					Log.e("Json ", statusJson.toString());
					if (res_str.equals("yes")) {
						// The reload starts asynchronously while the lines below show the content
						// at once; its results replace the fields with the stored values when they
						// arrive.
						get_specialtysinfos();
						show_successmsg("保存数据成功!");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
						
					} else {
						show_wrongmsg("保存信息失败!");
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
						save_Btn.setEnabled(true);
					}	
					
				
				} catch (JSONException e) {
					// A response that cannot be parsed is reported like a refused save. Every path
					// re-enables save and returns to the content view.
					show_wrongmsg("保存信息失败!");
					contain_Layout.setVisibility(View.VISIBLE);
					waitting_Layout.setVisibility(View.GONE);
					save_Btn.setEnabled(true);
				}
			}
			
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				show_wrongmsg("保存信息失败!");
				contain_Layout.setVisibility(View.VISIBLE);
				waitting_Layout.setVisibility(View.GONE);
				save_Btn.setEnabled(true);
			}
		});
	}



	


	//-------------------------------自定义AlertDialog
	private void show_successmsg(String show_msg){
        // The dialog cannot be cancelled by the user. The custom layout is set on the window after
        // show(), and its views are then looked up through that window.
        processDialog = new AlertDialog.Builder(this).create();
        processDialog.setCancelable(false);
        processDialog.show();
        processDialog.getWindow().setContentView(R.layout.common_processdialog);
        GifView    process_GIF     = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
        TextView    processtext_TV     = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
        process_GIF.setMovieResource(R.drawable.zz_right);
        processtext_TV.setText(show_msg);
        // A separate thread sleeps 1000 ms and then dismisses the dialog, so the message closes on
        // its own without blocking the UI thread.
        new Thread(){  
            public void run() {  
                try{  
                    // 暂停1000ms  
                    Thread.sleep(1000);  
                }catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
                processDialog.dismiss();
            }
        }.start();
    }
	/**
	 * Same flow as show_successmsg, but with the failure image.
	 */
	private void show_wrongmsg(String show_msg){
        processDialog = new AlertDialog.Builder(this).create();
        processDialog.setCancelable(false);
        processDialog.show();
        processDialog.getWindow().setContentView(R.layout.common_processdialog);
        GifView    process_GIF     = (GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
        TextView    processtext_TV     = (TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
        process_GIF.setMovieResource(R.drawable.zz_wrong);
        processtext_TV.setText(show_msg);
        new Thread(){  
            public void run() {  
                try{  
                    Thread.sleep(1000);  
                }catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
                processDialog.dismiss();
            }
        }.start();
    }
	
	
	
	//------------------------------接收从其他activity返回的新的状态

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	System.out.println("resultCode是："+resultCode);
    	// A result code of 0 is a cancelled return. A cancelled map pick returns early, keeping
    	// the current address and coordinates; any other cancelled request is treated as
    	// ONLY_RETURN. For example, a map pick that returns RESULT_OK (-1) keeps requestCode 2 and
    	// reaches the location case below.
    	if(resultCode==ONLY_RETURN){//返回被取消时：地图选择取消则保留当前编辑，其余按单纯返回处理
    		if(requestCode==UPDATE_GETLNGANDLAT){
    			return;
    		}
    		requestCode=ONLY_RETURN;
        }
    	switch (requestCode) {
		case ONLY_RETURN://单纯返回：重新加载商品信息
			System.out.println("啥也不干");
			// Reloading replaces any unsaved edits with the stored record.
			get_specialtysinfos();
			break;
		case UPDATE_GETLNGANDLAT://更新地址信息
			System.out.println("操作中：");
			// The picker must return an intent whose extras hold "lng", "lat" and "address" as
			// strings; these are posted on the next save.
			update_lng= data.getExtras().getString("lng");
			update_lat = data.getExtras().getString("lat");
			update_address.setText(data.getExtras().getString("address"));
			break;
		// No handling is attached to this code here.
		case UPDATE_GETSORTINFOS:
			System.out.println("操作中：");
			break;
		default:
			break;
		}
    		
	
    }

}
