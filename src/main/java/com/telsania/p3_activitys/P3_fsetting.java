/*
 * Settings screen that loads the user's sharing, lock and zhiyou switches from a server, lets the
 * user flip them, and posts each change back. onCreate wires every view and listener, hides the
 * content behind a waiting panel and calls getData. getData's success callback copies the server
 * values into the five SwitchButtons, stored negated so that a flag of false means the setting is
 * on. It also shows the optional entries the user qualifies for and swaps the waiting panel for
 * the content. Each switch listener passes a type name and a "true"/"false" string to
 * Save_switchstate, whose confirmed success calls getData again, so the switches are redrawn from
 * the server after every save.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_lockzzt;
import com.telsania.common_activitys.Common_lockzztSetPasswordActivity;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;
import com.telsania.common_activitys.SwitchButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P3_fsetting extends Activity {
    private Button return_backBtn;
    private TextView show_Title;
    /**
     * contain_Layout holds the settings and waitting_Layout the loading or error panel; the code
     * always shows exactly one of the two.
     */
    private LinearLayout contain_Layout, waitting_Layout;
    private TextView waitting_text;
    private GifView zz_loading;
    LinearLayout setLockzztPw_Layout,zhiyou_Layout,publish_Layout;
    GlobalData gdata;
    String uid;
    /**
     * Becomes true once a getData response parses as a JSON array and is never reset; only the
     * position switch checks it before saving.
     */
    boolean net_work = false;
    LinearLayout newmessage_Layout, group_Layout;
    SwitchButton wiperSwitch1, wiperSwitch2, wiperSwitch3, wiperSwitch4,wiperSwitch5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_fsetting);
        gdata = (GlobalData) getApplicationContext();
        // The uid is turned into a string here because it is used both in getData's query string
        // and as the my_uid post parameter.
        uid = gdata.getuid() + "";
        return_backBtn=(Button)this.findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                P3_fsetting.this.finish();
            }
        });
        show_Title = (TextView) findViewById(R.id.show_Title);
        // Tapping the title reloads: it resets the panel to the loading animation, hides the
        // content and calls getData. The listener uses zz_loading and the other views assigned
        // below; this works because clicks can only arrive after onCreate has finished.
        show_Title.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
                getData(uid);
            }
        });
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        // Start in the loading state ("正在获取数据......", fetching data) with the content hidden until
        // getData's callback decides what to show.
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据......");
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        // The waiting panel doubles as the retry button after a failure; unlike the title it
        // leaves contain_Layout untouched, since the content is already hidden while this panel is
        // visible.
        waitting_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                getData(uid);
            }
        });
        //位置共享开关
        wiperSwitch1 = (SwitchButton) findViewById(R.id.wiperSwitch1);
        wiperSwitch1.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton wiperSwitch1, boolean state) {
                // The flag holds the inverse of the setting, matching getData's setFlage(!value),
                // so a flag of false becomes shareposition_state true.
                boolean shareposition_state;
                if (wiperSwitch1.getFlage() == true) {
                    shareposition_state = false;
                } else {
                    shareposition_state = true;
                }
                // Only this switch refuses to save before a successful getData; the other four
                // call Save_switchstate whatever net_work holds.
                if (net_work == true) {
                    //首先向数据库保存 shareposition_state,
                    //然后在重新获取 Getdata（）数据，刷新switch_state;
                    String type = "position";
                    String astate ;
                    if(shareposition_state== true){
                        Toast.makeText(P3_fsetting.this,"位置共享开",200).show();
                        astate="true";
                    }else{
                        Toast.makeText(P3_fsetting.this,"位置共享关",200).show();
                        astate="false";
                    }
                    // Sends type "position" with the string form of the new state; the server's
                    // reply, not this listener, decides what the switches show afterwards.
                    Save_switchstate(type, astate);
                } else {
                    Toast.makeText(P3_fsetting.this, "网络无法连接！", 200).show();
                }
            }
        });

        //电量共享开关
        wiperSwitch2 = (SwitchButton) findViewById(R.id.wiperSwitch2);
        // Same pattern as the position switch with type "electric", but without the net_work
        // check.
        wiperSwitch2.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton wiperSwitch2, boolean state) {
                boolean shareselectric_state;
                if (wiperSwitch2.getFlage() == true) {
                    shareselectric_state = false;
                } else {
                    shareselectric_state = true;
                }
                String type = "electric";
                String astate ;
                if(shareselectric_state== true){
                    Toast.makeText(P3_fsetting.this,"电量共享开",200).show();
                    astate="true";
                }else{
                    Toast.makeText(P3_fsetting.this,"电量共享关",200).show();
                    astate="false";
                }
                Save_switchstate(type, astate);
            }
        });
        //信号共享开关
        wiperSwitch3 = (SwitchButton) findViewById(R.id.wiperSwitch3);
        // Same pattern with type "signal"; the toast text names the signal-sharing setting.
        wiperSwitch3.setOnChangeListener(new SwitchButton.OnChangeListener() {

            @Override
            public void onChange(SwitchButton wiperSwitch3, boolean state) {
                boolean sharesingnal_state;
                if (wiperSwitch3.getFlage() == true) {
                    sharesingnal_state = false;
                } else {
                    sharesingnal_state = true;
                }
                String type = "signal";
                String astate ;
                if(sharesingnal_state== true){
                    Toast.makeText(P3_fsetting.this,"信号共享开",200).show();
                    astate="true";
                }else{
                    Toast.makeText(P3_fsetting.this,"信号共享关",200).show();
                    astate="false";
                }
                Save_switchstate(type, astate);
            }
        });
        //密码锁屏开关
        wiperSwitch4 = (SwitchButton) findViewById(R.id.wiperSwitch4);
        wiperSwitch4.setOnChangeListener(new SwitchButton.OnChangeListener() {

            @Override
            public void onChange(SwitchButton wiperSwitch4, boolean state) {
                boolean lockzzt_state;
                if (wiperSwitch4.getFlage() == true) {
                    lockzzt_state = false;
                } else {
                    lockzzt_state = true;
                }
                String type = "lock";
                String astate ;
                if(lockzzt_state== true){
                    Toast.makeText(P3_fsetting.this, "密码锁屏开", 200).show();
                    astate="true";
                    // ShareConst.ISLOCK is updated locally before the save request, so it keeps
                    // this value even if the post fails or the server does not return succeed "1".
                    ShareConst.ISLOCK=true;
                }else{
                    Toast.makeText(P3_fsetting.this, "密码锁屏关", 200).show();
                    astate="false";
                    ShareConst.ISLOCK=false;
                }
                Save_switchstate(type, astate);
            }
        });
        //知友开关
        wiperSwitch5 = (SwitchButton) findViewById(R.id.wiperSwitch5);
        // Same pattern with type "zhiyou"; the zhiyou_Layout entry below opens only while this
        // switch's flag is false.
        wiperSwitch5.setOnChangeListener(new SwitchButton.OnChangeListener() {

            @Override
            public void onChange(SwitchButton wiperSwitch5, boolean state) {
                boolean zhiyou_state;
                if (wiperSwitch5.getFlage() == true) {
                	zhiyou_state = false;
                } else {
                	zhiyou_state = true;
                }
                String type = "zhiyou";
                String astate ;
                if(zhiyou_state== true){
                    Toast.makeText(P3_fsetting.this, "知友功能开", 200).show();
                    astate="true";
                }else{
                    Toast.makeText(P3_fsetting.this, "知友功能关", 200).show();
                    astate="false";
                }
                Save_switchstate(type, astate);
            }
        });


        //设置密码监听
        setLockzztPw_Layout = (LinearLayout) findViewById(R.id.setLockzztPw_Layout);
        setLockzztPw_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean lock_state;
                if (wiperSwitch4.getFlage() == true) {
                    lock_state = false;
                } else {
                    lock_state = true;
                }
                // Opening the password screens is allowed only while the lock switch reads as on
                // (flag false); otherwise the tap does nothing.
                if (lock_state == true) {
                    Intent intent = new Intent();
                    // No stored password, either empty or the literal text "null", leads to
                    // Common_lockzztSetPasswordActivity to create one; any other value leads to
                    // Common_lockzzt.
                    if (ShareConst.My_password.equals("") || ShareConst.My_password.equals("null")) {
                        intent.setClass(P3_fsetting.this, Common_lockzztSetPasswordActivity.class);
                    } else {
                        intent.setClass(P3_fsetting.this, Common_lockzzt.class);
                    }
                    P3_fsetting.this.startActivity(intent);
                }
            }
        });
        
        //知友
        zhiyou_Layout = (LinearLayout) findViewById(R.id.zhiyou_Layout);
        // Hidden until getData sees zhiyou_qualification equal to "yes".
        zhiyou_Layout.setVisibility(View.GONE);
        zhiyou_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean test_state;
                if (wiperSwitch5.getFlage() == true) {
                	test_state = false;
                } else {
                	test_state = true;
                }
                // Opens P3_fsetting_setzhiyou with this user's uid and browse_showstyle "normal"
                // only when the zhiyou switch reads as on.
                if (test_state == true) {
                    Intent intent = new Intent();
					intent.setClass(P3_fsetting.this, P3_fsetting_setzhiyou.class);
					intent.putExtra("uid", uid);
			    	intent.putExtra("browse_showstyle", "normal");
					startActivity(intent);
                }
            	System.out.println("测试状态："+test_state);
            }
        });
        
        //免费发布
        publish_Layout = (LinearLayout) findViewById(R.id.publish_Layout);
        // Hidden until getData sees freepublish_qualification equal to "yes".
        publish_Layout.setVisibility(View.GONE);
        publish_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
				intent.setClass(P3_fsetting.this, P3_fsetting_setfreepublish.class);
				P3_fsetting.this.startActivity(intent);
            }
        });
        
        //新消息监听
        newmessage_Layout = (LinearLayout) findViewById(R.id.newmessage_Layout);
        newmessage_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(P3_fsetting.this, P3_fsetting_setnewmessage.class);
				P3_fsetting.this.startActivity(intent);
            }
        });

        //群组 操作集合
        group_Layout = (LinearLayout) findViewById(R.id.group_Layout);
        // Hidden at first and made visible on every successful getData parse, with no
        // qualification check.
        group_Layout.setVisibility(View.GONE);
        group_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
				intent.setClass(P3_fsetting.this, P3_fsetting_myoperationlists.class);
				P3_fsetting.this.startActivity(intent);
            }
        });
        // First load; every view and listener above must be set up before this, because the
        // callback writes to all of them.
        getData(uid);
    }
    public void IF_NEWWORK(boolean dir)
    {
    	wiperSwitch1.setFlage(true);
    }
    //获取基本信息，开关状态等
    public void getData(String uid) {
        // The uid goes straight into the query string; the response is expected to be a JSON array
        // whose first object carries the switch values and qualification flags.
        String url = "https://www.location-app.example/zzt/p3/php/fsetting/get_righsinfos.php?uid=" + uid;
        System.out.println(url);
        FinalHttp fh = new FinalHttp();
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("开始");
            }
            @Override
            public void onSuccess(String t) {
                //分析数据，
                System.out.println("正确");
                try {
                    // Throws JSONException, handled below, if the body is not a JSON array, the
                    // array is empty, or any key read below is missing or has the wrong type.
                    JSONObject statusJson = new JSONArray(t).getJSONObject(0);
                    // Set as soon as the body parses as an array, before the fields are read, so a
                    // response missing a later key still leaves net_work true.
                    net_work = true;
                    String share_position = statusJson.getString("share_position");
                    System.out.println("取STRING类型："+share_position);
                    System.out.println("取boolean类型电量："+statusJson.getBoolean("screenlock_zzt"));
                    // org.json getBoolean accepts a JSON boolean or the strings "true" and "false"
                    // in any case. Each value is negated before being stored: a server value of
                    // true becomes flag false, which the listeners read back as on.
                    wiperSwitch1.setFlage(!statusJson.getBoolean("share_position"));
                    wiperSwitch2.setFlage(!statusJson.getBoolean("share_electric"));
                    wiperSwitch3.setFlage(!statusJson.getBoolean("share_signal"));
                    wiperSwitch4.setFlage(!statusJson.getBoolean("screenlock_zzt"));
                    wiperSwitch5.setFlage(!statusJson.getBoolean("zhiyou_open"));
                    String user_type=statusJson.getString("user_type");
                    System.out.println("会员类型:"+user_type);
                    // Only the exact string "yes" shows the entry; any other value hides it again,
                    // so a refresh can also remove an entry shown earlier.
                    if(statusJson.getString("zhiyou_qualification").equals("yes")){
                    	zhiyou_Layout.setVisibility(View.VISIBLE);
                    }else{
                    	zhiyou_Layout.setVisibility(View.GONE);
                    }
                    if(statusJson.getString("freepublish_qualification").equals("yes")){
                    	publish_Layout.setVisibility(View.VISIBLE);
                    }else{
                    	publish_Layout.setVisibility(View.GONE);
                    }
                    group_Layout.setVisibility(View.VISIBLE);
                    // Content is revealed only after every field has been read; a JSONException
                    // above skips these lines and leaves the waiting panel up.
                    contain_Layout.setVisibility(View.VISIBLE);
                    waitting_Layout.setVisibility(View.GONE);
                } catch (JSONException e) {
                	// A malformed reply is shown the same way as a network failure: failure
                	// animation and "获取数据失败,点击再次尝试" (fetch failed, tap to retry), made tappable by
                	// the waitting_Layout listener.
                	zz_loading.setMovieResource(R.drawable.zz_failure);
                    waitting_text.setText("获取数据失败,点击再次尝试");
                    contain_Layout.setVisibility(View.GONE);
                    waitting_Layout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	// Network or HTTP failure leaves the content hidden and the retry prompt on the
            	// waiting panel.
            	zz_loading.setMovieResource(R.drawable.zz_failure);
                waitting_text.setText("获取数据失败,点击再次尝试");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
            }
        });
    }

    //发送更新设置信息的请求；
    public void Save_switchstate(final String type, final String astate) {
        // Posts one setting at a time; type is one of "position", "electric", "signal", "lock" or
        // "zhiyou", and astate is "true" or "false".
        String url = "https://www.location-app.example/zzt/p3/php/fsetting/Save_fsettingSwitch.php";
        System.out.println(url);
        AjaxParams params = new AjaxParams();
        params.put("my_uid", uid);
        params.put("type", type);
        params.put("astate", astate);
        System.out.println("参数my_uid:" + uid);
        System.out.println("参数type:" + type);
        System.out.println("参数state:" + astate);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                System.out.println("即将开始保存程序");
            }

            @Override
            public void onSuccess(String t) {
                System.out.println("提交成功……");
                System.out.println(t);
                System.out.println("1111");
                try {
                    // The reply is read as a JSON array whose first object has a "succeed" field.
                    JSONObject statusJson = new JSONArray(t).getJSONObject(0);
                    String succeed = statusJson.getString("succeed");
                    Log.e("Json ", statusJson.toString());
                    // Only succeed equal to "1" triggers a refresh: getData redraws all switches
                    // from the server and BaseAty.checkuser_infos is called with the same uid. Any
                    // other value, or a reply that fails to parse, leaves the switches as the user
                    // set them.
                    if (succeed.equals("1")) {
                        //再次获取用户基本信息……
                        getData(uid);
                        //调用覆盖用户基本信息checkuser_infos使用；
                        BaseAty.checkuser_infos(uid);
                    }
                } catch (JSONException localJSONException) {
                }

            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Starts a background thread that sleeps for five seconds and then ends; nothing
                // in this callback touches the views, so the switch keeps the state the user gave
                // it.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(5000L);
                        } catch (InterruptedException localInterruptedException) {
                            localInterruptedException.printStackTrace();
                        }
                    }
                }.start();


            }

        });
    }
}
