/*
 * Lets the user pick two languages for the entry chosen in P4_btn1301, then opens
 * P4_btn1301showresult with them. onCreate reads tss_id and name_show from the launching intent,
 * shows the name as the title, and wires the two language icons and the translate button. Each
 * icon tap calls choice_language, which opens a dialog with a grid of nine languages; picking one
 * writes its Chinese name, English name and flag into the slot for that icon. The translate button
 * forwards the English names from language1_tv and language2_tv along with the name and id.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;

import java.util.ArrayList;
import java.util.HashMap;

public class P4_btn1301scens extends Activity {
		private Button return_backBtn;	
	 	private TextView scene_IV;		
	 	/**
	 	 * Hold the English names of the chosen languages; these, not the Chinese labels in
	 	 * showname1_tv and showname2_tv, are what the translate button sends.
	 	 */
	 	private TextView language1_tv;
	 	private TextView language2_tv;
	    private Button translate_Btn;	
		//语言参照1行
	    private ImageView language1_IV;
	    private TextView showname1_tv;
		//语言参照2行
	    private ImageView language2_IV;
	    private TextView showname2_tv;
	    
		//语言种类选择
	    private Dialog choice_languagesortdialog=null; //语言选择对话框
	    
	    /**
	     * Feeds the language dialog's grid from maps with chinese_name, english_name and tl_icon
	     * keys, where tl_icon is a drawable resource id stored as text.
	     */
	    public class Menu_ViewAdapter extends BaseAdapter
		  {  
		    // 界面语言图片载入选项
			DisplayImageOptions options;
			// 图片加载工具实例
			public ImageLoader imageLoader;
		  
	        private ArrayList<HashMap<String, Object>> coll;   //coll数据集
	        private Context ctx;     //上下文
	        private LayoutInflater mInflater;  //视图容器(拆分用)
	         
	        public Menu_ViewAdapter(Context context,ArrayList<HashMap<String, Object>> coll) {
	        	ctx = context;
	            this.coll=coll;
	            mInflater = LayoutInflater.from(context);
	            // 初始化图片加载工具
	    		imageLoader = ImageLoader.getInstance();
	    		// 初始化图片加载配置信息
	    		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    		options = new DisplayImageOptions.Builder()
	    				.showImageOnLoading(R.drawable.zz_waitting)
	    				.showImageForEmptyUri(R.drawable.son) //设置图片Uri为空或是错误的时候显示的图片
	    				.showImageOnFail(R.drawable.yeye) //设置图片加载/解码过程中错误时候显示的图片					
	    				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
	    				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
	    				.considerExifParams(true)																	
	    				.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
	    				.build();	
	        }
	  
	     
	        public int getCount() {
	            return coll.size();
	        }
	 
	        public Object getItem(int position) {
	            return coll.get(position);
	        }
	 
	        public long getItemId(int position) {
	            return position;
	        }
	 
	        public View getView(int position, View convertView,
	                ViewGroup parent) {
				HashMap<String, Object> entity = coll.get(position);  					 			
			    // A new row view is inflated on each call and convertView is not reused, so
			    // nothing from another row can remain in it.
			    View view=mInflater.inflate(R.layout.p4_btn1301scensdialoggridviewitem, null);
			
				//获取控件对象
				 TextView chinese_name = (TextView)view.findViewById(R.id.chinese_name);  	
				 TextView english_name	= (TextView)view.findViewById(R.id.english_name);  	
				 ImageView tl_icon = (ImageView)view.findViewById(R.id.tl_icon); 
			
				 //设置相关属性
				 english_name.setText(entity.get("english_name").toString());
				 chinese_name.setText(entity.get("chinese_name").toString());
				 // tl_icon was stored as the decimal text of a resource id, so it is parsed back
				 // to an int here; a non-numeric value would throw NumberFormatException.
				 tl_icon.setImageResource(Integer.valueOf(entity.get("tl_icon").toString()));	      
				//返回gridView视图
				return view;
	        }	 
	    }
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn1301scens);
		//获取活动名称(scenename)
	    Bundle bundle = this.getIntent().getExtras(); 
	    // The id arrives under tss_id but is forwarded under tsid below.
	    final String tsid = bundle.getString("tss_id");
	    final String name_show = bundle.getString("name_show");
		//活动标题textview
		scene_IV=(TextView)findViewById(R.id.scene_TV);
		scene_IV.setText(name_show);	 //给标题赋值
		//语言种类
		language1_tv=(TextView)findViewById(R.id.language1_tv);
		language2_tv=(TextView)findViewById(R.id.language2_tv);
		showname1_tv=(TextView)findViewById(R.id.showname1_tv);
		showname2_tv=(TextView)findViewById(R.id.showname2_tv);		
   		
		//返回按钮
		return_backBtn=(Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				P4_btn1301scens.this.finish();	
			}
		});	
		
		//Tab1――设置监听				
		  language1_IV=(ImageView)findViewById(R.id.language1_IV);
		  // Both icons share choice_language; the string tag tells the dialog which slot to fill.
		  language1_IV.setOnClickListener(new OnClickListener(){ 
			 @Override
			 public void onClick(View v) {
				   choice_language("lg1");
			 }
		   });
		
			//Tab2……设置监听				
		  language2_IV=(ImageView)findViewById(R.id.language2_IV);
		  language2_IV.setOnClickListener(new OnClickListener(){ 
			 @Override
			 public void onClick(View v) {
				   choice_language("lg2");
			 }
		   });
		
	   //翻译之后的显示的界面
		translate_Btn=(Button)findViewById(R.id.translate_Btn);
		// Reads the slots at tap time, so whatever language1_tv and language2_tv hold is sent,
		// even if no language was picked.
		translate_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();					
				intent.setClass(P4_btn1301scens.this, P4_btn1301showresult.class);
			
				String language1 =language1_tv.getText().toString();
				String language2 =language2_tv.getText().toString();
				
				Bundle bundle = new Bundle();
				bundle.putString("name_show", name_show);
				bundle.putString("language1", language1);
				bundle.putString("language2", language2);
				bundle.putString("tsid", tsid);
				intent.putExtras(bundle);
				P4_btn1301scens.this.startActivity(intent);	
			}
		});
	    
	}
    

	
    //选取语言种类
	private void choice_language(final String type){
		
		//获取相关参数
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The three arrays are parallel: index i gives one language's Chinese name, English name
		// and flag, e.g. index 1 is 英文, English and yg_icon. The loop runs over chinesename_str's
		// length, so the other two must be at least as long.
		String[] chinesename_str=new String[]{"中文","英文","日语","德语","法语","俄语",
				"泰语","韩语","西班牙语"};
		
		String[] englishname_str=new String[]{"Chinese","English","Japanese","German","French","Russian",
				"Thai","Korean","Spanish"};
		
		int[] country_flag=new int[]{R.drawable.zg_icon,R.drawable.yg_icon,R.drawable.rb_icon,R.drawable.dg_icon,
				                     R.drawable.fg_icon,R.drawable.els_icon,R.drawable.tg_icon,R.drawable.hg_icon,
				                     R.drawable.xby_icon};	
		  // The content view is set on the dialog's window after show(), and the grid and prompt
		  // are then found through that same window.
		  choice_languagesortdialog = new Dialog(P4_btn1301scens.this, R.style.dialog);
		  choice_languagesortdialog.setCancelable(true);
		  choice_languagesortdialog.show();
		  choice_languagesortdialog.getWindow().setContentView(R.layout.p4_btn1301scensdialog);
		  GridView country_flaggridview = (GridView)choice_languagesortdialog.getWindow().findViewById(R.id.country_flaggridview);
		  
		  TextView processtext_TV=(TextView)choice_languagesortdialog.getWindow().findViewById(R.id.processtext_TV);
		  processtext_TV.setText("请您选择第一语言");
		  
			for(int i=0;i<chinesename_str.length;i++)  
	            {  
	                HashMap<String, Object> map = new HashMap<String, Object>();  
	                map.put("chinese_name", chinesename_str[i]);
	                map.put("english_name", englishname_str[i]);
	                // Resource id stored as text; Menu_ViewAdapter.getView parses it back.
	                map.put("tl_icon", country_flag[i]+"");
	                lstImageItem.add(map);  
	            }  
		  
		  Menu_ViewAdapter menuadapter= new Menu_ViewAdapter(P4_btn1301scens.this, lstImageItem);      
		  country_flaggridview.setAdapter(menuadapter);
		  country_flaggridview.setOnItemClickListener(new OnItemClickListener() {

			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				   //获取textview的参数值
				  String chinese_name=((TextView)view.findViewById(R.id.chinese_name)).getText().toString();
				  String english_name=((TextView)view.findViewById(R.id.english_name)).getText().toString();
				  ImageView tl_icon=(ImageView)view.findViewById(R.id.tl_icon);
				 //设置相关参数
				if(type.equals("lg1")){
					showname1_tv.setText(chinese_name);
					language1_tv.setText(english_name);
					language1_IV.setImageDrawable(tl_icon.getDrawable());
				}else if(type.equals("lg2")){
					showname2_tv.setText(chinese_name);
					language2_tv.setText(english_name);
					language2_IV.setImageDrawable(tl_icon.getDrawable());
				}
				
				System.out.println("选定的名字："+chinese_name);
				// Closing on selection means each further pick needs another choice_language call,
				// which builds a new dialog.
				choice_languagesortdialog.dismiss();
			}
		  });	
	}
	
	

}
