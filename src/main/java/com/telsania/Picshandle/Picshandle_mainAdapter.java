/*
 * Fills one grid cell per file name in a folder through the base adapter's convert hook. Each cell
 * shows a placeholder and then loads dirPath + "/" + name. A tap opens the full-picture screen
 * with that path and type "local". A long press opens a dialog that offers deleting or editing the
 * file. Cells whose full path is in the static selection list, which every instance shares, are
 * tinted dark.
 */
package com.telsania.Picshandle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsania.R;
import com.telsania.common_activitys.Common_localpicslistViewHolder;
import com.telsania.common_activitys.Common_localpicslistshowpicture;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class Picshandle_mainAdapter extends Picshandle_mainCommonAdapter<String> {
    private String mDirPath;
    private Context context;
    private int MaxCount;
    private TextView pic_titlecontent;
    /**
     * Static, so every adapter instance shares it. Entries must be full paths built as dirPath +
     * "/" + name to match the check at the end of convert.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();

    /**
     * 用户选择的文件夹路径
     */
    public Picshandle_mainAdapter(Context context, List<String> mDatas, int itemLayoutId,
                                  String dirPath, int MaxCount, TextView pic_titlecontent) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.context = context;
        this.MaxCount = MaxCount;
        this.pic_titlecontent = pic_titlecontent;
    }

    /**
     * One field per adapter, replaced on every long press. The edit handler reads it at click
     * time, so it cancels the most recently created dialog.
     */
    AlertDialog dialog = null;

    @Override
    public void convert(final Common_localpicslistViewHolder helper, final String item) {
        /**
         * 设置no_pic
         */
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        /**
         * 设置图片
         */
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);

        // Example: dirPath "/sdcard/DCIM" and item "a.jpg" give "/sdcard/DCIM/a.jpg", which both
        // listeners capture.
        final String picurl = mDirPath + "/" + item;

        // Cell views are recycled, so a tint left by an earlier selected item is cleared first.
        // The selection check below reapplies it when needed.
        mImageView.setColorFilter(null);

        /**
         * 设置图片的响应点击事件
         */
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击后要执行下列程序跳转到查看图片");
                System.out.println("点击后要执行下列程序跳转到查看图片" + picurl);
                String type = "local";
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is added because the adapter's context may not be an
                // Activity.
                intent.setClass(context, Common_localpicslistshowpicture.class);
                Bundle bundle = new Bundle();
                //设置参数
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putString("picurl", picurl);
                bundle.putString("type", type);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {      //  显示长按的dialog

                dialog = new AlertDialog.Builder(context).create();
                dialog.setCancelable(true);
                dialog.show();
                // show() runs first because creating the AlertDialog installs its own content.
                // Setting the layout afterwards replaces that content instead of being overwritten
                // by it.
                Window window = dialog.getWindow();
                window.setContentView(R.layout.picshandle_mainlongpress);
                LinearLayout tv_item1 = (LinearLayout) window.findViewById(R.id.delthispic_LinearLayout);
                tv_item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String fullpath = picurl;
                        Log.e("Common_localpicslistLongPress", fullpath);
                        boolean pic = false;
                        File file = new File(picurl);

                        // pic is set to true when the file existed. The boolean that delete()
                        // returns is not checked.
                        if (file.exists()) {
                            file.setExecutable(true, false);
                            file.setReadable(true, false);
                            file.setWritable(true, false);
                            file.delete();
                            pic = true;
                        }
                        Log.e("删除照片结果：", pic + "");

                        Log.e("content", "tv_item1");   // 删除本地相册文件

                    }
                });

                LinearLayout editthispic_LinearLayout = (LinearLayout) window.findViewById(R.id.editthispic_LinearLayout);
                editthispic_LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Log.e("content", "tv_item1");
                        Intent intent = new Intent();

                        // The editor receives the same full path under the key "path", while the
                        // viewer uses "picurl".
                        intent.setClass(context, Picshandle_eiditimagemain.class);
                        Bundle bundle = new Bundle();
                        //设置参数
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        bundle.putString("path", picurl);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });


                // Returning true consumes the long press, so the tap listener does not also open
                // the viewer.
                return true;
            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            // Semi-transparent black overlay that darkens pictures already in the shared
            // selection.
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }

}
