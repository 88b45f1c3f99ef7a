/*
 * Shows one pending sign-in passed in by the launching activity and, on a single button press,
 * posts it to the server together with the current coordinates and address. The aid, gmid and
 * display texts come from intent extras, while the location is read from ShareConst at click time.
 * On a "yes" reply the aid is removed from the shared GlobalData.autographlist, result code 400
 * carrying the aid is set and the activity finishes. Any other reply, a JSON error or a network
 * failure re-enables the button for another try. Neither the back key nor a touch outside closes
 * the screen.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.telsania.R;
import com.telsania.p4_activitys.P4_btn4601;

import java.util.Iterator;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_receiveautograph extends Activity{
	//全局定义的参数
		GlobalData gdata;
		private SharedPreferences shared;
		private SharedPreferences.Editor editor;
		private TextView logout_Btn;
		private Button return_backBtn;
		Bundle bundle = new Bundle();
		Button autograph_Btn;
		String aid;
		private TextView autograph_addtime,group_name,autograph_times;
		String gmid;
		//百度定位
		private LocationClient mLocationClient;
		public P4_btn4601.MyLocationListener mMyLocationListener;
		//全局定义的参数
		double latitude;
		double longitude;
		private AlertDialog processDialog = null;
		private volatile boolean isFristLocation = true;//是否第一次定位
		//定义需要的全局参数
		GeoCoder mSearch = null;
		String now_lng="";
		String now_lat="";
		String now_address="";

		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			this.setContentView (R.layout.common_receiveautograph);
			//接受从activity传的值
			Intent intent = getIntent();
			// Both ids are sent as request parameters; if an extra is absent, getStringExtra gives
			// null.
			gmid=intent.getStringExtra("gmid");
			aid=intent.getStringExtra("aid");
			String autographaddtime=intent.getStringExtra("autographaddtime");
			String groupname=intent.getStringExtra("groupname");
			String autographtimes=intent.getStringExtra("autographtimes");
			
			autograph_addtime = (TextView) this.findViewById(R.id.autograph_addtime);
			group_name = (TextView) this.findViewById(R.id.group_name);
			autograph_times = (TextView) this.findViewById(R.id.autograph_times);
			// Keeps the dialog-style window open when the user taps outside it.
			this.setFinishOnTouchOutside(false);
			//显示从上一个界面传过来的数据
			autograph_addtime.setText(autographaddtime);
			group_name.setText(groupname);
			autograph_times.setText(autographtimes);
			
			//签到按钮的触发事件
			autograph_Btn=(Button)this.findViewById(R.id.autograph_Btn);
			autograph_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Disabling the button first stops a second tap from starting a parallel
					// request. Every failure path below turns it back on, and the success path
					// finishes the activity instead.
					autograph_Btn.setEnabled(false);//先禁止按钮，防止频繁点击
					
					// The location is sampled when the button is pressed, not in onCreate, so the
					// latest values held in ShareConst are sent. Appending "" turns the numbers
					// into strings.
					now_lng=ShareConst.CURRENT_LNG+"";
					now_lat=ShareConst.CURRENT_LAT+"";
					now_address=ShareConst.CURRENT_ADDRESS;
					final String url = "http://www.service-host.example/app/common/autograph_phps/autograph_now.php";
					System.out.println(url);
					AjaxParams params = new AjaxParams();//设置请求参数
					params.put("aid", aid);
					params.put("gmid", gmid);
					params.put("now_lng", now_lng);
					params.put("now_lat", now_lat);
					params.put("now_address",now_address);
					System.out.println("aid:"+aid);
					System.out.println("gmid:"+gmid);
					 
					FinalHttp fh = new FinalHttp();
					
					fh.post(url,params,new AjaxCallBack<String>() {
						
						@Override
						public void onStart()
						{
							System.out.println("开始匹配帐户密码……");
						}
						
						@Override

						public void onSuccess(String t)
						{
							
                            System.out.println("成功到这里2");
							System.out.println(t);//这里是服务器返回的数据
							try
							{
								// The reply must be a JSON array whose first element holds
								// res_str. An empty array or non-JSON text throws JSONException
								// and ends in the catch below.
								JSONObject jsonObject = new JSONArray(t).getJSONObject(0);
								System.out.println("成功运行到这里3");
								System.out.println("签到结果："+jsonObject.getString("res_str"));
								
								
								//下面判断申请结果
								if(jsonObject.getString("res_str").equals("yes")){
									
									//从签到队列中移除该aid
									Iterator iter= GlobalData.autographlist.iterator();
									while(iter.hasNext()){
										if(iter.next().equals(aid)){
											iter.remove();
											break;
										}
									}
									//成功之后弹出提示框
									Toast.makeText(Common_receiveautograph.this, "签到成功！", 1000).show();
									
									//把签到成功的aid传回
									Intent data = new Intent();
									data.putExtra("aid",aid);
									// The caller reads result code 400 and the aid extra to learn
									// which sign-in succeeded.
									setResult(400,data);
									
									//签到成功提示之后关闭该activity
									finish();
								
								}else{//如果返回不是yes，也就是其他几种结果，就提示申请失败
									Toast.makeText(Common_receiveautograph.this, "签到失败！", 1000).show();
									autograph_Btn.setEnabled(true);//如果签到失败然把按钮重新打开
								}
							
							}
							catch (JSONException e1)
							{
								
								//显示消息弹出框
								Toast.makeText(Common_receiveautograph.this, "签到失败！", 1000).show();
								autograph_Btn.setEnabled(true);//如果签到失败然把按钮重新打开
							}
							
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg)
						{
							Toast.makeText(Common_receiveautograph.this, "签到失败！", 1000).show();
							autograph_Btn.setEnabled(true);//如果签到失败然把按钮重新打开
						}});

					
				}});
		
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			//屏蔽返回、菜单和主页键
			if (keyCode == event.KEYCODE_BACK||keyCode==event.KEYCODE_MENU||keyCode==event.KEYCODE_HOME) {
				// Returning true consumes the key, so the default back handling that would close
				// the activity never runs.
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
	
}
