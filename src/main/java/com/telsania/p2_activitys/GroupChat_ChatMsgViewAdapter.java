/*
 * Turns a shared list of GroupChat_ChatMsgEntity objects into group chat rows. Each row's layout
 * comes from the entity's msgType string. getItemViewType maps that string to an IMsgViewType
 * code. getView inflates the matching layout once per recycled row, keeps its child views in a
 * ViewHolder stored as the row's tag, then fills in text, avatars and pictures and sets click
 * handlers that open member, profile, picture or map screens or download voice files. Rows for
 * pictures being sent also start their upload from getView, guarded by a status that is read from
 * and written to P1SqliteDB.
 */
package com.telsania.p2_activitys;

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

import java.util.List;

/**
 * The list is kept by reference and read on every call, so a caller that changes it must call
 * notifyDataSetChanged for the rows to follow.
 */
public class GroupChat_ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * One dialog is built in the constructor and shown by every ContentOnLongClick, so all
	 * long-press menus share this one window.
	 */
	AlertDialog dialog = null;
	/**
	 * Row kind codes returned by getItemViewType, running 0 to 10 with no gaps to match
	 * getViewTypeCount; getView compares type against these numbers as literals, so renumbering a
	 * code means changing both places.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 左，文字
		int IMVT_TO_MSG = 1;// 右，文字
		int IMVC_COM_MSG = 2;// 左，语音
		int IMVC_TO_MSG = 3;// 右，语音
		int IMPIC_COM_MSG = 4;// 左，图片
		int IMPIC_TO_MSG = 5;// 右，图片
		int SEND_PIC = 6;// 发送中的图片
		int LOC_COM_MSG = 7;// 左，位置信息
		int LOC_TO_MSG = 8;// 右，位置信息
		int CARD_COM_MSG = 9;// 左，名片信息
		int CARD_TO_MSG = 10;  //右，名片信息
	}

	private static final String TAG = GroupChat_ChatMsgViewAdapter.class
			.getSimpleName();

	/**
	 * Indexed directly by position in getCount, getItem, getItemViewType and getView.
	 */
	private List<GroupChat_ChatMsgEntity> coll;
	

	private LayoutInflater mInflater;
	/**
	 * Shared ImageLoader singleton, initialised in the constructor and used for every avatar and
	 * picture load in getView.
	 */
	public ImageLoader imageLoader;
	public ImageLoader imagecontent;
	private Context ctx;
	/**
	 * Applied to every image load: the default icon while loading, for an empty URI and on
	 * failure, memory and disc caching, EXIF rotation honoured, and corners rounded with radius
	 * 20.
	 */
	DisplayImageOptions options;
	/**
	 * Used only by the sending-picture branch, to read and update an upload status keyed by the
	 * message cid.
	 */
	P1SqliteDB p1sqlitedb;

	/**
	 * Builds everything getView relies on up front: the inflater, the database helper, the
	 * initialised image loader with its options, and the shared long-press dialog.
	 */
	public GroupChat_ChatMsgViewAdapter(Context context,
			List<GroupChat_ChatMsgEntity> coll) {
		ctx = context;
		this.coll = coll;
		

		mInflater = LayoutInflater.from(context);
		p1sqlitedb = new P1SqliteDB(ctx);
		imageLoader = ImageLoader.getInstance();
		// displayImage needs an initialised loader, so initialising here lets getView load images
		// whichever screen created the adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaul_icon) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defaul_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defaul_icon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 构建完成

		dialog = new AlertDialog.Builder(context).create();
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * Ids are plain positions, so a message's id changes whenever items are inserted or removed
	 * before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps msgType to a code by exact, case-sensitive match; for example "leftvoice" gives 2 and
	 * "rightcard" gives 10. An unknown string falls back to 1 and renders as right-side text, and
	 * a null msgType throws NullPointerException at the first equals.
	 */
	public int getItemViewType(int position) {
		GroupChat_ChatMsgEntity entity = coll.get(position);

		if (entity.getmsgType().equals("leftword")) {
			return IMsgViewType.IMVT_COM_MSG;
		} else if (entity.getmsgType().equals("rightword")) {
			return IMsgViewType.IMVT_TO_MSG;
		} else if (entity.getmsgType().equals("leftvoice")) {
			return IMsgViewType.IMVC_COM_MSG;
		} else if (entity.getmsgType().equals("rightvoice")) {
			return IMsgViewType.IMVC_TO_MSG;
		}

		else if (entity.getmsgType().equals("leftpicture")) {
			return IMsgViewType.IMPIC_COM_MSG;
		} else if (entity.getmsgType().equals("rightpicture")) {
			return IMsgViewType.IMPIC_TO_MSG;
		} else if (entity.getmsgType().equals("sendpicture")) {
			return IMsgViewType.SEND_PIC;
		} else if (entity.getmsgType().equals("leftcard")) {
			return IMsgViewType.CARD_COM_MSG;
		} else if (entity.getmsgType().equals("rightcard")) {
			return IMsgViewType.CARD_TO_MSG;
		} else if (entity.getmsgType().equals("leftloc")) {
			return IMsgViewType.LOC_COM_MSG;
		} else if (entity.getmsgType().equals("rightloc")) {
			return IMsgViewType.LOC_TO_MSG;
		}

		else
			return IMsgViewType.IMVT_TO_MSG;
	}

	/**
	 * Must equal the number of codes getItemViewType can return (0 to 10). ListView passes a
	 * recycled convertView only to rows with the same code, and that is what lets getView trust
	 * the holder it finds in the tag.
	 */
	public int getViewTypeCount() {
		return 11;
	}

	/**
	 * Each branch below touches only the holder fields that the matching inflate branch filled in.
	 * For example, content_pic stays null for text rows, so giving a branch a new view also means
	 * looking that view up where its layout is inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupChat_ChatMsgEntity entity = coll.get(position);
		String cid = entity.getcid();
		entity.getmsgType();
		entity.getuid();
		// These are final so the click listeners built below can read them after getView returns.
		// Each listener keeps the values of the entity bound at that moment, and rebinding a
		// recycled row sets new listeners over the old ones.
		final String myuid = entity.getmyuid();
		final String iconurl = entity.getheadIconurl();
		int type = getItemViewType(position);
		// filename and msgContent hold the same string: branches use filename where the content is
		// a media file name and msgContent where it is text.
		final String filename = entity.getmsgContent();
		final String data_extent1 = entity.getdata_extent1();
		final String msgContent = entity.getmsgContent();
		final String gid = entity.getgid();
		entity.getsendStatus();
		String msgTime = entity.getmsgTime();
		final String gmid = entity.getgmid();

		ViewHolder viewHolder;
		// A null convertView means no recycled row of this type is available, so the layout is
		// inflated and its children are looked up once. Otherwise the holder stored in the tag is
		// reused and no findViewById runs.
		if (convertView == null) {

			// 根据返回的item类别，去取对应的layou布局，然后判断属于哪个布局对应轩和相应的数据赋值操作，与
			// holder中的变脸呼应
			System.out.println("\ufffd\ufffd\ufffdtype\u03aa:" + type);

			viewHolder = new ViewHolder();

			if (getItemViewType(position) == 0) {
				// Inflating with a null parent means the root's layout parameters from the XML are
				// not applied when the view is created.
				convertView = mInflater
						.inflate(R.layout.p2_chatitem_leftword, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
			} else if (getItemViewType(position) == 1) {
				convertView = mInflater.inflate(R.layout.p2_chatitem_rightword,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
			} else if (getItemViewType(position) == 2) {
				convertView = mInflater.inflate(R.layout.p2_chatitem_leftvoice,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.voice_content);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				// In voice layouts content_pic is the voice icon, which the voice branches turn
				// into the tap target for downloading the file.
				viewHolder.content_pic = (ImageView) convertView
						.findViewById(R.id.iv_voice);

			} else if (getItemViewType(position) == 3) {
				convertView = mInflater.inflate(
						R.layout.p2_chatitem_rightvoice, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.voice_content);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.content_pic = (ImageView) convertView
						.findViewById(R.id.iv_voice);
			} else if (getItemViewType(position) == 4) {
				convertView = mInflater.inflate(R.layout.p2_chatitem_leftpic,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.content_pic = (ImageView) convertView
						.findViewById(R.id.pic_content);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);

			} else if (getItemViewType(position) == 5) {
				convertView = mInflater.inflate(R.layout.p2_chatitem_rightpic,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.content_pic = (ImageView) convertView
						.findViewById(R.id.pic_content);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
			} else if (getItemViewType(position) == 6) {
				// The sending-picture layout is the only one with a progress bar, which the holder
				// keeps alongside the picture and the avatar.
				convertView = mInflater.inflate(R.layout.p2_chatitem_sendpic,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.content_pic = (ImageView) convertView
						.findViewById(R.id.pic_content);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.mProgressBar);

			} else if (getItemViewType(position) == 7) {
				convertView = mInflater.inflate(R.layout.p2_chatitem_leftloc,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);

			} else if (getItemViewType(position) == 8) {
				convertView = mInflater.inflate(R.layout.p2_chatitem_rightloc,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);

			} else if (getItemViewType(position) == 9) {
				convertView = mInflater.inflate(R.layout.p1_chatitem_leftcard,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
			}

			else {
				convertView = mInflater.inflate(R.layout.p1_chatitem_rightcard,
						null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.tvIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);

			}
			// The holder is stored on the row so the recycled path below gets it back without any
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			// Emoticon codes in the text are turned into spans by GroupChat_FaceConversionUtil
			// before display.
			SpannableString spannableString = GroupChat_FaceConversionUtil
					.getInstace().getExpressionString(ctx, msgContent);
			viewHolder.tvContent.setText(spannableString);

			viewHolder.tvSendTime.setText(msgTime);
			// Left-side rows put the server base address in front of iconurl, while right-side
			// rows load iconurl as given, so the entities for the two sides must store avatar
			// paths in those two forms.
			imageLoader.displayImage("http://www.chatserver.example/app/" + iconurl,
					viewHolder.tvIcon, options);
			viewHolder.tvContent.setOnLongClickListener(new ContentOnLongClick());
			// Tapping the avatar opens the member detail screen with the group member id and the
			// raw icon path.
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Log.e("iconurl", iconurl);
					Log.e("gmid", gmid);

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					b.putString("picurl", iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);
				}
			});

		} else if (type == 1) {
			// Right text row: same face conversion and long press as the left one, but the avatar
			// URL is used without the server prefix.
			imageLoader.displayImage(iconurl, viewHolder.tvIcon, options);

			SpannableString spannableString = GroupChat_FaceConversionUtil
					.getInstace().getExpressionString(ctx, msgContent);
			viewHolder.tvContent.setText(spannableString);
			Log.e("type 1 headicons", iconurl);
			viewHolder.tvSendTime.setText(msgTime);

			viewHolder.tvContent.setOnLongClickListener(new ContentOnLongClick());

			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Log.e("iconurl", iconurl);
					Log.e("gmid", gmid);

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					b.putString("picurl", iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);
				}
			});

		} else if (type == 2) {
			imageLoader.displayImage("http://www.chatserver.example/app/" + iconurl,
					viewHolder.tvIcon, options);
			Log.e("type 2 icon", "http://www.chatserver.example/app/" + iconurl);
			String durationformat = "";
			// data_extent1 holds the voice length in seconds and is parsed again for each test, so
			// a non-numeric value throws NumberFormatException. Up to one hour the label shows
			// minutes and seconds: 125 gives 2'5'', 60 gives 60'', 45 gives 45'', and 0 or less
			// gives 1''. Above 3600 no branch runs and the label stays empty.
			if (Integer.parseInt(data_extent1) <= 3600) {
				if (Integer.parseInt(data_extent1) > 60) {
					int minute = Integer.parseInt(data_extent1) / 60;

					int second = Integer.parseInt(data_extent1) % 60;
					durationformat = minute + "'" + second + "''";
				} else if (Integer.parseInt(data_extent1) > 0) {
					durationformat = data_extent1 + "''";
				} else {
					durationformat = 1 + "''";

				}
			}

			viewHolder.tvContent.setText(durationformat);

			viewHolder.tvSendTime.setText(msgTime);
			viewHolder.tvContent.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					b.putString("picurl",
							"http://www.chatserver.example/app/" + iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);
				}
			});
			// Each tap builds a new Common_DownLoadMedia for this file name and starts it. The
			// file goes into the folder given by Media's sendpath, and the task is handed the
			// tapped ImageView and the side tag "left".
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					Media mMedia = new Media((ImageView) v, "left");
					Common_DownLoadMedia download = new Common_DownLoadMedia(
							"http://www.chatserver.example/app/common/get_mediafile.php?filename="
									+ filename, mMedia.sendpath + "/",
							filename, (ImageView) v, "left");
					download.execute();

				}
			});

		} else if (type == 3) {
			// Right voice row: same duration label and download as type 2, except that the avatar
			// URL is used as given and the side tag is "right".
			imageLoader.displayImage(iconurl, viewHolder.tvIcon, options);
			Log.e("filename", filename);

			String durationformat = "";
			if (Integer.parseInt(data_extent1) <= 3600) {
				if (Integer.parseInt(data_extent1) > 60) {
					int minute = Integer.parseInt(data_extent1) / 60;

					int second = Integer.parseInt(data_extent1) % 60;
					durationformat = minute + "'" + second + "''";
				} else if (Integer.parseInt(data_extent1) > 0) {
					durationformat = data_extent1 + "''";
				} else {
					durationformat = 1 + "''";

				}
			}

			viewHolder.tvContent.setText(durationformat);

			viewHolder.tvSendTime.setText(msgTime);
			viewHolder.tvContent.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					b.putString("picurl", iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);
				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Media mMedia = new Media((ImageView) v, "right");
					Common_DownLoadMedia download = new Common_DownLoadMedia(
							"http://www.chatserver.example/app/common/get_mediafile.php?filename="
									+ filename, mMedia.sendpath + "/",
							filename, (ImageView) v, "right");
					download.execute();

				}
			});

		} else if (type == 4) {

			// The picture slot takes its pixel width and height from the entity's x and y strings.
			// Non-numeric values throw NumberFormatException. The existing layout params object is
			// changed in place rather than replaced.
			int x = Integer.parseInt(entity.getx());
			int y = Integer.parseInt(entity.gety());

			ViewGroup.LayoutParams lp = viewHolder.content_pic.getLayoutParams();
			lp.height = (int) y;
			lp.width = (int) x;

			imageLoader.displayImage("http://www.chatserver.example/app/" + iconurl,
					viewHolder.tvIcon, options);
			// The row shows the thumbnail path for this file name, while a tap opens
			// Common_showpicture with the full-size pic path for the same name.
			imageLoader.displayImage(
					"http://www.chatserver.example/app/p2/groups/thumb/" + filename,
					viewHolder.content_pic, options);
			Log.e("type 4 icon", "http://www.chatserver.example/app/" + iconurl);
			Log.e("type 4 pic", "http://www.chatserver.example/app/p2/groups/thumb/"
					+ filename);

			viewHolder.tvSendTime.setText(msgTime);
			// Left picture rows open P2_targetinfos keyed by the sender uid, whereas left text and
			// voice rows open the member detail screen keyed by gmid.
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();

					intent.setClass(ctx, P2_targetinfos.class);

					Bundle bundle = new Bundle();

					bundle.putString("rid", entity.getuid());
					bundle.putString("picurl", "http://www.chatserver.example/app/"
							+ iconurl);

					intent.putExtras(bundle);

					ctx.startActivity(intent);
				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, Common_showpicture.class);
					Bundle bundle = new Bundle();

					bundle.putString("type", "common");
					bundle.putString("picurl",
							"http://www.chatserver.example/app/p2/groups/pic/"
									+ filename);

					intent.putExtras(bundle);

					ctx.startActivity(intent);

				}
			});

		} else if (type == 5) {
			viewHolder.tvSendTime.setText(msgTime);
			imageLoader.displayImage(iconurl, viewHolder.tvIcon, options);
			imageLoader.displayImage(
					"http://www.chatserver.example/app/p2/groups/thumb/" + filename,
					viewHolder.content_pic, options);
			Log.e("type 5 headicons", iconurl);
			Log.e("type 5 pic", "http://www.chatserver.example/app/p2/groups/thumb/"
					+ filename);
			// Right pictures, unlike left ones, also get the long-press menu.
			viewHolder.content_pic
					.setOnLongClickListener(new ContentOnLongClick());

			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, Common_showpicture.class);
					Bundle bundle = new Bundle();

					bundle.putString("type", "common");
					bundle.putString("picurl",
							"http://www.chatserver.example/app/p2/groups/pic/"
									+ filename);

					intent.putExtras(bundle);

					ctx.startActivity(intent);

				}
			});
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					b.putString("picurl", iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);

				}
			});
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, Common_showpicture.class);
					Bundle bundle = new Bundle();

					bundle.putString("type", "common");
					bundle.putString("picurl",
							"http://www.chatserver.example/app/p2/groups/pic/"
									+ filename);

					intent.putExtras(bundle);

					ctx.startActivity(intent);

				}
			});

		} else if (type == 6) {

			// 做文件路径判断，本地文件直接显示，否则从服务器加载
			if ((filename.contains("file://"))) {

				imageLoader.displayImage(filename, viewHolder.content_pic,
						options);
			} else {
				imageLoader.displayImage(
						"http://www.chatserver.example/app/unload/pic/" + filename,
						viewHolder.content_pic, options);
			}
			viewHolder.tvSendTime.setText(msgTime);

			Log.e("gchat sendStatus",
					p1sqlitedb.getgroupmessagestatusfrommid(cid));
			// The upload starts only while the stored status for this cid is SEND. The status is
			// set to UNSUCCESS before the upload begins, so when the list redraws this row, for
			// example on scroll, the check fails and no second upload is started for the same
			// message. The avatar is loaded only on this path.
			if (p1sqlitedb.getgroupmessagestatusfrommid(cid)
					.equals("SEND")) {
				p1sqlitedb.updategroupmessage(cid, "UNSUCCESS", "", "");
				imageLoader.displayImage(iconurl, viewHolder.tvIcon, options);
				Log.e("uploadpic", "start");
				// The uploader gets the row view, the local path together with the bare file name
				// taken from it by Tools, the upload endpoint, myuid, the group id and the message
				// cid.
				GroupChat_UploadPic uploadpic = new GroupChat_UploadPic(ctx, convertView,
						filename, Tools.getFileNameFromPath(filename), "http://www.chatserver.example/app/p2/unload_groupchat_pic.php", "1",
						myuid, gid,entity.getcid());
				uploadpic.startupload();
			}

			Log.e("type 6 headicons", iconurl);
			viewHolder.content_pic.setOnLongClickListener(new ContentOnLongClick());
			viewHolder.content_pic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, Common_showpicture.class);
					Bundle bundle = new Bundle();

					bundle.putString("type", "common");
					bundle.putString("picurl",
							"http://www.chatserver.example/app/p2/groups/pic/"
									+ filename);

					intent.putExtras(bundle);

					ctx.startActivity(intent);

				}
			});
			// The avatar of a sending row opens P2_targetinfos keyed by myuid rather than by the
			// entity uid.
			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();

					intent.setClass(ctx, P2_targetinfos.class);

					Bundle bundle = new Bundle();

					bundle.putString("rid", myuid);
					bundle.putString("picurl", iconurl);

					intent.putExtras(bundle);

					ctx.startActivity(intent);

				}
			});

		} else if (type == 7) {
			// Left location row: the text is shown as is, with no face conversion and no long
			// press.
			viewHolder.tvContent.setText(msgContent);

			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage("http://www.chatserver.example/app/" + iconurl,
					viewHolder.tvIcon, options);

			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();

					intent.setClass(ctx, P2_targetinfos.class);

					Bundle bundle = new Bundle();

					bundle.putString("rid", entity.getuid());
					bundle.putString("picurl", "http://www.chatserver.example/app/"
							+ iconurl);

					intent.putExtras(bundle);

					ctx.startActivity(intent);
				}
			});
			// data_extent1 is read as a bracketed pair. For example "(30.5,114.3)" is split on the
			// comma, the first character of the first part and the last character of the second
			// part are dropped, and the result is lat 30.5 and lng 114.3. A string of 3 characters
			// or fewer leaves both at "0". A longer string with no comma throws
			// ArrayIndexOutOfBoundsException at a[1].
			viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Log.e("data_extent1", data_extent1);
					String its_lat = "0";
					String its_lng = "0";
					if (data_extent1.length() > 3) {
						String[] a = new String(data_extent1).split(",");

						its_lat = a[0].substring(1, a[0].length());
						its_lng = a[1].substring(0, a[1].length() - 1);
						System.out.println("its_lat" + its_lat);
						System.out.println("its_lng" + its_lng);

					}
					// The map screen receives the coordinates as strings, along with fixed type,
					// sid, id and title extras.
					Intent intent = new Intent();
					intent.setClass(ctx, Common_mapshowposition.class);

					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", "chat_position" + " ");
					intent.putExtra("its_sid", "1" + " ");
					intent.putExtra("its_id", "1" + " ");
					intent.putExtra("its_title", "位置信息");
					ctx.startActivity(intent);

				}
			});

		} else if (type == 8) {
			viewHolder.tvContent.setText(msgContent);

			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage(iconurl, viewHolder.tvIcon, options);
			Log.e("type 5 headicons", iconurl);

			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					// The bundle's picurl uses the member head-icon folder plus iconurl, while the
					// row itself loads iconurl as given.
					b.putString("picurl",
							"http://www.chatserver.example/app/p2/groups/member_headicons/"
									+ iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);

				}
			});
			// Same coordinate parsing and map launch as the left location row.
			viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Log.e("data_extent1", data_extent1);
					String its_lat = "0";
					String its_lng = "0";
					if (data_extent1.length() > 3) {
						String[] a = new String(data_extent1).split(",");

						its_lat = a[0].substring(1, a[0].length());
						its_lng = a[1].substring(0, a[1].length() - 1);
						System.out.println("its_lat" + its_lat);
						System.out.println("its_lng" + its_lng);

					}
					Intent intent = new Intent();
					intent.setClass(ctx, Common_mapshowposition.class);

					intent.putExtra("its_lng", its_lng);
					intent.putExtra("its_lat", its_lat);
					intent.putExtra("its_type", "chat_position" + " ");
					intent.putExtra("its_sid", "1" + " ");
					intent.putExtra("its_id", "1" + " ");
					intent.putExtra("its_title", "位置信息");
					ctx.startActivity(intent);

				}
			});

		} else if (type == 9) {
			// Card rows show only text and an avatar; the card text has no tap or long-press
			// handler.
			viewHolder.tvContent.setText(msgContent);

			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage("http://www.chatserver.example/app/" + iconurl,
					viewHolder.tvIcon, options);

			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, P2_targetinfos.class);
					Bundle bundle = new Bundle();

					bundle.putString("rid", entity.getuid());
					bundle.putString("picurl", "http://www.chatserver.example/app/"
							+ iconurl);

					intent.putExtras(bundle);

					ctx.startActivity(intent);

				}
			});

		}

		else {
			// Right card row (code 10): the avatar is loaded as given and opens the member detail
			// screen by gmid.
			viewHolder.tvContent.setText(msgContent);

			viewHolder.tvSendTime.setText(entity.getmsgTime());
			imageLoader.displayImage(iconurl, viewHolder.tvIcon, options);
			Log.e("type 5 headicons", iconurl);

			viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ctx, P2_groupmemberslistdetail.class);
					Bundle b = new Bundle();
					b.putString("gmid", gmid);
					b.putString("picurl", iconurl);
					intent.putExtras(b);
					ctx.startActivity(intent);

				}
			});
		}
		// Sets the time once more for every row, with the same value each branch already wrote.
		viewHolder.tvSendTime.setText(entity.getmsgTime());
		return convertView;

	}

	/**
	 * Long-press handler for text, voice and right-side picture content. It shows the shared
	 * dialog with a two-item layout, and each item only logs and closes the dialog. Returning true
	 * marks the long press as handled, so the view does not also report a click when the finger
	 * lifts.
	 */
	private class ContentOnLongClick implements View.OnLongClickListener {

		public boolean onLongClick(View v) {

			dialog.show();

			Window window = dialog.getWindow();

			// The content view is set after show because the AlertDialog installs its own layout
			// when first shown. Setting it earlier would leave that layout in place instead of
			// this one.
			window.setContentView(R.layout.p1_chatcontentlongclick_dialog);

			TextView tv_item1 = (TextView) window.findViewById(R.id.tv_item1);

			tv_item1.setOnClickListener(new View.OnClickListener() {
				// 点击事件
				public void onClick(View v) {
					Log.e("content", "tv_item1");

					dialog.cancel();
				}
			});

			TextView tv_item2 = (TextView) window.findViewById(R.id.tv_item2);
			tv_item2.setOnClickListener(new View.OnClickListener() {
				// 点击事件
				public void onClick(View v) {
					Log.e("content", "tv_item2");

					dialog.cancel();

				}
			});
			return true;

		}

	}

	/**
	 * Child views looked up once per inflated row and kept in the row's tag; each layout fills
	 * only the fields it has.
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public ImageView tvIcon;
		public TextView tvContent;
		public ImageView content_pic;
		public ProgressBar progressBar;
		public String filename;
		public String data_extent1;
		public String uid;
		public String myuid;
		public String iconurl;

	}
}
