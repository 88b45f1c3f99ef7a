/*
 * Lets a logged-in user enter a phone number, pick a top-up amount from a radio group, and pass
 * both to the confirmation screen. onCreate wires every listener. The radio listener copies the
 * chosen amount as bare digits into money_result, and that text view then serves as the selection
 * state the submit handler reads back. Submit checks login first, then the number against
 * ShareConst.telRegex, then that an amount was chosen, and only then starts P4_btn11confirm with
 * both values as extras.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsania.R;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.LineEditText;
import com.telsania.common_activitys.ShareConst;

/**
 * @Description: 充值缴费
 */
public class P4_btn11 extends Activity {
	private Button return_backBtn;
	private Button submit_Btn;
	/**
	 * Login id as text, read once in onCreate and handed to the history list.
	 */
	String uid;
	
	/**
	 * A new wait dialog is created on each submit that passes validation.
	 */
	private AlertDialog processDialog = null;//此模块通用等待处理框
	
	GlobalData gdata;
	LineEditText inputmobile_tv;//充值手机号码
	TextView msg_TV;//状态显示
	/**
	 * Holds the chosen amount as digits only; it doubles as the selection state read on submit.
	 */
	TextView money_result;//充值结果
	private RadioGroup radioGroup=null; 
    private RadioButton money_num500,money_num300,money_num200,money_num100; 
    ImageView list_Btn;//查看已经缴费的返回列表
  
	     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn11);
		gdata = ((GlobalData) getApplicationContext());   
		// Concatenating with an empty string turns whatever getuid returns into text.
		uid=gdata.getuid()+"";
		//返回按钮
		return_backBtn = (Button) this.findViewById(R.id.return_backBtn);  
		return_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inputmobile_tv = (LineEditText) this.findViewById(R.id.inputmobile_num);
		money_result  = (TextView) this.findViewById(R.id.money_result);
		// Starts empty so that, before any radio button is picked, submit sees no amount and shows
		// the not-chosen toast.
		money_result.setText("");
		
		// 选择充值金额
		radioGroup=(RadioGroup) findViewById(R.id.money_num);
		money_num500=(RadioButton) findViewById(R.id.money_num500);
		money_num300=(RadioButton) findViewById(R.id.money_num300);
		money_num200=(RadioButton) findViewById(R.id.money_num200);
		money_num100=(RadioButton) findViewById(R.id.money_num100);

		//查看充值历史
		list_Btn = (ImageView) this.findViewById(R.id.list_Btn);
		list_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The history screen receives only the uid extra.
				intent.putExtra("uid",uid);
				intent.setClass(P4_btn11.this, P4_btn11mylist.class); 
				P4_btn11.this.startActivity(intent); 
				
			}
		});
		//状态显示
		msg_TV = (TextView) this.findViewById(R.id.msg_TV);
		//登录提示
		if (gdata.getIflogin() == false) { // 如果没有登录
			msg_TV.setText("");
			list_Btn.setVisibility(View.GONE);//不可点
		} else {
			msg_TV.setText("");
			list_Btn.setVisibility(View.VISIBLE);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
            	// Looks up the checked button by the group's current id rather than the checkedId
            	// argument, then maps its label to digits.
            	RadioButton rb=(RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());                 	
                String money = rb.getText().toString();
                // Labels are matched exactly, so "300元" stores "300"; a label matching none of
                // these five checks leaves money_result as it was.
                if(money.equals("100元")){
                	String input_money = "100";
                	money_result.setText(input_money);
                }
                if(money.equals("200元")){
                	String input_money = "200";
                	money_result.setText(input_money);
                }
                if(money.equals("300元")){
                	String input_money = "300";
                	money_result.setText(input_money);
                }
                if(money.equals("400元")){
                	String input_money = "400";
                	money_result.setText(input_money);
                }
                if(money.equals("500元")){
                	String input_money = "500";
                	money_result.setText(input_money);
                }
            }  
        });
		submit_Btn = (Button) this.findViewById(R.id.submit_Btn);
		submit_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				 
				// Login is checked again at click time, not inferred from the history button being
				// visible.
				if (gdata.getIflogin() == false) { // 如果没有登录
					Toast.makeText(P4_btn11.this, "你还没有登录！",
							1000)
							.show();
				}else{										
					 String inputmobile_num = inputmobile_tv.getText().toString();
					String money_num = money_result.getText().toString();
					// A number that fails telRegex stops here before the amount is checked, so one
					// click shows at most one toast.
					if(inputmobile_num.matches(ShareConst.telRegex)==false){
						Toast.makeText(P4_btn11.this, "手机格式错误！",
								1000)
								.show();					
			    		
					}else if(money_num.equals("") || money_num.equals("null") ){
			 			Toast.makeText(P4_btn11.this, "充值金额没有选择！",
				 								1000)
				 								.show();
					}else{							
					processDialog = new AlertDialog.Builder(P4_btn11.this)
					.create();
			// Not cancelable, so back cannot dismiss it; this handler dismisses it itself after
			// starting the next screen.
			processDialog.setCancelable(false);
			processDialog.show();
			// The custom layout is set after show(), since AlertDialog installs its own content
			// when first shown and would replace a layout set earlier.
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF = (GifView) processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV =(TextView) (TextView) processDialog.getWindow().findViewById(R.id.processtext_TV);// 获得自定义布局dialog中的控件
			process_GIF.setMovieResource(R.drawable.zz_waitting);
			processtext_TV.setText("正在确认充值数据……");
					
					// Both values go to the next screen as String extras under the keys mobile_num
					// and money_num.
					Intent intent = new Intent();					
					intent.setClass(P4_btn11.this, P4_btn11confirm.class); 
					Bundle bundle = new Bundle();
					bundle.putString("mobile_num", inputmobile_num);
					bundle.putString("money_num", money_num);
					intent.putExtras(bundle);
			    	P4_btn11.this.startActivity(intent); 	 						
					// Dismissed as soon as startActivity returns, within the same click.
					processDialog.dismiss();
					}}
					
			}
		});
	}

}
