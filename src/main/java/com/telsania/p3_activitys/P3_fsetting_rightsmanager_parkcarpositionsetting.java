/*
 * Loads one parking space's number from the server for the cpid passed in the launching intent,
 * shows it in an editable field and renders a QR code built from that cpid. Get_data runs on
 * creation, when the title is tapped and after any returning screen, and it disables the save
 * button until a load succeeds. Saving posts the edited number. On a "yes" reply it regenerates
 * the QR bitmap, writes a watermarked copy under external storage when the file name resolves
 * inside the target directory, and then reloads.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class P3_fsetting_rightsmanager_parkcarpositionsetting extends Activity {


	LinearLayout 		delthistarget_LinearLayout;
	LinearLayout 		headicon_LinearLayout;
	
	/**
	 * cpid is read once from the intent and is the only key sent in both requests.
	 */
	String headicon_url,cpid;

	private TextView                    show_Title;
	private Button                      return_backBtn;
	
	EditText carposition_number;
	

	private Button                      save_Btn;
	/**
	 * A new progress dialog is created for each save, and every outcome branch of the save request
	 * dismisses it.
	 */
	private AlertDialog						processDialog						=null;
	private AlertDialog						choiceDialog						=null;
	
	ImageView qrcode_pic;
	/**
	 * Holds the most recently generated QR bitmap, which is handed to the watermark writer after a
	 * successful save.
	 */
	Bitmap qrcode;
	/**
	 * Request codes checked in onActivityResult, where both lead to a reload.
	 */
	private final int ONLY_RETURN=0;
	private final int UPDATE_NEWPIC=1;

	GlobalData				gdata;
	String my_uid;
	boolean setqrcode=false;

	public ImageLoader imageLoader;
	DisplayImageOptions options;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p3_fsetting_rightsmanager_parkcarpositionsetting);
		//获取传递值
        cpid = this.getIntent().getExtras().getString("cpid");
		
		//初始化所有控件
		show_Title = (TextView)findViewById(R.id.show_Title);
		show_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title reloads the data from the server.
				Get_data();
			}
		});


		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sets result code 0 with an empty intent, the same result the back key produces.
				P3_fsetting_rightsmanager_parkcarpositionsetting.this.setResult(0,intent);
				P3_fsetting_rightsmanager_parkcarpositionsetting.this.finish();
			}
		});
		
		carposition_number = (EditText)findViewById(R.id.carposition_number);
		//使用软键盘回车键时，输入框不换行
	    carposition_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        // Hardware Enter key events are consumed so the field never gets a newline. Editor
	        // actions with a null event return false and get default handling.
	        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	        	return true;
	        } else {
	            return false;
	        }
	    }
	    });

	    qrcode_pic = (ImageView)findViewById(R.id.qrcode_pic);

		save_Btn=(Button)findViewById(R.id.save_Btn);
		// Stays disabled until the first Get_data reply has filled the field.
		save_Btn.setEnabled(false);
		save_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Disabled at once so a second tap cannot send a duplicate request while one is
				// running. Every branch below enables it again.
				save_Btn.setEnabled(false);
				// Only the exact empty string is rejected, so input made only of spaces is still
				// sent.
				if(carposition_number.getText().toString().equals("")){
					Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "输位号不能为空！", 1000).show();
					save_Btn.setEnabled(true);
				}else{
					
					processDialog = new AlertDialog.Builder(P3_fsetting_rightsmanager_parkcarpositionsetting.this).create();// 创建对话框
					// Since the dialog cannot be cancelled, only the request callbacks can close
					// it.
					processDialog.setCancelable(false);// 不能用“返回键”取消
					processDialog.show();

					// 以下代码即可实现自定义AlertDialog效果
					processDialog.getWindow().setContentView(R.layout.common_processdialog);
					GifView iflytekgifview = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
					iflytekgifview.setMovieResource(R.drawable.zz_waitting);
					TextView process_textview=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
					process_textview.setText("正在保存……");


					String url = "http://www.parking-service.example/zzt/p3/php/fsetting/parkinglots/save_carpositionsettinginfos.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();//创建params对象，用于传递post参数
					params.put("cpid",cpid);
					params.put("carposition_number",carposition_number.getText().toString());

					System.out.println("carposition_number:"+carposition_number.getText().toString());

					FinalHttp fh = new FinalHttp();
					fh.post(url, params, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							System.out.println("开始提交数据……");
						}

						@Override
						public void onSuccess(String t) {
							System.out.println("提交成功……");
							System.out.println(t);
							System.out.println("1111");
							JSONArray resultJason;
							try {
								// The reply must be a JSON array whose first object has
								// "result_str". Any other shape falls into the JSONException
								// branch and shows the failure toast.
								resultJason = new JSONArray(t);

								JSONObject statusJson =  resultJason.getJSONObject(0);
								String result_str = statusJson.getString("result_str");
								System.out.println("返回值："+result_str);

								if(result_str.equals("yes")){
									setqrcode=true;
										if(setqrcode){
											// The inflated layout serves as the canvas that
											// qrcodewaterprint draws the code and label text onto.
											View view = View.inflate(P3_fsetting_rightsmanager_parkcarpositionsetting.this,R.layout.common_qrcode2bitmap,null);
								        	String content=carposition_number.getText().toString();
								        	Log.e("tag", content);
								        	String type="up";
								        	//二维码内容
								        	String codeUrl="hzzzt|carposition|new|"+ cpid;
								    		Bitmap mBitmap;
								    		QR_Encode qr_e = new QR_Encode();
											// Encodes the payload as a 500 by 500 pixel bitmap.
											mBitmap =qr_e.create2DCoderBitmap(codeUrl,500,500);
								        	qrcode_pic.setImageBitmap(mBitmap);
								        	qrcode=mBitmap;
								        	String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/parkinglot/";
								        	String filename = carposition_number.getText().toString()+".jpg";
								        	// The file name comes from user input, so it is
								        	// checked before writing. For example, "../x" resolves
								        	// outside dir, and then no file is written and only
								        	// the plain success toast appears.
								        	if(isInsideDir(dir, filename)){
								    			BaseAty.qrcodewaterprint(view, qrcode, content, type,dir,filename);
								    		
								    			Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "车位信息保存成功,车位二维码生成并保存于："+dir, 1000).show();
								        	}else{
								        		Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "车位信息保存成功", 1000).show();
								        	}
                                        }
										// Reloads so that the field and the QR image show the
										// values the server now holds.
										Get_data();
										processDialog.dismiss();
										save_Btn.setEnabled(true);

								}else if(result_str.equals("no")){
									processDialog.dismiss();
									Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "保存失败！", 1000).show();
									save_Btn.setEnabled(true);
								}else if(result_str.equals("duplicate")){
									processDialog.dismiss();
									Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "车位号重复！", 1000).show();
									save_Btn.setEnabled(true);
								}else{
									processDialog.dismiss();
									Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "保存失败！", 1000).show();
									save_Btn.setEnabled(true);
								}

							} catch (JSONException e) {
								processDialog.dismiss();
								Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "保存失败！", 1000).show();
								save_Btn.setEnabled(true);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
											  String strMsg) {
							processDialog.dismiss();
							Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "保存失败！", 1000).show();
							save_Btn.setEnabled(true);

						}
					});
				}

			}
		});

		Get_data();
	}


	/**
	 * Canonicalizes both paths, which resolves ".." segments, then requires the target to start
	 * with the base path plus a separator. For example, base /s/q and file "../a.jpg" give
	 * /s/a.jpg, which is rejected. The added separator also rejects a sibling directory such as
	 * /s/qx. An IOException returns false, so nothing is written.
	 */
	private static boolean isInsideDir(String dir, String filename) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, filename).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void Get_data(){
		// Disabled while loading and enabled again only after both the field and the QR image are
		// set.
		save_Btn.setEnabled(false);
		String url = "http://www.parking-service.example/zzt/p3/php/fsetting/parkinglots/get_carpositionsettinginfos.php";
		System.out.println(url);
		System.out.println("cpid:"+cpid);

		AjaxParams params = new AjaxParams();//创建params对象，用于传递post参数
		params.put("cpid", cpid);


		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				System.out.println("开始匹配帐户密码……");
			}

			@Override
			public void onSuccess(String t) {
				System.out.println("成功到这里2");
				System.out.println(t);
				JSONArray resultJason;
				try {
					resultJason = new JSONArray(t);

					// The first object of the reply holds "carposition_number" and "cpid".
					JSONObject statusJson =  resultJason.getJSONObject(0);
					System.out.println("成功运行到这里3");
					carposition_number.setText(statusJson.getString("carposition_number"));


					//显示二维码
					String codeUrl = "hzzzt|carposition|new|"+statusJson.getString("cpid");

					System.out.println("要生成车位二维码");
					//生成车位二维码
					Bitmap mBitmap;
					QR_Encode qr_e = new QR_Encode();
					mBitmap =qr_e.create2DCoderBitmap(codeUrl,500,500);
					qrcode_pic.setImageBitmap(mBitmap);
					qrcode = mBitmap;

					save_Btn.setEnabled(true);

				} catch (JSONException e) {
				}

			}
			@Override
			public void onFailure(Throwable t, int errorNo,
								  String strMsg) {
				// After a network failure the button stays disabled. Tapping the title retries the
				// load.
				Toast.makeText(P3_fsetting_rightsmanager_parkcarpositionsetting.this, "加载失败！", 1000).show();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode是："+resultCode); 
        // A result code of 0 always maps to ONLY_RETURN, whatever the request code. For example,
        // request 1 returning 0 takes case 0. Otherwise the request code picks the case, and
        // unknown codes do nothing.
        switch(resultCode==0?0:requestCode){
        case ONLY_RETURN:
        	System.out.println("啥也不干");
        	Get_data();
        	break;
        case UPDATE_NEWPIC:
        	Get_data();
        	break;
        default:
        	break;
        	}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first, non-repeated back press and mirrors the return button's result.
		// It returns true so the system does not also handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			P3_fsetting_rightsmanager_parkcarpositionsetting.this.setResult(0,intent);
			P3_fsetting_rightsmanager_parkcarpositionsetting.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
