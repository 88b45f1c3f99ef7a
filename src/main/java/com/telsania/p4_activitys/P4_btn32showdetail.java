/*
 * Shows a record that the caller passes in through intent extras, asks a server whether an order
 * can be created for it, and then lets the user either create that order or open an existing one.
 * onCreate copies the extras into string fields, fills the fixed text views and calls get_infos.
 * The get_infos callback fills the fee and time views and chooses whether the submit button or the
 * message view is shown. add_neworder sends the fee texts that get_infos wrote, so it depends on a
 * successful fetch having run first. Every screen opened from here uses request code ONLY_RETURN,
 * and coming back from any of them triggers a refetch.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P4_btn32showdetail extends Activity {
 private LinearLayout contain_Layout,waitting_Layout;
 private GifView zz_loading;
 private TextView  waitting_text;
 GlobalData gdata;
 String uid;
 LinearLayout nopay_LinearLayout;
 private Button submit_Btn,return_backBtn;
 private TextView show_Title;
 private AlertDialog processDialog = null,choiceDialog = null;
 /**
  * Serves both as the result code this screen returns and as the request code for every screen it
  * starts; onActivityResult relies on both uses.
  */
 private final int ONLY_RETURN=0;
 private TextView msg_TV;
 /**
  * Assigned only when the server reports that no new order can be made; the message view's click
  * handler reads it to open the existing entry.
  */
 String this_id;
 @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.p4_btn32showdetail);
   gdata=(GlobalData)getApplicationContext();
   // Stored as text; the submit handler treats "0" as not logged in, alongside the global login
   // flag.
   uid = gdata.getuid()+"";
   Bundle  bundle   = getIntent().getExtras(); 
   car_number=bundle.getString("car_number");
   car_autonumber=bundle.getString("car_autonumber");
   car_selfnumber=bundle.getString("car_selfnumber");
   wz_wztime=bundle.getString("wz_wztime");
   wz_desc=bundle.getString("wz_desc");
   wz_finemoney=bundle.getString("wz_finemoney");
   wz_scorededucting=bundle.getString("wz_scorededucting");
   wz_addtime=bundle.getString("wz_addtime");
   zz_loading=(GifView)findViewById(R.id.zz_loading);
   contain_Layout=(LinearLayout)findViewById(R.id.contain_Layout);
   waitting_Layout=(LinearLayout)findViewById(R.id.waitting_Layout);
   waitting_text=(TextView)findViewById(R.id.waitting_text);
   zz_loading.setMovieResource(R.drawable.zz_waitting);
   waitting_text.setText("正在获取数据......");
   // Content stays hidden and the loading panel visible until a fetch succeeds and every view has
   // been filled.
   contain_Layout.setVisibility(View.GONE);
   waitting_Layout.setVisibility(View.VISIBLE);
   // Tapping the loading panel retries the fetch. The animation and text are reset first because a
   // failed fetch leaves the failure image and message in place.
   waitting_Layout.setOnClickListener(new View.OnClickListener() {                   
    public void onClick(View v) {
     zz_loading.setMovieResource(R.drawable.zz_waitting);
     waitting_text.setText("正在获取数据......");
     get_infos(list_id);
  
    }
   });
   //返回键
   return_backBtn=(Button)findViewById(R.id.return_backBtn);
   return_backBtn.setOnClickListener(new View.OnClickListener() {                    
    public void onClick(View v) {
     Intent  mIntent = new  Intent();   
     setResult(ONLY_RETURN,  mIntent);  
     finish();
    }
   });
   //标题
   show_Title=(TextView)findViewById(R.id.show_Title);
   // Tapping the title also forces a refetch.
   show_Title.setOnClickListener(new View.OnClickListener() {                   
    public void onClick(View v) {
     get_infos(list_id);
  
    }
   });
   nopay_LinearLayout=(LinearLayout)findViewById(R.id.nopay_LinearLayout);
   msg_TV=(TextView)findViewById(R.id.msg_TV);
   msg_TV.setVisibility(View.GONE);
   msg_TV.setOnClickListener(new View.OnClickListener() {                    
    public void onClick(View v) {
     // Treats both the literal text "null" and an empty string as having no id.
     if(this_id.equals("null")||this_id.equals("")){
      Toast.makeText(P4_btn32showdetail.this, "ID号为空！", 1000).show();
     }else{
      Intent i=new Intent();
      i.putExtra("list_id", this_id);
      i.setClass(P4_btn32showdetail.this, P4_btn32mylistdetail.class);
      startActivityForResult(i, ONLY_RETURN);
     }
    }
   });

   submit_Btn=(Button)findViewById(R.id.submit_Btn);
   // Hidden until the server answers with order_yes set to "yes".
   submit_Btn.setVisibility(View.GONE);
   submit_Btn.setOnClickListener(new View.OnClickListener() {                    
    public void onClick(View v) {
     // Orders are only posted for a logged-in user with a non-zero uid.
     if(!gdata.getIflogin()||uid.equals("0")){
      //显示要登录
      Toast.makeText(P4_btn32showdetail.this, "你还没有登录！", 1000).show();
     }else{
      //添加订单
      add_neworder();
     }
   
    }
   });
   
   carwz_number=(TextView)findViewById(R.id.carwz_number);
   carwz_autonumber=(TextView)findViewById(R.id.carwz_autonumber);
   carwz_selfnumber=(TextView)findViewById(R.id.carwz_selfnumber);
   carwz_wztime=(TextView)findViewById(R.id.carwz_wztime);
   carwz_desc=(TextView)findViewById(R.id.carwz_desc);
   carwz_finemoney=(TextView)findViewById(R.id.carwz_finemoney);
   carwz_scorededucting=(TextView)findViewById(R.id.carwz_scorededucting);
   carwz_totalmoney=(TextView)findViewById(R.id.carwz_totalmoney);
   carwz_servicemoney=(TextView)findViewById(R.id.carwz_servicemoney);
   carwz_addtime=(TextView)findViewById(R.id.carwz_addtime);
   carwz_paytime=(TextView)findViewById(R.id.carwz_paytime);
   carwz_number.setText(car_number);
   carwz_autonumber.setText(car_autonumber);
   carwz_selfnumber.setText(car_selfnumber);
   carwz_wztime.setText(wz_wztime);
   carwz_desc.setText(wz_desc);
   carwz_finemoney.setText(wz_finemoney);
   carwz_scorededucting.setText(wz_scorededucting);
   get_infos(list_id);
   
  }
 private TextView carwz_number;
 private TextView carwz_autonumber;
 private TextView carwz_selfnumber;
 private TextView carwz_wztime;
 private TextView carwz_desc;
 private TextView carwz_finemoney;
 private TextView carwz_scorededucting;
 private TextView carwz_totalmoney;
 private TextView carwz_servicemoney;
 private TextView carwz_addtime;
 private TextView carwz_paytime; 
 
 /**
  * Filled from the intent extras in onCreate; get_infos and add_neworder send these values to the
  * server.
  */
 String list_id,car_number,car_autonumber,car_selfnumber,
 wz_wztime,wz_desc,wz_finemoney,wz_scorededucting,wz_addtime;
  /**
   * Posts uid and the four car and time fields to the server. The reply decides which controls
   * appear, and the callbacks switch between the content and the loading panel.
   */
  private void get_infos(String rid){
    String urlStr = "http://www.carservice.example/app/p4/btn3/p4_btn32/php/get_btn32showdetailinfos.php";
    System.out.println(urlStr);
    AjaxParams params = new AjaxParams();
   
    params.put("uid", uid);
    params.put("carwz_number",car_number);
    params.put("carwz_autonumber", car_autonumber);
    params.put("carwz_selfnumber", car_selfnumber);
    params.put("carwz_wztime", wz_wztime);
 
    FinalHttp fh = new FinalHttp();   
    fh.post(urlStr, params, new AjaxCallBack<String>() {
     
     @Override
     public void onStart() {
      System.out.println("开始匹配帐户密码……");
     }
     @Override
     public void onSuccess(String t) {
      System.out.println("正在尝试");
      System.out.println(t);
     
      try {
       // Expects a JSON array whose first object holds order_yes, carwz_addtime and carwz_paytime,
       // plus msg_TV and this_id when no order is allowed. A missing key or bad JSON throws
       // JSONException and ends in the failure panel.
       JSONArray jsonArray=new JSONArray(t);
       JSONObject statusJson = jsonArray.getJSONObject(0);
       
       System.out.println("获取版本信息成功");
       // The service fee is the deducted score times 150, worked out locally from the extras
       // rather than taken from the reply. For example, a score of 3 gives 450.
       carwz_servicemoney.setText((Integer.parseInt(wz_scorededucting)*150)+"");
       // The total is the fine plus that service fee. A fine of 200 with a score of 3 gives 200 +
       // 450 = 650.
       carwz_totalmoney.setText((Integer.parseInt(wz_finemoney)+Integer.parseInt(wz_scorededucting)*150)+"");
       
        // Only the exact text "yes" shows the submit button; any other value shows the server's
        // message and stores the returned id.
        if(statusJson.getString("order_yes").equals("yes")){
         submit_Btn.setVisibility(View.VISIBLE);
         msg_TV.setVisibility(View.GONE);
        }else{
         submit_Btn.setVisibility(View.GONE);
         msg_TV.setVisibility(View.VISIBLE);
         msg_TV.setText(statusJson.getString("msg_TV"));
         this_id=statusJson.getString("this_id");
         System.out.println("反回的ID号:"+this_id);
        }
        
        carwz_addtime.setText(statusJson.getString("carwz_addtime"));
        carwz_paytime.setText(statusJson.getString("carwz_paytime"));
        
        
         // Reached only after every view above has been set, so a parse error never reveals
         // half-filled content.
         contain_Layout.setVisibility(View.VISIBLE);
         waitting_Layout.setVisibility(View.GONE);
      } catch (JSONException e) {
       // A malformed reply is handled the same way as a network failure: the failure image appears
       // and a tap on the panel retries.
       zz_loading.setMovieResource(R.drawable.zz_failure);
       waitting_text.setText("获取数据失败,点击再次尝试");
       contain_Layout.setVisibility(View.GONE);
       waitting_Layout.setVisibility(View.VISIBLE);
      }
     
     
     }
     @Override
     public void onFailure(Throwable t, int errorNo, String strMsg) {
      // A network or HTTP error shows the retry panel.
      zz_loading.setMovieResource(R.drawable.zz_failure);
      waitting_text.setText("获取数据失败,点击再次尝试");
      contain_Layout.setVisibility(View.GONE);
      waitting_Layout.setVisibility(View.VISIBLE);
     }
    });   
    
   }
 //这里是添加订单的方法
  private void add_neworder(){
   // The dialog cannot be cancelled, so it blocks input until one of the callbacks dismisses it.
   processDialog = new AlertDialog.Builder(P4_btn32showdetail.this).create();   
   processDialog.setCancelable(false); 
   processDialog.show();
   // The custom layout is set after show(), so it replaces the dialog's own content; the views
   // below are looked up inside that layout.
   processDialog.getWindow().setContentView(R.layout.common_processdialog);
   GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
   process_GIF.setMovieResource(R.drawable.zz_waitting);
   TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
   processtext_TV.setText("正在创建订单……");
   String urlStr = "http://www.carservice.example/app/p4/btn3/p4_btn32/php/add_wzneworder.php";
   System.out.println(urlStr);
   AjaxParams params = new AjaxParams();
  
   params.put("uid", uid);
   params.put("carwz_number",car_number);
   params.put("carwz_autonumber", car_autonumber);
   params.put("carwz_selfnumber", car_selfnumber);
   params.put("carwz_wztime", wz_wztime);
   params.put("carwz_desc", wz_desc);
   params.put("carwz_finemoney", wz_finemoney);
   params.put("carwz_scorededucting", wz_scorededucting);
   // The fee and total are read from the text views that get_infos computed, so they reflect the
   // last successful fetch.
   params.put("carwz_servicemoney", carwz_servicemoney.getText().toString());
   params.put("carwz_totalmoney", carwz_totalmoney.getText().toString());
   
   FinalHttp fh = new FinalHttp();   
   fh.post(urlStr, params, new AjaxCallBack<String>() {
    
    @Override
    public void onStart() {
     System.out.println("开始匹配帐户密码……");
    }
    @Override
    public void onSuccess(String t) {
     System.out.println("成功");
   
     try {
      JSONArray jsonArray=new JSONArray(t);//获取JSONArray形式的回调
      JSONObject statusJson = jsonArray.getJSONObject(0);//转为JSONObject
      // The order counts as created only when succeed is exactly "1"; any other value, a parse
      // error or a network failure leads to the same failure toast.
      String succeed=statusJson.getString("succeed");//成功标志位
      Log.e("Json ", statusJson.toString());
     
      if(succeed.equals("1")){
       String new_id=statusJson.getString("list_id");
       System.out.println("new_id为："+new_id);
 
       Intent i=new Intent();
       i.putExtra("list_id", new_id);
       i.setClass(P4_btn32showdetail.this, P4_btn32mylistdetail.class);
       // Opens the new entry with request code ONLY_RETURN, so returning from it triggers
       // onActivityResult and a refetch.
       startActivityForResult(i, ONLY_RETURN);

       // The progress dialog is dismissed in every branch, because it cannot be cancelled by the
       // user.
       processDialog.dismiss();
       Toast.makeText(P4_btn32showdetail.this, "创建订单成功！", 1000).show();
       
       }else{
        processDialog.dismiss();
        Toast.makeText(P4_btn32showdetail.this, "创建订单失败！", 1000).show();
       }
     
     } catch (JSONException e) {
      processDialog.dismiss();
      Toast.makeText(P4_btn32showdetail.this, "创建订单失败！", 1000).show();
     }
    
    }
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
     processDialog.dismiss();
     Toast.makeText(P4_btn32showdetail.this, "创建订单失败！", 1000).show();
    }
   });   
   
  }
 //以上为创建订单部分
 //这里是返回有请求回调本页面的处理
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  System.out.println("resultCode是："+resultCode);
  // If the result is ONLY_RETURN, it switches on that value; otherwise it switches on requestCode,
  // which is always ONLY_RETURN for screens started here. For example, resultCode -1 with
  // requestCode 0 still reaches case 0, so every return refetches.
  switch (resultCode==ONLY_RETURN?ONLY_RETURN:requestCode) {//注意这里的判别逻辑
  case ONLY_RETURN:
   System.out.println("啥也不干");
   get_infos(list_id);
   break;
  }
 }
 
 
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // The first back-key press returns ONLY_RETURN to the caller and finishes, just like the return
  // button; repeated key events fall through to the default handling.
  if (keyCode == KeyEvent.KEYCODE_BACK
    && event.getRepeatCount() == 0) {
   Intent ii = new Intent();
   this.setResult(ONLY_RETURN, ii);
   finish();
   return true;
  }
  return super.onKeyDown(keyCode, event);
 }
 

 
}
