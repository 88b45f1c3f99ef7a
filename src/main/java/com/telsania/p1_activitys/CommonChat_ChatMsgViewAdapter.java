/*
 * Binds a list of chat messages to rows of an Android ListView, choosing one of eleven row layouts
 * per message from its type string: incoming or outgoing text, voice, picture, location and card,
 * plus a picture still being sent. getItemViewType turns the type string into a view-type number;
 * getView inflates that layout once, caches its child views in a ViewHolder tag, and on each call
 * refills the row and attaches click handlers. Avatars and picture thumbnails load through the
 * shared image loader. Clicks open profile, picture or map screens, or start a voice download. A
 * pending outgoing picture is marked in the local database before its upload starts.
 */
package com.telsania.p1_activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_DownLoadMedia;
import com.telsania.common_activitys.Common_mapshowposition;
import com.telsania.common_activitys.Common_showpicture;
import com.telsania.common_activitys.Media;
import com.telsania.common_activitys.P1SqliteDB;
import com.telsania.common_activitys.Tools;
import com.telsania.p2_activitys.P2_targetinfos;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @类描述： 有文本、表情的ListVie的Adapter
 */

public class CommonChat_ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = CommonChat_ChatMsgViewAdapter.class
			.getSimpleName();
	/**
	 * Backing list held by reference from the constructor; count, item lookup and every bind read
	 * it directly, so changes the caller makes to it appear on the next redraw.
	 */
	private List<CommonChat_ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	private Context ctx;
	/**
	 * One dialog per adapter, created in the constructor and reused by every long-press handler,
	 * so only one can be open at a time.
	 */
	AlertDialog dialog = null;
	/**
	 * Map coordinates shared by all location rows; they start as "0" and keep the last values
	 * parsed in a location click handler.
	 */
	String its_lat="0";
	String its_lng="0";
	/**
	 * Used only by the picture-sending branch, to record a message's send status by its cid.
	 */
	P1SqliteDB p1sqlitedb;
	
	/**
	 * Library singleton; the constructor initializes it with a default configuration before any
	 * row is bound.
	 */
	public ImageLoader imageLoader ;
	/**
	 * One set of display options for both avatars and picture thumbnails, so both get the same
	 * placeholder icon and rounded corners.
	 */
	DisplayImageOptions options;
	public ImageLoader imagecontent ;
	
	/**
	 * Passed as the profile id when the user taps the avatar on their own outgoing text, voice,
	 * picture, location or card rows.
	 */
	String my_rid;

	/**
	 * Must run before the list is shown: it sets up the inflater, database helper, image loader,
	 * display options and the shared dialog that getView and the long-press handler use later.
	 */
	public CommonChat_ChatMsgViewAdapter(Context context,
			List<CommonChat_ChatMsgEntity> coll,String my_rid) {
		this.ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		p1sqlitedb=new P1SqliteDB(ctx);

		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		options = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.defaul_icon) //设置图片在下载期间显示的图片
	    .showImageForEmptyUri(R.drawable.defaul_icon)//设置图片Uri为空或是错误的时候显示的图片
	    .showImageOnFail(R.drawable.defaul_icon)  //设置图片加载或解码过程中发生错误显示的图片	
	    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
	    .cacheOnDisc(true)//是否缓存在SD卡上
	    .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
	    .displayer(new RoundedBitmapDisplayer(20)).build();//是否设置为圆角，弧度为多少
		
		// Only created here and not shown; ContentOnLongClick shows it and fills in its content.
		dialog = new AlertDialog.Builder(context).create();
		this.my_rid=my_rid;
	}
	
	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * Uses the row position as the id, so ids are not stable when messages are inserted or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	// 获得Item的类型，按消息类型区分左右两侧的各种消息

	public int getItemViewType(int position) {
		// The type string is compared with equals called on it, so a null type throws a
		// NullPointerException instead of taking the fallback.
		CommonChat_ChatMsgEntity entity = coll.get(position);
		String msgtype;
		msgtype=entity.getmsgType();
		if(msgtype.equals("leftword"))
		{
			return IMsgViewType.IMVT_COM_MSG;
		}else if(msgtype.equals("rightword"))
		{
			return IMsgViewType.IMVT_TO_MSG;
		}else if(msgtype.equals("leftvoice"))
		{
			return IMsgViewType.IMVC_COM_MSG;
		}else if(msgtype.equals("rightvoice"))
		{
			return IMsgViewType.IMVC_TO_MSG;
		}else if(msgtype.equals("leftpicture"))
		{
			return IMsgViewType.IMPIC_COM_MSG;
		}else if(msgtype.equals("rightpicture"))
		{
			return IMsgViewType.IMPIC_TO_MSG;		
		}else if(msgtype.equals("sendpicture"))
		{
			return IMsgViewType.SEND_PIC;		
		}else if(msgtype.equals("leftcard"))
		{
			return IMsgViewType.CARD_COM_MSG;		
		}else if(msgtype.equals("rightcard"))
		{
			return IMsgViewType.CARD_TO_MSG;		
		}else if(msgtype.equals("leftloc"))
		{
			return IMsgViewType.LOC_COM_MSG;		
		}else if(msgtype.equals("rightloc"))
		{
			return IMsgViewType.LOC_TO_MSG;		
		}
		else {
			// Any unrecognized type string is drawn as an outgoing text row.
			return IMsgViewType.IMVT_TO_MSG;
		}
		
	}
	// 返回有几种类型的组件，共11种
	public int getViewTypeCount() {
		// Must equal the number of IMsgViewType constants, because ListView needs every value
		// returned by getItemViewType to lie in the range 0 to this count minus one.
		return 11;
	}

	/**
	 * Works in two stages: if there is no recycled view, it inflates the layout for this row's
	 * type and stores the found child views in a ViewHolder tag; then, in either case, it fills
	 * those views from the entity and sets fresh click handlers. Each branch fills only the holder
	 * fields its layout defines, so code added to a branch must not use a field that layout never
	 * set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CommonChat_ChatMsgEntity entity = coll.get(position);
		String msgtype;
		msgtype=entity.getmsgType();
		final String cid=entity.getcid();
		final String uid=entity.getuid();
		final String myuid=entity.getmyuid();
		final String iconurl = entity.getheadIconurl();
		// Computed once here and used to choose the binding branch below. The inflate branch calls
		// getItemViewType again, which gives the same answer for the same position.
		int type=getItemViewType(position);
		final String filename=entity.getmsgContent();
		final String data_extent1=entity.getdata_extent1();
		String msgContent;
		msgContent=entity.getmsgContent();
		final String rid=entity.getrid();
		String sendStatus=entity.getsendStatus();
		// A recycled view can be reused without inflating because ListView only hands back a view
		// made for the same view type, which keeps the holder's fields matching the layout.
		if (convertView == null) {
			System.out.println("type:"+type);
			viewHolder = new ViewHolder();
			if(getItemViewType(position)==IMsgViewType.IMVT_COM_MSG)
			{
				// Inflated with no parent, so the root layout parameters from the XML are not
				// applied until the list adds the row.
				convertView = mInflater.inflate(R.layout.p1_chatitem_leftword, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
			}else if(getItemViewType(position)==IMsgViewType.IMVT_TO_MSG)
			{
				convertView = mInflater.inflate(R.layout.p1_chatitem_rightword,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
			}else if(getItemViewType(position)==IMsgViewType.IMVC_COM_MSG)
			{
				convertView = mInflater.inflate(R.layout.p1_chatitem_leftvoice, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.voice_content);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
				// In voice layouts content_pic is the voice icon that is tapped to play; in
				// picture layouts it shows the thumbnail.
				viewHolder.content_pic=(ImageView) convertView
						.findViewById(R.id.iv_voice);
			}else if(getItemViewType(position)==IMsgViewType.IMVC_TO_MSG)
			{
				convertView = mInflater.inflate(R.layout.p1_chatitem_rightvoice,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.voice_content);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.content_pic=(ImageView) convertView
						.findViewById(R.id.iv_voice);
			}else if(getItemViewType(position)==IMsgViewType.IMPIC_COM_MSG)
			{
				convertView = mInflater.inflate(R.layout.p1_chatitem_leftpic,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.content_pic=(ImageView) convertView
						.findViewById(R.id.pic_content);
				
			}else if(getItemViewType(position)==IMsgViewType.IMPIC_TO_MSG)
			{
				convertView = mInflater.inflate(R.layout.p1_chatitem_rightpic,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.content_pic=(ImageView) convertView
						.findViewById(R.id.pic_content);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
			}else if(getItemViewType(position)==IMsgViewType.SEND_PIC)
			{
				convertView = mInflater.inflate(R.layout.p1_chatitem_sendpic,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.content_pic=(ImageView) convertView
						.findViewById(R.id.pic_content);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
				// Only the sending-picture layout has a progress bar, and only this branch looks
				// it up.
				viewHolder.progressBar=(ProgressBar) convertView.findViewById(R.id.mProgressBar);
			}else if(getItemViewType(position)==IMsgViewType.LOC_COM_MSG){
				convertView=mInflater.inflate(R.layout.p1_chatitem_leftloc, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.tvContent=(TextView)convertView
						.findViewById(R.id.tv_chatcontent);
			}else if(getItemViewType(position)==IMsgViewType.LOC_TO_MSG){
				convertView=mInflater.inflate(R.layout.p1_chatitem_rightloc, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent=(TextView)convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
			}else if(getItemViewType(position)==IMsgViewType.CARD_COM_MSG){
				convertView=mInflater.inflate(R.layout.p1_chatitem_leftcard, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.tvContent=(TextView)convertView
						.findViewById(R.id.tv_chatcontent);
			}else if(getItemViewType(position)==IMsgViewType.CARD_TO_MSG){
				convertView=mInflater.inflate(R.layout.p1_chatitem_rightcard, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent=(TextView)convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon=(ImageView) convertView
						.findViewById(R.id.iv_userhead);
			}
			// The holder travels with the view, so the else branch below can get it back without
			// calling findViewById again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are created again on every bind, so a recycled view never keeps handlers tied
		// to the message it showed before.
		if(type==IMsgViewType.IMVT_COM_MSG)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			
			// Incoming rows hold an avatar path relative to the server's app base and add that
			// prefix; outgoing rows pass iconurl to the loader unchanged.
			imageLoader.displayImage("http://www.chat-host.example/app/"+iconurl, viewHolder.tvIcon, options);
			SpannableString spannableString = CommonChat_FaceConversionUtil.getInstace()
					.getExpressionString(ctx, msgContent);
			viewHolder.tvContent.setText(spannableString);
			// Long-pressing the text opens the shared two-item dialog described in
			// ContentOnLongClick.
			viewHolder.tvContent.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the sender's avatar opens the profile screen with the message's rid
					// and the full avatar address.
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", rid);
					b.putString("picurl", "http://www.chat-host.example/app/" + iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.IMVT_TO_MSG)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			
			// Outgoing row, so the stored avatar value is loaded exactly as given.
			imageLoader.displayImage( iconurl,viewHolder.tvIcon, options);
			SpannableString spannableString = CommonChat_FaceConversionUtil.getInstace()
					.getExpressionString(ctx, msgContent);
			viewHolder.tvContent.setText(spannableString);
			Log.e("type 1 msgContent",msgContent);
			Log.e("type 1 headicons",iconurl);
			viewHolder.tvContent.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("my_rid",my_rid);
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					// Own avatar, so the adapter-wide my_rid is sent instead of the message's rid.
					b.putString("rid", my_rid);
					b.putString("picurl", iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.IMVC_COM_MSG)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage("http://www.chat-host.example/app/"+iconurl, viewHolder.tvIcon, options);
			// data_extent1 holds the voice length in seconds, and parseInt throws
			// NumberFormatException if it is not an integer. Examples: "125" gives 125/60 = 2 and
			// 125%60 = 5, so the label is 2'5''; "45" gives 45''; "0" or a negative number gives
			// 1''.
			String durationformat="";
			if(Integer.parseInt(data_extent1)<=3600)
			{
				if(Integer.parseInt(data_extent1)>60)
				{
					int minint;
					int seconint;
					minint=Integer.parseInt(data_extent1)/60;
					seconint=Integer.parseInt(data_extent1)%60;
					durationformat=minint+"'"+seconint+"''";
				}else if(Integer.parseInt(data_extent1)>0)
				{
					durationformat=data_extent1+"''";
				}else{
					durationformat="1''";
				}
			}
			
			
			
			// A length above 3600 seconds matches none of the cases, so the label is left as the
			// empty string.
			viewHolder.tvContent.setText(durationformat);
			// The long-press handler is attached to the voice icon, not to the duration text.
			viewHolder.content_pic.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", rid);
					b.putString("picurl", "http://www.chat-host.example/app/" + iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Media is built from the tapped icon and a side flag; its sendpath is used below as
			// the local folder the file is saved to.
			Media media=new Media((ImageView) v, "left");
			// The click is ignored unless the file name, once resolved against sendpath, stays
			// inside that folder.
			if(!isInsideFolder(media.sendpath+"/", filename))
			{
				return;
			}
			// Gets the server's media download address with the file name added, the local folder,
			// the file name, the icon and the side, and is then started with execute.
			Common_DownLoadMedia downloadmedia=new Common_DownLoadMedia("http://www.chat-host.example/app/common/get_mediafile.php?filename="+filename,media.sendpath+"/",filename,(ImageView) v,"left");
			downloadmedia.execute();
			}
		});
			
		}else if(type==IMsgViewType.IMVC_TO_MSG)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage( iconurl,viewHolder.tvIcon, options);
			String durationformat="";
			if(Integer.parseInt(data_extent1)<=3600)
			{
				if(Integer.parseInt(data_extent1)>60)
				{
					int minint;
					int seconint;
					minint=Integer.parseInt(data_extent1)/60;
					seconint=Integer.parseInt(data_extent1)%60;
					durationformat=minint+"'"+seconint+"''";
				}else if(Integer.parseInt(data_extent1)>0)
				{
					durationformat=data_extent1+"''";
				}else{
					durationformat="1''";
				}
			}
			viewHolder.tvContent.setText(durationformat);
			viewHolder.content_pic.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", my_rid);
					b.putString("picurl", iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("click",filename);
					// Same steps as the incoming voice click, but with the "right" side flag.
					Media media=new Media((ImageView) v, "right");
					if(!isInsideFolder(media.sendpath+"/", filename))
					{
						return;
					}
					Common_DownLoadMedia downloadmedia=new Common_DownLoadMedia("http://www.chat-host.example/app/common/get_mediafile.php?filename="+filename,media.sendpath+"/",filename,(ImageView) v,"right");
					downloadmedia.execute();
				}
			});
		}else if(type==IMsgViewType.IMPIC_COM_MSG)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage("http://www.chat-host.example/app/"+iconurl, viewHolder.tvIcon, options);
			// The list shows the thumbnail copy of the picture; the tap handler below opens the
			// full-size copy of the same file name.
			imageLoader.displayImage("http://www.chat-host.example/app/unload/thumb/"+filename, viewHolder.content_pic, options);
			
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", rid);
					b.putString("picurl", "http://www.chat-host.example/app/" + iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the picture viewer with type "common" and the address of the full-size
					// picture.
					Intent i=new Intent();
					i.setClass(ctx, Common_showpicture.class);
					Bundle b = new Bundle(); 
					b.putString("type", "common");
					b.putString("picurl", "http://www.chat-host.example/app/unload/pic/"+filename);
					i.putExtras(b);
					ctx.startActivity(i);
				
				}
			});
			
		}else if(type==IMsgViewType.IMPIC_TO_MSG)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage( iconurl,viewHolder.tvIcon, options);
			Log.e("picpath","http://www.chat-host.example/app/unload/thumb/"+filename);
			imageLoader.displayImage("http://www.chat-host.example/app/unload/thumb/"+filename, viewHolder.content_pic, options);
			Log.e("type 5 headicons",iconurl);
			viewHolder.content_pic.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", my_rid);
					b.putString("picurl", iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, Common_showpicture.class);
					Bundle b = new Bundle(); 
					b.putString("type", "common");
					b.putString("picurl", "http://www.chat-host.example/app/unload/pic/"+filename);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.SEND_PIC)
		{
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			Log.e("sendStatus",sendStatus);
			// Only a message whose status is "SEND" starts an upload; any other status only binds
			// the click handlers.
			if(sendStatus.equals("SEND"))
			{
				// The database row and the entity are both set to UNSUCCESS before the upload
				// starts, so later binds of this row, which happen on every scroll or refresh,
				// skip this block and do not upload the same picture again.
				p1sqlitedb.updatemessage(cid, "UNSUCCESS", "");
				entity.setsendStatus("UNSUCCESS");
				imageLoader.displayImage( iconurl,viewHolder.tvIcon, options);
				Log.e("uploadpic","start");
				Log.e("adapter filename",filename);
				// Here filename is the local file path; the uploader also gets the row view, the
				// name cut from that path, the upload address, "1", the sender and receiver ids
				// and the message cid.
				CommonChat_UploadPic uploadpic=new CommonChat_UploadPic(ctx, convertView, filename, Tools.getFileNameFromPath(filename), "http://www.chat-host.example/app/common/unload_chatpic.php", "1", myuid, rid,entity.getcid());
				uploadpic.startupload();
			}
			// In this branch the avatar is loaded only while the status is "SEND", so a recycled
			// row drawn with any other status keeps whatever avatar image it already shows.
			Log.e("type 6 headicons",iconurl);
			viewHolder.content_pic.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, Common_showpicture.class);
					Bundle b = new Bundle(); 
					b.putString("type", "common");
					b.putString("picurl", "http://www.chat-host.example/app/unload/pic/"+filename);
					i.putExtras(b);
					ctx.startActivity(i);
					
				}
			});
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					// Unlike the other outgoing branches, this one puts the message's myuid under
					// "rid" instead of my_rid.
					b.putString("rid", myuid);
					b.putString("picurl", iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.LOC_COM_MSG){
			// Location rows show msgContent as plain text, with no emoticon conversion; the
			// coordinates come from data_extent1 when the row is tapped.
			viewHolder.tvContent.setText(msgContent);
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage( "http://www.chat-host.example/app/"+iconurl,viewHolder.tvIcon, options);
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("my_rid",my_rid);
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", rid);
					b.putString("picurl", "http://www.chat-host.example/app/" + iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
			viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// data_extent1 holds the position as "(lat,lng)"
					if(data_extent1.length()>3)
					{
						// Example: "(31.2,121.5)" splits into "(31.2" and "121.5)"; dropping the
						// first character of the first part gives 31.2 and dropping the last
						// character of the second gives 121.5.
						String[] temp=new String(data_extent1).split(",");
						its_lat=temp[0].substring(1, temp[0].length());
						its_lng=temp[1].substring(0, temp[1].length()-1);
						System.out.println("its_lat"+its_lat);
						System.out.println("its_lng"+its_lng);
					}
					// The shared fields are sent even when parsing was skipped, so a short
					// data_extent1 passes either "0" or the coordinates another row parsed before.
					Intent i=new Intent();
					i.setClass(ctx, Common_mapshowposition.class);
					i.putExtra("its_lng", its_lng);
					i.putExtra("its_lat", its_lat);
					i.putExtra("its_type", "chat_position ");
					i.putExtra("its_sid", "1 ");
					i.putExtra("its_id", "1 ");
					i.putExtra("its_title", "位置信息");
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.LOC_TO_MSG){
			viewHolder.tvContent.setText(msgContent);
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage(iconurl,viewHolder.tvIcon, options);
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("my_rid",my_rid);
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", my_rid);
					b.putString("picurl", iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
			viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("data_extent1",data_extent1);
					// Same parsing as the incoming location row, and it writes the same shared
					// coordinate fields.
					if(data_extent1.length()>3)
					{
						String[] temp=new String(data_extent1).split(",");
						its_lat=temp[0].substring(1, temp[0].length());
						its_lng=temp[1].substring(0, temp[1].length()-1);
						System.out.println("its_lat"+its_lat);
						System.out.println("its_lng"+its_lng);
					}
					Intent i=new Intent();
					i.setClass(ctx, Common_mapshowposition.class);
					i.putExtra("its_lng", its_lng);
					i.putExtra("its_lat", its_lat);
					i.putExtra("its_type", "chat_position ");
					i.putExtra("its_sid", "1 ");
					i.putExtra("its_id", "1 ");
					i.putExtra("its_title", "位置信息");
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.CARD_COM_MSG){
			// Card rows bind text, time and avatar only; unlike text and voice rows, they have no
			// handler on the content.
			viewHolder.tvContent.setText(msgContent);
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage( "http://www.chat-host.example/app/"+iconurl,viewHolder.tvIcon, options);
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("my_rid",my_rid);
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", rid);
					b.putString("picurl", "http://www.chat-host.example/app/" + iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
		}else if(type==IMsgViewType.CARD_TO_MSG){
			// Outgoing card avatar taps send my_rid, like the other outgoing rows.
			Log.e("my_rid",my_rid);
			viewHolder.tvContent.setText(msgContent);
			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage(iconurl,viewHolder.tvIcon, options);
			Log.e("picpath","http://www.chat-host.example/app/unload/thumb/"+filename);
			Log.e("type 10 headicons",iconurl);
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ctx, P2_targetinfos.class);
					Bundle b = new Bundle(); 
					b.putString("rid", my_rid);
					b.putString("picurl", iconurl);
					i.putExtras(b);
					ctx.startActivity(i);
				}
			});
		}
		return convertView;
	}

	/**
	 * Returns true only when name, joined to folder and turned into a canonical path, falls under
	 * folder's canonical path; a null name or an I/O error while resolving gives false.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		if (name == null) {
			return false;
		}
		try {
			// Canonical forms resolve "..", "." and symbolic links, so the prefix test compares
			// real locations instead of the raw text.
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			String basePath = base.getPath();
			// A trailing separator is added so a sibling folder with a longer name does not match:
			// base "/data/voice" would otherwise match "/data/voice2/x".
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// Example: folder "/data/voice/" with name "a.amr" gives "/data/voice/a.amr", which
			// starts with "/data/voice/", so the result is true; name "../b.amr" gives
			// "/data/b.amr", so the result is false.
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Child views looked up once per inflated row and stored as the row's tag; fields a layout
	 * lacks stay null.
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public ImageView tvIcon;
		public ImageView content_pic;
		public ProgressBar progressBar;
		public String filename;
		public String data_extent1;
		public String uid;
		public String myuid;
		public String iconurl;
	}
	
	// 内部类，处理消息内容的长按事件
	private class ContentOnLongClick implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// The dialog is shown before its window content is replaced, so the custom layout is
			// set on a window that already exists.
			dialog.show();
			Window window = dialog.getWindow();
			// The layout is set again on every long press, which replaces the items and their
			// listeners from the last time the dialog opened.
			window.setContentView(R.layout.p1_chatcontentlongclick_dialog);
			TextView tv_item1 = (TextView) window.findViewById(R.id.tv_item1);
			TextView tv_item2 = (TextView) window.findViewById(R.id.tv_item2);
			tv_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("content", "tv_item1");
					dialog.cancel();
				}
			});
			tv_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("content", "tv_item2");
					dialog.cancel();
				}
			});
			// Returning true marks the long press as handled, so Android does not also send a
			// normal click to the same view.
			return true;
		}

	}

	/**
	 * The values run without gaps from 0 to 10, matching getViewTypeCount; a new type needs the
	 * next number, a matching count and a branch in both getItemViewType and getView.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0; // 收到对方的消息
		int IMVT_TO_MSG = 1; // 自己发送出去的消息
		int IMVC_COM_MSG = 2; //收到对方的语音
		int IMVC_TO_MSG = 3;  //自己发送出去的语音
		int IMPIC_COM_MSG = 4;
		int IMPIC_TO_MSG = 5;
		int SEND_PIC = 6;
		int LOC_COM_MSG = 7;
		int LOC_TO_MSG = 8;
		int CARD_COM_MSG = 9;
		int CARD_TO_MSG = 10;
		

	}
}
