/*
 * Turns a title and a description into a QR code image, saves it as a JPEG under
 * zzt/photos/qrcode/create/ on external storage, and shows every file in that folder in a grid.
 * The create button calls qrcodewaterprint, which draws the code and the title into an inflated
 * layout, saves the result and asks the media scanner to index it. generateListView then rescans
 * the folder and installs a fresh adapter. Tapping a grid image opens it in a viewer. A long press
 * offers delete or share, and share opens a second dialog that passes the file path to a WeChat
 * sending screen or to the SMS composer.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.QRcode.QR_Encode;
import com.telsania.R;
import com.telsania.common_activitys.BaseAty;
import com.telsania.common_activitys.Common_SendToWXActivity;
import com.telsania.common_activitys.Common_localpicslistshowpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 二维码生成器
 * @名称 二维码生成器
 * @说明 二维码的生成
 */
public class P4_btn4701 extends Activity 
{
	//自定义对话框
	private AlertDialog processDialog = null;
	/**
	 * Reassigned with a new dialog on every long press, so the delete and share handlers always
	 * act on the dialog shown most recently.
	 */
	AlertDialog dialog =null;
	
	/**
	 * Title text is drawn above the code and also becomes the file name; the description text is
	 * what gets encoded.
	 */
	EditText qr_title,qr_desc;
	private Button creat_Btn;
	private Button return_backBtn;
	GridView this_gridview;
	/**
	 * Never assigned in this class; the share flow passes a file path instead of a bitmap.
	 */
	Bitmap share_thumb=null;
	
	/**
	 * One row per saved image, with keys "name", "path" and "createdate"; generateListView
	 * replaces the whole list rather than editing it.
	 */
	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	/**
	 * Rebuilt by every generateListView call, so references held elsewhere can point to an adapter
	 * that is no longer attached to the grid.
	 */
	btn4701ViewAdapter btn4701adapter=null;
	//分享二维码对话框
	private AlertDialog p4_btn4701sharedialog= null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn4701);
		//初始化对话框
		dialog = new AlertDialog.Builder(this).create();
		return_backBtn= (Button)findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qr_title = (EditText)findViewById(R.id.qr_title);
		qr_desc = (EditText)findViewById(R.id.qr_desc);
		creat_Btn = (Button)findViewById(R.id.creat_Btn);
		//点击生成按钮执行该动作
		creat_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//描述不能为空
				if(!qr_desc.getText().toString().equals("") && qr_desc.getText().toString()!=null)
				{
					//标题不能为空
					if(!qr_title.getText().toString().equals("") && qr_title.getText().toString()!=null)
					{
						Bitmap qrcode_bitmap;
						//生成二维码
						try {
							// Encodes only the description. A WriterException shows a toast and
							// returns before any file is written or the grid is touched.
							qrcode_bitmap = QR_Encode.createQRCode(qr_desc.getText().toString(),600);
						} catch (WriterException e) {
							Toast.makeText(P4_btn4701.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
							return;
						}
						
						//将二维码转为图片
						View v_to_bitmap = View.inflate(P4_btn4701.this, R.layout.common_qrcode2bitmap, null);
						// The file name is the title plus ".jpg", so entering "Shop" gives
						// .../qrcode/create/Shop.jpg. Two codes with the same title map to the
						// same path.
						String up_or_down_text=qr_title.getText().toString();
						Log.e("tag", up_or_down_text);
						// Fixed to "up", so qrcodewaterprint always puts the title in the upper
						// text view and leaves the lower one empty.
						String up_or_down="up";
						String savedpicturepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzt/photos/qrcode/create/";
						long currenttime=System.currentTimeMillis();
						String picturename=up_or_down_text+".jpg";
						//得到生成的图片
						qrcodewaterprint(v_to_bitmap, qrcode_bitmap, up_or_down_text, up_or_down, savedpicturepath, picturename);
						//更新GridView
						generateListView();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "描述不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		this_gridview=(GridView)findViewById(R.id.this_gridview);
		//加载内部存储卡上的二维码图片信息
		generateListView();
	}
	//二维码加水印文字/保存第一步:加水印
	public void qrcodewaterprint(View v_to_bitmap,Bitmap bitmap,String up_or_down_text,String up_or_down,String savedpicturepath,String picturename)
	{
		 // The views come from the layout passed in, not from the activity. The caller must
		 // inflate a fresh common_qrcode2bitmap layout for each image.
		 ImageView pictureIV=(ImageView)v_to_bitmap.findViewById(R.id.pictureIV);
		 LinearLayout qrcode_print_ll=(LinearLayout)v_to_bitmap.findViewById(R.id.qrcode_print_ll);
		 TextView downtextTV = (TextView)v_to_bitmap.findViewById(R.id.downtextTV);
		 TextView uptextTV = (TextView)v_to_bitmap.findViewById(R.id.uptextTV);
		 pictureIV.setImageBitmap(bitmap);
		 if(up_or_down.equals("up"))
		 {
			 uptextTV.setText(up_or_down_text);
		 }
		 else 
		 {
			 downtextTV.setText(up_or_down_text);
		 }
		 // The layout is captured by Tools.getViewBitmap and then written by savePhotoToSDCard.
		 // The broadcast that follows lets the gallery pick up the new file without waiting for a
		 // full rescan.
		 Bitmap tmp_bitmap=Tools.getViewBitmap(v_to_bitmap);
		 Tools.savePhotoToSDCard(tmp_bitmap,savedpicturepath,picturename);	
		 P4_btn4701.this.sendBroadcast(new Intent(
	                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	                Uri.fromFile(new File(savedpicturepath+picturename))));
	}
	//入口函数
	static final int FIRSTLOAD=1,NEWREFRESH=2,MORELOAD=3;
	/**
	 * These three wrappers differ only in the tag they pass. Do_LoadData ignores that tag when it
	 * builds its message.
	 */
	private void FIRSTLOAD() 
	{
		Do_LoadData(FIRSTLOAD);
	}
	private void NEWREFRESH() 
	{
		Do_LoadData(NEWREFRESH);
	}
	private void MORELOAD() 
	{
		Do_LoadData(MORELOAD);
	}
	//数据的加载线程
	private void Do_LoadData(int cjwtag) 
	{	
		// Runs do_getutillist off the main thread and then posts a FIRSTLOAD message to handler,
		// which refreshes the adapter on the main thread.
		new Thread()
		{
			public void run() 
			{
					//获取数据
					do_getutillist();			
					//回调UI设置
					Message m=new Message();
					m.what = FIRSTLOAD;
					handler.sendMessage(m);
					Log.d("Chataty", "The worker thread id = "+Thread.currentThread().getId()+"/n");
				super.run();
			}
		}.start();
	}
	//获取数据（当前为空实现）
	private void do_getutillist() 
	{
		
	}
	//数据加载完成后刷新列表
	private Handler handler = new Handler()
	{
		// The handler is created during field initialisation on the main thread, so handleMessage
		// runs there and may touch the adapter. Every case just calls notifyDataSetChanged on the
		// current btn4701adapter.
		@Override
		public void handleMessage(Message msg) 
		{	
			ArrayList p_listItem=(ArrayList) msg.obj;			
			switch (msg.what) 
			{
				case FIRSTLOAD:
					System.out.println("成功回调函数");
					btn4701adapter.notifyDataSetChanged();				
				break;
				case NEWREFRESH:
					System.out.println("成功回调函数");
					btn4701adapter.notifyDataSetChanged();
				break;
				case MORELOAD:
					System.out.println("成功回调函数");
					btn4701adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	//加载内部存储卡上的二维码图片信息
   private void generateListView() 
   {  
	  Log.e("generateListView", "start");
      // The scan is recursive, so images in subfolders of create/ also appear. If the folder does
      // not exist, findAll adds nothing and the grid is empty.
      List<File> fileList = new ArrayList<File>();  
      // 查找sdk卡上的文件  
      File listFile = new File(Environment.getExternalStorageDirectory().getPath()+"/zzt/photos/qrcode/create/");  
      //遍历文件夹加载文件
      findAll(listFile, fileList);
      // File ordering compares path names, so the grid is alphabetical by path (for example
      // "A.jpg" before "B.jpg") and not ordered by creation time.
      Collections.sort(fileList);
      //清除原来的内容
      listItem=new ArrayList<HashMap<String, String>>() ;
      for (File file : fileList) {  
          HashMap<String, String> info = new HashMap<String, String>();  
          // The last-modified time is formatted with the device's default time zone. For a saved
          // image that is effectively its creation time.
          String createdate=getFormatedDateTime("yyyy-MM-dd HH:mm:ss",file.lastModified());
          Log.e("createdate", createdate);
          info.put("name", file.getName());  
          info.put("path", file.getAbsolutePath());  
          info.put("createdate", createdate);
          listItem.add(info);  
      }   
      btn4701adapter = new btn4701ViewAdapter(this,listItem);
      this_gridview.setAdapter(btn4701adapter);
    } 
    public class btn4701ViewAdapter extends BaseAdapter
	{
		private ArrayList<HashMap<String, String>> coll;  
		public ImageLoader imageLoader;
		DisplayImageOptions options;
		private Context ctx;
		private LayoutInflater mInflater;
		//构造函数
		public btn4701ViewAdapter(Context context,
				ArrayList<HashMap<String, String>> coll) 
		{
			ctx=context;
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(); 
			// Runs for every new adapter, so the shared ImageLoader singleton's init is called
			// each time generateListView runs.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz_waitting)
			.showImageForEmptyUri(R.drawable.zzt_gridcommononfail)
			.showImageOnFail(R.drawable.zzt_gridcommononfail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
		}
		@Override
		public int getCount() {
			return coll.size();
		}
		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
    	public View getView(int position, View convertView, ViewGroup parent) 
		{
			final HashMap<String, String> entity = coll.get(position);
			final String qrcodefilepath=entity.get("path").toString();
			final String title=entity.get("name").toString();
			// Recycled cells are reused without a holder, so the views are looked up again and
			// both listeners are rebound for each position.
			if(convertView==null)
			{
				convertView = mInflater.inflate(R.layout.p4_btn4701gridviewitem, null);
			}
			ImageView qr_jpg= (ImageView)convertView.findViewById(R.id.qr_jpg);
			TextView qr_title= (TextView)convertView.findViewById(R.id.qr_title);
			String show_title=BaseAty.getFileNameNoEx(title);
			imageLoader.displayImage("file://"+entity.get("path").toString(), qr_jpg, options);
			qr_title.setText(show_title);
			qr_jpg.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The viewer receives the absolute file path as "picurl", and "type" = "local"
					// marks it as a file on the device rather than a remote URL.
					intent.setClass(P4_btn4701.this,Common_localpicslistshowpicture.class );
					Bundle bundle = new Bundle();
					String type="local";
					bundle.putString("picurl", qrcodefilepath);
					bundle.putString("type", type);
					intent.putExtras(bundle);
	    			P4_btn4701.this.startActivity(intent);
				}
			});	
			qr_jpg.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
						System.out.println("长按事件！");
						// If the file was removed outside the app since the last scan, an error
						// toast dialog appears instead of the menu.
						if(!Tools.fileIsExists(qrcodefilepath))
						 {
							 show_wrongmsg("图片被删除了！");
						 }
						 else 
						 {
							 //显示本类对话框
							 dialog = new AlertDialog.Builder(P4_btn4701.this).create();
							 dialog.setCancelable(true);
							 dialog.show();
							 // The content view can only be swapped in after show(), because the
							 // dialog window is created then. The lookups below depend on this
							 // order.
							 dialog.getWindow().setContentView(R.layout.common_fourlinesmenu);
				
							 //获得响应控件
							 LinearLayout fourlinesmenu_LinearLayout1 =(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout1);
							 TextView menu_tv1 =(TextView)dialog.getWindow().findViewById(R.id.menu_tv1);
							 LinearLayout fourlinesmenu_LinearLayout2 =(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout2);
							 TextView menu_tv2 =(TextView)dialog.getWindow().findViewById(R.id.menu_tv2);
							 LinearLayout fourlinesmenu_LinearLayout3 =(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout3);
							 TextView menu_tv3 =(TextView)dialog.getWindow().findViewById(R.id.menu_tv3);
											 
							 LinearLayout fourlinesmenu_LinearLayout4 =(LinearLayout)dialog.getWindow().findViewById(R.id.fourlinesmenu_LinearLayout4);
							 TextView menu_tv4 =(TextView)dialog.getWindow().findViewById(R.id.menu_tv4);

							 // The shared four-line menu layout is reduced to two entries: row 1
							 // deletes and row 2 shares.
							 fourlinesmenu_LinearLayout1.setVisibility(View.VISIBLE);
							 menu_tv1.setText("删除");
							 fourlinesmenu_LinearLayout2.setVisibility(View.VISIBLE);
							 menu_tv2.setText("分享");
							 fourlinesmenu_LinearLayout3.setVisibility(View.GONE);
							 fourlinesmenu_LinearLayout4.setVisibility(View.GONE);
							 fourlinesmenu_LinearLayout1.setOnClickListener(new OnClickListener() {
								 @Override
								public void onClick(View v) { 
									 dialog.dismiss();
									 File filepath = new File(qrcodefilepath);    
									 File to = new File(filepath.getAbsolutePath() + ".temp");    
									 File fromFile = null;
									 // Renames the file to "<path>.temp" before deleting it. If
									 // the rename fails, the original path is deleted directly.
									 if (filepath.renameTo(to))
									 {  
										 fromFile = to; 
									 }  
									 else
									 {  
										 fromFile = filepath;  
									 }  
									 String volumeName="external";
									 Uri uri=MediaStore.Files.getContentUri(volumeName);
									 // Removes the media store row whose DATA column equals the
									 // original path, so the gallery no longer lists the deleted
									 // image.
									 getContentResolver().delete(uri,MediaStore.Images.Media.DATA + "  = ?", new String[]{qrcodefilepath});
									 fromFile.delete();  
									 //重新加载
									 generateListView();  
									 dialog.cancel();
									//刷新适配器，显新的视图gridview
									 P4_btn4701.this.this_gridview.setAdapter(btn4701adapter);
									 btn4701adapter.notifyDataSetChanged();
								}  
							});
							fourlinesmenu_LinearLayout2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// The file name including its extension (for example
									// "Shop.jpg") is passed on as the share title.
									share(qrcodefilepath,title);
								}
							});
						 }
						// Returning true consumes the long press, so the click listener does
						// not fire when the finger lifts.
						return true;
				}
			});
			return convertView;
		}
	}
    /**
     * 
     * @名称 弹出分享对话框
     * @说明 弹出分享对话框
     */
    public void share(final String qrcodefilepath,final String title)
    {
    	// The content view is set after show() for the same window-creation reason as the
    	// long-press menu. Every button below is looked up in that replaced content.
    	p4_btn4701sharedialog = new AlertDialog.Builder(this).create();
		p4_btn4701sharedialog.setCancelable(true);
		p4_btn4701sharedialog.show();
		p4_btn4701sharedialog.getWindow().setContentView(R.layout.p4_btn4701sharedialog);
    	Button shareto_weixinfriend = (Button)p4_btn4701sharedialog.getWindow().findViewById(R.id.shareto_weixinfriend);
		shareto_weixinfriend.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
					Log.e("qrcodefilepath", qrcodefilepath);
					BitmapFactory.decodeFile(qrcodefilepath);
					Intent	intent = new Intent(P4_btn4701.this,Common_SendToWXActivity.class);   
					Bundle bundle = new Bundle();    
					// share_type 1 here and 0 in the group handler is the only difference between
					// the two WeChat buttons. The image path is sent as both the description and
					// the thumbnail path.
					bundle.putInt("share_type", 1);    
					bundle.putString("share_url", "");    
					bundle.putString("share_title", title);  
					bundle.putString("share_desc",qrcodefilepath); 
					//缩略的图片  
					bundle.putString("share_thumb_path", qrcodefilepath); 
					intent.putExtras(bundle);    
					P4_btn4701.this.startActivity(intent);    
			}
		});
		Button shareto_weixingroup = (Button)p4_btn4701sharedialog.getWindow().findViewById(R.id.shareto_weixingroup);
		shareto_weixingroup.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
					BitmapFactory.decodeFile(qrcodefilepath);
					Intent	intent = new Intent(P4_btn4701.this,Common_SendToWXActivity.class);   
					Bundle bundle = new Bundle();    
					bundle.putInt("share_type", 0);    
					bundle.putString("share_url", "");    
					bundle.putString("share_title",title);  
					bundle.putString("share_desc", qrcodefilepath); 
					//缩略的图片  
					bundle.putString("share_thumb_path", qrcodefilepath); 
					intent.putExtras(bundle);    
					P4_btn4701.this.startActivity(intent);    
			}
		});
		Button share_formsg = (Button)p4_btn4701sharedialog.getWindow().findViewById(R.id.share_formsg);
		share_formsg.setOnClickListener(new OnClickListener() {			  
			@Override
			public void onClick(View v) {
				Uri imageUri = Uri.fromFile(new File(qrcodefilepath));

				Intent intent=new Intent(Intent.ACTION_SEND);   
				// Targets the stock messaging app's compose screen by class name. On devices
				// without it, startActivity throws ActivityNotFoundException and a toast is shown
				// instead.
				intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");   
                intent.putExtra("sms_body", "");   
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);   
                intent.setType("image/png");    
				try {
					startActivity(intent);  
				} catch (ActivityNotFoundException e) {
					Toast.makeText(P4_btn4701.this, "无法打开短信", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button send_toother = (Button)p4_btn4701sharedialog.getWindow().findViewById(R.id.send_toother);
		send_toother.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This button only closes the share dialog.
				p4_btn4701sharedialog.dismiss();
			}
		});
    }
    //显示错误提示对话框
	 private void show_wrongmsg(String show_msg)
	 {
			// The dialog cannot be cancelled by the user. It closes only when the background
			// thread below dismisses it after about one second.
			processDialog=new AlertDialog.Builder(this).create();
			processDialog.setCancelable(false);
			processDialog.show();
			processDialog.getWindow().setContentView(R.layout.common_processdialog);
			GifView process_GIF=(GifView)processDialog.getWindow().findViewById(R.id.process_GIF);
			TextView processtext_TV=(TextView)processDialog.getWindow().findViewById(R.id.processtext_TV);
			process_GIF.setMovieResource(R.drawable.zz_wrong);
			processtext_TV.setText(show_msg);
			new Thread() 
			{
				@Override
				public void run() {	
						try {
								//延迟一秒关掉
								Thread.sleep(1000);
							} 
						catch (InterruptedException e) 
						{								
							e.printStackTrace();
						}
					   processDialog.dismiss();
				}
			}.start();
	 }
   //遍历文件夹加载文件
	private void findAll(File folder, List<File> fileList) {  
        // listFiles returns null for a missing or unreadable folder, and the null check turns that
        // into no results instead of an exception.
        File[] files = folder.listFiles();  
        if (files != null)  
        {  
            for (File file : files) {  
                if (file.isFile())  
                    fileList.add(file);  
                else if (file.isDirectory()) {  
                    findAll(file, fileList);  
                }  
            }  
        }  
    }  
	//按指定格式格式化时间
	public String getFormatedDateTime(String pattern, long dateTime) 
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		// Uses a new SimpleDateFormat per call with the default locale. For "yyyy-MM-dd HH:mm:ss",
		// a time stamp yields text such as "2000-01-31 13:05:09".
		return sDateFormat.format(new Date(dateTime + 0));
	}
}
