/*
 * Loads one parking lot's details from the server into an editable form, lets the user change them
 * and posts them back. The lot id arrives as the "plid" intent extra and keys both the fetch and
 * the save. Category, map position and pictures are edited in child activities started for a
 * result, and onActivityResult folds their answers back into the form or refetches. The fetched
 * category id and coordinates live in string fields rather than in views, and the save reads them
 * from there. The save button stays disabled until a fetch succeeds, so a save always starts from
 * server values.
 */
package com.telsania.p3_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_getpositionmap;
import com.telsania.common_activitys.Common_uploadpicture;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 停车场管理， 停车场信息设置
 * 停车场信息修改包括：
 * 停车场图标， 停车场名称， 停车场价格， 停车场联系人， 停车场联系电话，停车场地址，停车场经纬度
 *
 *
 */
public class P3_fsetting_rightsmanager_parksadminparksetting extends Activity {
    /**
     * Shown with the form once data is loaded; swapped with waitting_Layout so that exactly one of
     * the two is visible at a time.
     */
    private ScrollView contain_Layout;

    /**
     * Animated spinner in the waiting panel; its movie switches between the waiting and failure
     * resources to signal state.
     */
    private GifView zz_loading;
    private LinearLayout waitting_Layout;
    private TextView waitting_text;
    private Button return_backBtn, saveinfos_Btn,sorts_btn,getposition_btn;

    // 停车场sid
    String update_sid = "";
    // 定位LNG和LAT
    String update_lng = "";
    String update_lat = "";

    EditText update_sortname, parkinglot_name, update_price, update_pricenum, update_priceunit;
    EditText parkinglot_contacter, parkinglot_phone, update_address;
    ImageView update_icon, carposition_jpg;
    TextView update_iconstr,show_title;

    /**
     * Doubles as the result code this screen returns to its caller and as the result code that
     * makes onActivityResult refetch everything.
     */
    private final int ONLY_RETURN = 0; // 仅返回
    private final int UPDATE_NEWPIC = 1; // 信息更新，主要为更新图像
    /**
     * Request codes for the child activities; onActivityResult switches on them to tell which
     * answer arrived.
     */
    private final int UPDATE_GETLNGANDLAT = 2, UPDATE_GETSORTINFOS = 3;
    private AlertDialog processDialog = null;

    GlobalData gdata;
    String uid, plid;

    /**
     * Shared image loader, initialised in onCreate before any displayImage call.
     */
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Full URLs of the two pictures, built from the fetched relative paths; each is handed to the
     * upload screen as the picture being replaced.
     */
    String parkinglot_jpgurl = "",carposition_jpgurl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3_fsetting_rightsmanager_parksadminparksetting);

        gdata = (GlobalData) getApplicationContext();
        uid = gdata.getuid() + "";
        // The launching intent must carry extras with "plid"; without extras getExtras() returns
        // null and this line throws.
        plid = this.getIntent().getExtras().getString("plid");
        show_title = (TextView) findViewById(R.id.show_title);
        show_title.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Tapping the title reloads the form from the server, which discards any unsaved
                // edits.
                get_parkinglotinfos();
            }

        });
        imageLoader = ImageLoader.getInstance();
        // Must run before any image is displayed; it is called on every onCreate with the default
        // configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_waitting)
                .showImageForEmptyUri(R.drawable.common_empty).showImageOnFail(R.drawable.common_empty)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

		/* 正在获取数据布局内容 */
        contain_Layout = (ScrollView) findViewById(R.id.contain_Layout);
        zz_loading = (GifView) findViewById(R.id.zz_loading);
        waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
        waitting_text = (TextView) findViewById(R.id.waitting_text);
        zz_loading.setMovieResource(R.drawable.zz_waitting);
        waitting_text.setText("正在获取数据……");
        // Start on the waiting panel so that empty fields are never shown while the first fetch is
        // pending.
        contain_Layout.setVisibility(View.GONE);
        waitting_Layout.setVisibility(View.VISIBLE);
        waitting_Layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                zz_loading.setMovieResource(R.drawable.zz_waitting);
                waitting_text.setText("正在获取数据......");
                // Tapping the panel retries the fetch; this is how the user recovers after the
                // failure message is shown.
                get_parkinglotinfos();
            }

        });

        // 返回按钮
        return_backBtn = (Button) findViewById(R.id.return_backBtn);
        return_backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 用户点击了返回按钮
                Intent intent = new Intent();
                P3_fsetting_rightsmanager_parksadminparksetting.this.setResult(ONLY_RETURN, intent);
                P3_fsetting_rightsmanager_parksadminparksetting.this.finish();
            }
        });

        sorts_btn = (Button) findViewById(R.id.sorts_btn);
        sorts_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(P3_fsetting_rightsmanager_parksadminparksetting.this,P3_fsetting_rightsmanager_parksadminparksettinggetsortslist.class);
                // The picker answers through onActivityResult with the category name and id, which
                // fill update_sortname and update_sid.
                P3_fsetting_rightsmanager_parksadminparksetting.this.startActivityForResult(intent, UPDATE_GETSORTINFOS);
            }

        });
        update_sortname = (EditText) findViewById(R.id.update_sortname);
        update_icon = (ImageView) findViewById(R.id.update_icon);
        update_iconstr = (TextView) findViewById(R.id.update_iconstr);
        update_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String its_type = update_iconstr.getText().toString();
                Intent intent = new Intent();
                intent.setClass(P3_fsetting_rightsmanager_parksadminparksetting.this,
                        Common_uploadpicture.class);
                // The type string tells the upload screen which picture of the lot to replace;
                // "parkinglot" selects the lot icon.
                its_type = "parkinglot";
				/* 具体修改的是那个字段，那个表的那张图像也通过type传递给uploadpicture来处理 */
                String original_picURL = parkinglot_jpgurl;// 原始URL传过去
                intent.putExtra("original_picURL", original_picURL);
                intent.putExtra("its_type", its_type);
				/* 与数据库记录匹配的id，用来唯一表征数据库中的条目 */
                intent.putExtra("its_id", plid);
                // Both picture handlers share UPDATE_NEWPIC, so either upload ends in a full
                // refetch rather than a local image swap.
                startActivityForResult(intent, UPDATE_NEWPIC);
            }

        });

        carposition_jpg = (ImageView) findViewById(R.id.carposition_jpg);
        carposition_jpg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String its_type = update_iconstr.getText().toString();
                Intent intent = new Intent();
                intent.setClass(P3_fsetting_rightsmanager_parksadminparksetting.this,
                        Common_uploadpicture.class);
                // Same flow as the icon handler, but the type selects the car-position picture and
                // its current URL is sent as the original.
                its_type = "carposition_jpg";
				/* 具体修改的是那个字段，那个表的那张图像也通过type传递给uploadpicture来处理 */
                String original_picURL = carposition_jpgurl;// 原始URL传过去
                intent.putExtra("original_picURL", original_picURL);
                intent.putExtra("its_type", its_type);
				/* 与数据库记录匹配的id，用来唯一表征数据库中的条目 */
                intent.putExtra("its_id", plid);
                startActivityForResult(intent, UPDATE_NEWPIC);
            }

        });

        parkinglot_name = (EditText) findViewById(R.id.parkinglot_name);
        update_price = (EditText) findViewById(R.id.update_price);
        update_pricenum = (EditText) findViewById(R.id.update_pricenum);
        update_priceunit = (EditText) findViewById(R.id.update_priceunit);
        parkinglot_contacter = (EditText) findViewById(R.id.parkinglot_contacter);
        parkinglot_phone = (EditText) findViewById(R.id.parkinglot_phone);
        update_address = (EditText) findViewById(R.id.update_address);
        getposition_btn = (Button) findViewById(R.id.getposition_btn);
        getposition_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(P3_fsetting_rightsmanager_parksadminparksetting.this,
                        Common_getpositionmap.class);
                // The map screen returns address, lng and lat, handled under UPDATE_GETLNGANDLAT
                // in onActivityResult.
                P3_fsetting_rightsmanager_parksadminparksetting.this.startActivityForResult(intent, UPDATE_GETLNGANDLAT);
            }

        });

        // Starts the first load; the response fills every field and is the only thing that shows
        // the form.
        get_parkinglotinfos();

        // 信息提交
        saveinfos_Btn = (Button) findViewById(R.id.saveinfos_Btn);
        // Disabled until get_parkinglotinfos succeeds, so an empty or half-filled form cannot be
        // submitted.
        saveinfos_Btn.setEnabled(false);
        saveinfos_Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Updataparkinglotinfos();
            }

        });

    }

    /**
     * Posts plid to the lookup endpoint and expects a JSON array whose first object holds every
     * field as a string. On success it fills the form, rebuilds both picture URLs, enables saving
     * and shows the form; on a parse error or a transport failure it shows the failure spinner and
     * a retry prompt instead.
     */
    private void get_parkinglotinfos() {

        String url = "http://www.parkservice.example/app/p3/php/fsetting/parkinglots/update_getinfos.php";
        System.out.println(url);
        AjaxParams params = new AjaxParams();
        /** 请求的路由以及参数，数据都被封装到params中 **/
        params.put("plid", plid);
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() { // 开始
                System.out.println("开始提交数据……");
            }

            @Override
            public void onSuccess(String t) {
                System.out.println("正在尝试");
                System.out.println(t);
                try {
                    // An empty array, a non-array body or any missing key throws JSONException
                    // here or below, which routes to the failure view; fields set before the
                    // missing key keep their new values.
                    JSONArray tmpJSONArray = new JSONArray(t);
                    JSONObject statusJson = tmpJSONArray.getJSONObject(0);
                    System.out.println("获取版本信息成功2");
                    update_sortname.setText(statusJson.getString("parkinglot_sortname"));
                    update_sid = statusJson.getString("parkinglot_sid");
                    parkinglot_name.setText(statusJson.getString("parkinglot_name"));
                    update_price.setText(statusJson.getString("parkinglot_price"));
                    update_pricenum.setText(statusJson.getString("parkinglot_pricenum"));
                    update_priceunit.setText(statusJson.getString("parkinglot_priceunit"));
                    parkinglot_contacter.setText(statusJson.getString("parkinglot_contacter"));
                    parkinglot_phone.setText(statusJson.getString("parkinglot_phone"));
                    update_address.setText(statusJson.getString("parkinglot_address"));
                    update_lng = statusJson.getString("parkinglot_lng");
                    update_lat = statusJson.getString("parkinglot_lat");

                    // The server returns a relative path; prefixing the app base yields the
                    // absolute URL, so a returned "img/a.jpg" becomes the base followed by
                    // "img/a.jpg".
                    parkinglot_jpgurl = "http://www.parkservice.example/app/" + statusJson.getString("parkinglot_icon");
                    imageLoader.displayImage(parkinglot_jpgurl, update_icon, options);

                    carposition_jpgurl = "http://www.parkservice.example/app/" + statusJson.getString("parkinglot_carpositionpicture");
                    imageLoader.displayImage(carposition_jpgurl, carposition_jpg, options);

                    // Saving is enabled and the form is shown only after every field has parsed,
                    // so a partial response never becomes savable.
                    saveinfos_Btn.setEnabled(true);
                    contain_Layout.setVisibility(View.VISIBLE);
                    waitting_Layout.setVisibility(View.GONE);

                } catch (JSONException e) {

                    zz_loading.setMovieResource(R.drawable.zz_failure);
                    waitting_text.setText("获取数据失败,点击再次尝试");
                    contain_Layout.setVisibility(View.GONE);
                    waitting_Layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                zz_loading.setMovieResource(R.drawable.zz_failure);
                waitting_text.setText("获取数据失败,点击再次尝试");
                contain_Layout.setVisibility(View.GONE);
                waitting_Layout.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Validates the form, then posts all editable values with plid and the category id. The button
     * is disabled first to block a double submit, and every exit path, whether a failed check, a
     * server answer, bad JSON or a transport failure, re-enables it. Checks run in order and only
     * the first failure is reported.
     */
    private void Updataparkinglotinfos() {
        saveinfos_Btn.setEnabled(false);
        /** 首先对用户输入的状态进行校验 **/
        if (parkinglot_name.getText().toString().equals("")
                || parkinglot_name.getText().toString().equals("null")) {
            Toast.makeText(this, "供应标题不能为空！！", 1000).show();
            saveinfos_Btn.setEnabled(true);
        } else if (parkinglot_name.getText().toString().length() < 2) {
            Toast.makeText(this, "停车场名字太短！", 1000).show();
            saveinfos_Btn.setEnabled(true);
        } else if (update_address.getText().toString().equals("")
                || update_address.getText().toString().equals("null")) {
            Toast.makeText(this, "发布地址不能为空！", 1000).show();
            saveinfos_Btn.setEnabled(true);
        }else if (update_address.getText().toString().length() < 2) {
            saveinfos_Btn.setEnabled(true);
            Toast.makeText(this, "发布地址太短！", 1000).show();
        } else if (update_address.getText().toString().length() > 40) {
            saveinfos_Btn.setEnabled(true);
            Toast.makeText(this, "发布地址太长！", 1000).show();
        } else if ((update_lng.equals("")) || (update_lat.equals("")||update_lat.equals("0.000000"))) {
            Toast.makeText(this, "经纬度不能为空！", 1000).show();
            saveinfos_Btn.setEnabled(true);
        } else {
            /** 显示等待图像 **/
            zz_loading.setMovieResource(R.drawable.zz_waitting);
            waitting_text.setText("正在保存数据……");
            contain_Layout.setVisibility(View.GONE);
            // The form is hidden while the request runs, so the fields cannot be edited mid-save.
            waitting_Layout.setVisibility(View.VISIBLE);

            String url = "http://www.parkservice.example/app/p3/php/fsetting/parkinglots/update_saveinfos.php";
            System.out.println(url);
            AjaxParams params = new AjaxParams();
            /** 请求的路由以及参数，数据都被封装到params中 **/
            params.put("plid", plid);
            // The category is sent by id only; the category name shown in update_sortname is not
            // posted.
            params.put("parkinglot_sid", update_sid);
            params.put("parkinglot_name", parkinglot_name.getText().toString());
            params.put("update_price", update_price.getText().toString());
            params.put("update_pricenum", update_pricenum.getText().toString());
            params.put("update_priceunit", update_priceunit.getText().toString());
            params.put("parkinglot_contacter", parkinglot_contacter.getText().toString());
            params.put("parkinglot_phone", parkinglot_phone.getText().toString());
            params.put("update_address", update_address.getText().toString());
            params.put("update_lng", update_lng);
            params.put("update_lat", update_lat);


            FinalHttp fh = new FinalHttp();
            fh.post(url, params, new AjaxCallBack<String>() {

                @Override
                public void onStart() { // 开始
                    System.out.println("开始匹配帐户密码……");
                }

                @Override
                public void onSuccess(String t) {
                    System.out.println("提交成功……");
                    System.out.println(t);
                    System.out.println("1111");
                    try {
                        JSONArray tmpJSONArray = new JSONArray(t);
                        JSONObject statusJson = tmpJSONArray.getJSONObject(0);
                        String result_str = statusJson.getString("result_str");
                        Log.e("Json ", statusJson.toString());
                        // Only a result_str of exactly "yes" counts as saved; any other value gets
                        // the failure toast, and the form stays as the user left it either way.
                        if (result_str.equals("yes")) {
                            Toast.makeText(P3_fsetting_rightsmanager_parksadminparksetting.this, "保存信息成功！",
                                    1000).show();
                            contain_Layout.setVisibility(View.VISIBLE);
                            waitting_Layout.setVisibility(View.GONE);
                            saveinfos_Btn.setEnabled(true);
                        } else {
                            Toast.makeText(P3_fsetting_rightsmanager_parksadminparksetting.this, "保存信息失败！",
                                    1000).show();
                            contain_Layout.setVisibility(View.VISIBLE);
                            waitting_Layout.setVisibility(View.GONE);
                            saveinfos_Btn.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(P3_fsetting_rightsmanager_parksadminparksetting.this, "保存信息失败！", 1000).show();
                        contain_Layout.setVisibility(View.VISIBLE);
                        waitting_Layout.setVisibility(View.GONE);
                        saveinfos_Btn.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Toast.makeText(P3_fsetting_rightsmanager_parksadminparksetting.this, "保存信息失败！", 1000).show();
                    contain_Layout.setVisibility(View.VISIBLE);
                    waitting_Layout.setVisibility(View.GONE);
                    saveinfos_Btn.setEnabled(true);
                }

            });
        } // end 正式提交

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是用户点击返回键，重新获取数据。getposition地图界面点击确定以后修改地址和经纬度。如果是更新了图像，则重新更新图像
        int selection = 0;

        System.out.println("resultCode是："+resultCode);
        if (resultCode == ONLY_RETURN) {
            selection = ONLY_RETURN;
            System.out.println("啥也不干");
            // The refetch overwrites the whole form, so category or position changes picked
            // earlier but not yet saved are lost.
            get_parkinglotinfos();
        } else {
            selection = requestCode;
        }

        switch (selection) {
            case ONLY_RETURN:
                break;
            case UPDATE_GETSORTINFOS:
                // Only updates local state; the new category reaches the server on the next save.
                update_sortname
                        .setText(data.getExtras().getString("update_sortname"));
                update_sid = data.getExtras().getString("update_sid");
                break;
            case UPDATE_GETLNGANDLAT:
                // The map's address replaces the typed one, and the new coordinates feed both the
                // coordinate check and the save.
                update_address.setText(data.getExtras().getString("address"));
                update_lng= data.getExtras().getString("lng");
                update_lat= data.getExtras().getString("lat");
                break;
            case UPDATE_NEWPIC:
                // The upload screen stores the picture itself, so reloading from the server is how
                // the new image URL and picture reach this form.
                get_parkinglotinfos();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only on the first key event, so holding Back does not finish twice; like the
        // return button, it reports ONLY_RETURN to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            P3_fsetting_rightsmanager_parksadminparksetting.this.setResult(ONLY_RETURN, intent);
            P3_fsetting_rightsmanager_parksadminparksetting.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
