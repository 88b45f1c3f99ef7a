/*
 * Lets a user report traffic violations with several photos. The user picks a category, then takes
 * photos with the camera screen; each shot becomes a draft row in the local database under the
 * user's uid. Each draft's plate can be edited, and all drafts with a complete plate are then
 * posted together. The grid is always rebuilt from the database by loadDrafts, and listItem
 * mirrors those rows. The uploading flag blocks a second batch while a worker thread posts drafts,
 * and uploadOne's result decides which drafts are deleted.
 */
package com.telsania.p4_activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsania.R;
import com.telsania.common_activitys.Common_CameraAty;
import com.telsania.common_activitys.GlobalData;
import com.telsania.common_activitys.ShareConst;
import com.telsania.common_activitys.SqliteDB;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

//违章举报(多张)：选违章类别，连拍(存入本地草稿表)，逐张补车牌，再一起上传
public class P4_btn33jvbaomultis extends Activity {

	/**
	 * Result code handed back by the back button; the other three are request codes given to
	 * startActivityForResult, and only GETSORTNAME_DATA is matched in onActivityResult.
	 */
	private final int ONLY_RETURN=0;
	private final int GETSORTNAME_DATA=2;	//违章类别
	private final int TAKE_PHOTOS=3;		//连拍
	private final int SETCARNUMBER=4;		//修改车牌
	/**
	 * KEYS and COLUMNS are parallel: KEYS[i] is the map key that holds database column COLUMNS[i],
	 * so index 1 stores carwzjvbao_picture under its_picURL. The last three names are the same in
	 * both arrays, which lets the title and uploadAll read plate parts by their column names, so
	 * both arrays must keep the same length and order.
	 */
	private static final String[] KEYS={"fp_id","its_picURL","its_address","its_addtime","its_sid","its_sortname",
		"its_lng","its_lat","carwzjvbao_proivceshortname","carwzjvbao_bigletter","carwzjvbao_carnumber"};
	private static final String[] COLUMNS={"fp_id","carwzjvbao_picture","carwzjvbao_address","carwzjvbao_addtime","carwzjvbao_sid","carwzjvbao_sortname",
		"carwzjvbao_lng","carwzjvbao_lat","carwzjvbao_proivceshortname","carwzjvbao_bigletter","carwzjvbao_carnumber"};

	String uid;
	/**
	 * Both stay empty until a category comes back from P4_btn33getwzsortname, and the take-photo
	 * button refuses to open the camera while cwz_sid is empty.
	 */
	String cwz_sid="",cwz_sortname="";
	SqliteDB helper;
	EditText carwz_sortname;
	Button upload_Btn;
	GridView this_gridview;
	/**
	 * Holds one map per draft row and is filled only by loadDrafts; grid positions index it
	 * directly.
	 */
	ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
	/**
	 * Read and written only on the UI thread; it is true from the start of a batch until that
	 * batch's completion runnable runs.
	 */
	boolean uploading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p4_btn33jvbaomultis);
		// uid is kept as a string because it serves both as the draft query key and as a form
		// field in uploadOne.
		uid=((GlobalData) getApplicationContext()).getuid()+"";
		helper=new SqliteDB(this);
		// Must run before loadDrafts, because the adapter's getView loads thumbnails through the
		// ImageLoader singleton.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(ONLY_RETURN, new Intent());
				finish();
			}
		});
		carwz_sortname=(EditText) findViewById(R.id.carwz_sortname);
		((Button) findViewById(R.id.sorts_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(P4_btn33jvbaomultis.this, P4_btn33getwzsortname.class), GETSORTNAME_DATA);
			}
		});
		((ImageView) findViewById(R.id.takephoto_Btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cwz_sid.equals("")){
					Toast.makeText(P4_btn33jvbaomultis.this, "还没选择违章类别！", 1000).show();
					return;
				}
				Intent intent=new Intent(P4_btn33jvbaomultis.this, Common_CameraAty.class);
				intent.putExtra("cwzsid", cwz_sid);
				// The camera screen gets the category and the current address and coordinates from
				// ShareConst, read at the moment of the tap; the address is sent under two keys.
				intent.putExtra("cwzsortname", cwz_sortname);
				intent.putExtra("updata_address", ShareConst.CURRENT_ADDRESS);
				intent.putExtra("add_lng", ShareConst.CURRENT_LNG+"");
				intent.putExtra("add_lat", ShareConst.CURRENT_LAT+"");
				intent.putExtra("add_address", ShareConst.CURRENT_ADDRESS);
				startActivityForResult(intent, TAKE_PHOTOS);
			}
		});
		this_gridview=(GridView) findViewById(R.id.this_gridview);
		this_gridview.setNumColumns(3);
		this_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes every field of the tapped draft to the plate screen, using the KEYS names
				// as extras.
				HashMap<String, Object> map=listItem.get(position);
				Intent intent=new Intent(P4_btn33jvbaomultis.this, P4_btn33_setcarnumber.class);
				for(String k:KEYS){
					intent.putExtra(k, (String) map.get(k));
				}
				startActivityForResult(intent, SETCARNUMBER);
			}
		});
		this_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Deletes the draft row at once, without asking, then rebuilds the grid so
				// positions match listItem again; returning true keeps the short click from also
				// firing.
				helper.deletefromfpid((String) listItem.get(position).get("fp_id"));
				loadDrafts();
				Toast.makeText(P4_btn33jvbaomultis.this, "已删除这张照片", 1000).show();
				return true;
			}
		});
		upload_Btn=(Button) findViewById(R.id.upload_Btn);
		upload_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadAll();
			}
		});
		loadDrafts();
	}

	//读出本人的草稿，显示到表格
	private void loadDrafts(){
		// Clearing first means drafts deleted from the database leave no stale maps behind.
		listItem.clear();
		Cursor cursor=helper.selectfromuid(uid);
		while(cursor.moveToNext()){
			HashMap<String, Object> map=new HashMap<String, Object>();
			for(int i=0;i<KEYS.length;i++){
				String v=cursor.getString(cursor.getColumnIndex(COLUMNS[i]));
				// Null columns become empty strings, so the later String casts and the
				// plate-length check never meet null.
				map.put(KEYS[i], v==null?"":v);
			}
			// The title is the plate followed by the category; for example, parts "A", "B",
			// "12345" and category "X" give "AB12345 X", and a draft with no plate shows only a
			// space before the category.
			map.put("its_title", map.get("carwzjvbao_proivceshortname")+""+map.get("carwzjvbao_bigletter")+map.get("carwzjvbao_carnumber")
					+" "+map.get("its_sortname"));
			listItem.add(map);
		}
		cursor.close();
		// A new adapter is set on each call, and it reads listItem live, so the grid shows the
		// result of the latest query.
		this_gridview.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return listItem.size();
			}
			@Override
			public Object getItem(int position) {
				return listItem.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					// A recycled cell is reused when the grid offers one, and its picture and
					// title are set on every call so it never keeps an old draft.
					convertView=LayoutInflater.from(P4_btn33jvbaomultis.this).inflate(R.layout.p4_btn33jvbaomultisitem, null);
				}
				ImageView its_picture=(ImageView) convertView.findViewById(R.id.its_picture);
				// its_picURL holds a local file path, which is turned into a file URI for the
				// image loader.
				ImageLoader.getInstance().displayImage("file://"+listItem.get(position).get("its_picURL"), its_picture);
				((TextView) convertView.findViewById(R.id.its_title)).setText((String) listItem.get(position).get("its_title"));
				return convertView;
			}
		});
		// The count includes drafts whose plate is still incomplete, which uploadAll skips.
		upload_Btn.setText("上传("+listItem.size()+")");
	}

	//车牌填全的草稿逐张上传(multipart，同P4_btn34lukuang)，成功的从草稿中删除
	private void uploadAll(){
		// Taps are ignored while a batch is still running.
		if(uploading){
			return;
		}
		// The batch goes into a separate list so the worker's loop never walks listItem, which
		// loadDrafts clears and refills.
		final ArrayList<HashMap<String, Object>> drafts=new ArrayList<HashMap<String, Object>>();
		for(HashMap<String, Object> map:listItem){
			// Only drafts whose carnumber field is exactly five characters long are sent; if there
			// are none, nothing starts.
			if(((String) map.get("carwzjvbao_carnumber")).length()==5){
				drafts.add(map);
			}
		}
		if(drafts.isEmpty()){
			Toast.makeText(this, "没有车牌填写完整的照片可上传！", 1000).show();
			return;
		}
		uploading=true;
		upload_Btn.setText("正在上传……");
		new Thread(){
			public void run(){
				// Drafts are posted one after another; each success deletes its row, and each
				// failure keeps the row for a later try.
				for(HashMap<String, Object> map:drafts){
					if(uploadOne(map)){
						helper.deletefromfpid((String) map.get("fp_id"));
					}
				}
				// Back on the UI thread, the flag is cleared and the grid is reloaded, so the
				// remaining count in the toast covers both failed drafts and drafts skipped for an
				// incomplete plate.
				runOnUiThread(new Runnable() {
					public void run() {
						uploading=false;
						loadDrafts();
						Toast.makeText(P4_btn33jvbaomultis.this, listItem.isEmpty()?"举报已全部上传":"还有"+listItem.size()+"张未上传", 1000).show();
					}
				});
			}
		}.start();
	}

	//上传一张，服务器回 [{"res_str":"yes"}] 为成功
	private boolean uploadOne(HashMap<String, Object> map){
		// The boundary separates the multipart parts, and CRLF ends every header and value line.
		String boundary="******", end="\r\n";
		String path=(String) map.get("its_picURL");
		try{
			HttpURLConnection conn=(HttpURLConnection) new URL("http://www.app-server.example/zzt/p4/btn3/p4_btn33/php/addnew_jvbao.php").openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			DataOutputStream dos=new DataOutputStream(conn.getOutputStream());
			HashMap<String, String> fields=new HashMap<String, String>();
			// Text parts are the file name, uid, category id and COLUMNS[2..10] filled from the
			// matching KEYS; for example, i=2 sends carwzjvbao_address from its_address. fp_id and
			// the picture path are not sent as text.
			fields.put("fileName", new File(path).getName());
			fields.put("uid", uid);
			fields.put("cwz_sid", (String) map.get("its_sid"));
			for(int i=2;i<KEYS.length;i++){
				fields.put(COLUMNS[i], (String) map.get(KEYS[i]));
			}
			// HashMap iteration decides the order of the parts, and every value is URL-encoded as
			// UTF-8 before it is written.
			for(String k:fields.keySet()){
				dos.writeBytes("--"+boundary+end+"Content-Disposition: form-data; name=\""+k+"\""+end+end);
				dos.writeBytes(URLEncoder.encode(fields.get(k), "UTF-8")+end);
			}
			// The file part comes last under the name uploadedfile, followed by the raw image
			// bytes copied in 8192-byte chunks.
			dos.writeBytes("--"+boundary+end+"Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""+fields.get("fileName")+"\""+end+end);
			FileInputStream fis=new FileInputStream(path);
			byte[] buffer=new byte[8192];
			int count;
			while((count=fis.read(buffer))!=-1){
				dos.write(buffer, 0, count);
			}
			fis.close();
			// The closing boundary, marked by the trailing "--", follows the file bytes.
			dos.writeBytes(end+"--"+boundary+"--"+end);
			dos.flush();
			// Any status other than 200 counts as a failure, and the body is not read.
			if(conn.getResponseCode()!=200){
				return false;
			}
			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder sb=new StringBuilder();
			String line;
			while((line=br.readLine())!=null){
				sb.append(line);
			}
			br.close();
			// Success needs the body to parse as a JSON array whose first object has res_str equal
			// to "yes"; a parse error or a missing key throws into the catch and also counts as a
			// failure.
			return new JSONArray(sb.toString()).getJSONObject(0).getString("res_str").equals("yes");
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A category result updates the id, the name and the text box, while a cancelled pick
		// keeps the old category. Any other request that returns result code 100 reloads the
		// drafts, so changes from the camera and plate screens reach the grid only through that
		// branch.
		if(requestCode==GETSORTNAME_DATA && resultCode==RESULT_OK){
			cwz_sortname=data.getStringExtra("carwz_sortname");
			cwz_sid=data.getStringExtra("cwz_sid");
			carwz_sortname.setText(cwz_sortname);
		}else if(resultCode==100){
			loadDrafts();
		}
	}
}
