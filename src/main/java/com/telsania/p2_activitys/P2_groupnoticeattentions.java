/*
 * Shows a scrollable list of entries for one group, fetched from a server by group id and user id,
 * and lets users with edit rights add, edit or delete entries. Every load goes through
 * Do_LoadData, which runs getData on a worker thread and hands the parsed rows to handler on the
 * main thread. getData also fills hminfo with the title, a success flag and the edit right, and
 * handleMessage reads these to choose which panels and buttons to show. The adapter and handler
 * share one listItem instance, so it is cleared and refilled in place rather than replaced.
 * Adding, deleting and returning from the edit screen each end by calling FIRSTLOAD, which reloads
 * the whole list.
 */
package com.telsania.p2_activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsania.R;
import com.telsania.common_activitys.Common_zztautoListView;
import com.telsania.common_activitys.Common_zztautoListView.IXListViewListener;
import com.telsania.common_activitys.GifView;
import com.telsania.common_activitys.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the list screen and acts as the pull-down listener of the custom list view,
 * so pull-down gestures land in onRefresh.
 */
public class P2_groupnoticeattentions extends Activity implements
	IXListViewListener
{

	private TextView addnew_Btn;
	private Common_zztautoListView mListView;
	/**
	 * contain_Layout is the whole content area and waitting_Layout is the full-screen waiting or
	 * failure panel; handleMessage shows one or the other depending on the server's res_str flag.
	 */
	private LinearLayout contain_Layout;
	private LinearLayout waitting_Layout;
	private TextView show_Title;
	private GifView zz_loading;
	private TextView waitting_text;
	/**
	 * listcontainer holds the list itself and tipcontainer holds the in-list waiting or empty tip;
	 * handleMessage shows exactly one of them, depending on whether any rows came back.
	 */
	LinearLayout listcontainer_LinearLayout, tipcontainer_LinearLayout;
	private GifView list_loading;
	private TextView loading_tip;
	private ComonListViewAdapter adapter;
	private List<ScanResult> list;
	private Button return_backBtn;
	private AlertDialog processDialog = null;
	AlertDialog dialog = null;
	/**
	 * Message codes passed through Do_LoadData into msg.what; FIRSTLOAD and NEWREFRESH replace the
	 * list, while MORELOAD appends to it.
	 */
	static final int FIRSTLOAD = 1;
	static final int NEWREFRESH = 2;
	static final int MORELOAD = 3;
	/**
	 * Compared with both resultCode and requestCode in onActivityResult; 0 is also the request
	 * code used when opening the edit screen.
	 */
	private final int ONLY_RETURN = 0;
	/**
	 * Backing rows for the adapter, each map holding its_title, its_desc and its_id strings; the
	 * adapter keeps this same reference, so the list must only be mutated, never reassigned.
	 */
	public ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GlobalData gdata;
	String my_uid = "0";
	/**
	 * Stays "no" until a response arrives; handleMessage then copies the server's editright into
	 * it, and it gates both the add button and the long-press edit and delete menu.
	 */
	String editright = "no";
	String gid;
	/**
	 * Filled by getData on the worker thread with title_show, res_str and editright, and read by
	 * handleMessage once the message for that load arrives, so each load's writes happen before
	 * its reads.
	 */
	private HashMap<String, String> hminfo = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2_groupnoticeattentions);
		// The launching intent must carry a "gid" extra; it identifies the group for the list
		// request and for adding entries.
		Bundle bundle = getIntent().getExtras();
		gid = bundle.getString("gid");
		System.out.println("接收gid:" + gid);
		// Assumes the application object is a GlobalData; the uid is turned into a string by
		// concatenation so it can be posted as a form value.
		gdata = (GlobalData) getApplicationContext();
		my_uid = gdata.getuid() + "";
		return_backBtn = (Button) findViewById(R.id.return_backBtn);
		return_backBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		addnew_Btn = (TextView) findViewById(R.id.addnew_Btn);
		// Hidden until a response grants edit rights.
		addnew_Btn.setVisibility(View.GONE);
		addnew_Btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				addnew_attention();

			}
		});

		System.out.println("进到翻译结果页2……");
		mListView = (Common_zztautoListView) findViewById(R.id.this_listview);

		// **********设置显示模式************
		mListView.ShowMode = 2;

		zz_loading = (GifView) findViewById(R.id.zz_loading);
		contain_Layout = (LinearLayout) findViewById(R.id.contain_Layout);
		waitting_Layout = (LinearLayout) findViewById(R.id.waitting_Layout);
		waitting_text = (TextView) findViewById(R.id.waitting_text);
		zz_loading.setMovieResource(R.drawable.zz_waitting);
		waitting_text.setText("正在获取数据......");
		// Starts with the full-screen waiting panel covering the content; the first handled
		// message swaps them on success.
		contain_Layout.setVisibility(View.GONE);
		waitting_Layout.setVisibility(View.VISIBLE);

		// Tapping the waiting panel retries after a failure; the spinner and text are restored
		// first so the failure image does not linger during the new request.
		waitting_Layout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");

				FIRSTLOAD();
			}
		});

		show_Title = (TextView) findViewById(R.id.show_Title);
		// Tapping the title forces a full reload, hiding the content behind the waiting panel
		// until the response decides which to show.
		show_Title.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				zz_loading.setMovieResource(R.drawable.zz_waitting);
				waitting_text.setText("正在获取数据......");
				contain_Layout.setVisibility(View.GONE);
				waitting_Layout.setVisibility(View.VISIBLE);
				FIRSTLOAD();
			}
		});

		listcontainer_LinearLayout = (LinearLayout) findViewById(R.id.listcontainer_LinearLayout);
		tipcontainer_LinearLayout = (LinearLayout) findViewById(R.id.tipcontainer_LinearLayout);
		loading_tip = (TextView) findViewById(R.id.loading_tip);
		loading_tip.setText("正在获取数据……");
		list_loading = (GifView) findViewById(R.id.list_loading);
		list_loading.setMovieResource(R.drawable.zz_waitting);

		listcontainer_LinearLayout.setVisibility(View.GONE);
		tipcontainer_LinearLayout.setVisibility(View.VISIBLE);

		// Tapping the tip area retries, which matters when it is showing the empty-result message.
		tipcontainer_LinearLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				loading_tip.setText("正在获取数据……");
				list_loading.setMovieResource(R.drawable.zz_waitting);
				FIRSTLOAD();
			}
		});

		// The adapter gets the same listItem instance the handler fills, so notifyDataSetChanged
		// is enough to redraw.
		adapter = new ComonListViewAdapter(this, listItem);

		mListView.setAdapter(adapter);

		//*****支持下拉刷新模式****
		String[] HeaderCondition =
		{ "1", "2", "3", "100", "200", "300", "400", "500", "600" };
		String[] HeaderConditionShow =
		{ "往下拉……", "使劲拉……", "再使点劲……", "100米范围", "200米范围",
				"300米范围", "400米范围", "500米范围", "600米范围" };
		int i = 0;
		// Each header key is paired by index with the label at the same position in
		// HeaderConditionShow, so "100" gets the 100 label; LinkedHashMap keeps that order. The
		// loop runs over HeaderCondition's length, so the label array must be at least as long.
		LinkedHashMap<String, String> inputheadlist = new LinkedHashMap<String, String>();
		for (i = 0; i < HeaderCondition.length; i++)
		{
			inputheadlist.put(HeaderCondition[i], HeaderConditionShow[i]);
		}

		// ***********上拉加载模式**************
		String[] FooterCondition =
		{ "10", "20", "30", "40" };

		String[] FooterConditionShow =
		{ "再加载10条记录", "再加载20条记录", "再加载30条记录", "再加载40条记录" };

		// Footer keys pair with their labels the same way, so "10" gets the label for 10 more
		// records.
		LinkedHashMap<String, String> inputfootlist = new LinkedHashMap<String, String>();
		for (i = 0; i < FooterCondition.length; i++)
		{
			inputfootlist.put(FooterCondition[i], FooterConditionShow[i]);
		}
		// The pull-down key that is in effect is read back with GetHeadCondition in handleMessage,
		// where it is only logged.
		mListView.setRefreshCondition(inputheadlist);
		mListView.setLoadCondition(inputfootlist);

		mListView.setXListViewListener(this);

		// Position 0 is the pull-down header, so data rows start at position 1; every branch here
		// is empty, so a tap does nothing.
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				if (arg2 == 0)
				{

				} else
				{
					if (arg2 == listItem.size())
					{

					} else
					{

					}
				}
			}
		});
		
		mListView.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				if (arg2 == 0)
				{

				} else
				{
					// Position 0 is the header and listItem.size()+1 is the footer. With 3 rows,
					// for example, the rows sit at 1 to 3 and the footer at 4, and only the
					// positions in between get the menu.
					if (arg2 == listItem.size() + 1)
					{

					} else
					{
						// Without edit rights the press is still consumed by returning true, but
						// no menu opens.
						if (editright.equals("yes"))
						{
							// The entry id is read back from the row's its_id text, which getView
							// filled from the map.
							TextView aidTV = (TextView) arg1
									.findViewById(R.id.its_id);
							final String aid = aidTV.getText().toString();
							dialog = new AlertDialog.Builder(
									P2_groupnoticeattentions.this).create();
							dialog.setCancelable(true);
							dialog.show();
							// The four-row menu layout replaces the dialog's content after it is
							// shown, and its rows are looked up through the dialog window rather
							// than the activity.
							dialog.getWindow().setContentView(
									R.layout.common_fourlinesmenu);
							LinearLayout fourlinesmenu_LinearLayout1 = (LinearLayout) dialog
									.getWindow()
									.findViewById(
											R.id.fourlinesmenu_LinearLayout1);
							TextView menu_tv1 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv1);
							LinearLayout fourlinesmenu_LinearLayout2 = (LinearLayout) dialog
									.getWindow()
									.findViewById(
											R.id.fourlinesmenu_LinearLayout2);
							TextView menu_tv2 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv2);
							LinearLayout fourlinesmenu_LinearLayout3 = (LinearLayout) dialog
									.getWindow()
									.findViewById(
											R.id.fourlinesmenu_LinearLayout3);
							TextView menu_tv3 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv3);
							LinearLayout fourlinesmenu_LinearLayout4 = (LinearLayout) dialog
									.getWindow()
									.findViewById(
											R.id.fourlinesmenu_LinearLayout4);
							TextView menu_tv4 = (TextView) dialog.getWindow()
									.findViewById(R.id.menu_tv4);
							// *********可见选项的判定**********
							fourlinesmenu_LinearLayout1
									.setVisibility(View.VISIBLE);
							// First row: opens the edit screen for this entry.
							menu_tv1.setText("编辑");
							fourlinesmenu_LinearLayout1
									.setOnClickListener(new OnClickListener()
									{
										public void onClick(View v)
										{
											dialog.dismiss();
											Intent intent = new Intent();
											intent.setClass(
													P2_groupnoticeattentions.this,
													P2_groupnoticeattentionupdate.class);

											Bundle bundle = new Bundle();
											bundle.putString("aid", aid);
											intent.putExtras(bundle);

											// Request code 0 equals ONLY_RETURN, so
											// onActivityResult reloads the list whatever result
											// code the edit screen returns.
											startActivityForResult(intent, 0);

										}
									});

							fourlinesmenu_LinearLayout2
									.setVisibility(View.VISIBLE);
							// Second row: deletes this entry through Del_thisone after closing the
							// menu.
							menu_tv2.setText("删除");
							fourlinesmenu_LinearLayout2
									.setOnClickListener(new OnClickListener()
									{
										public void onClick(View v)
										{
											dialog.dismiss();
											Del_thisone(aid);
										}
									});

							// Rows 3 and 4 of the shared menu layout are hidden here.
							fourlinesmenu_LinearLayout3
									.setVisibility(View.GONE);

							fourlinesmenu_LinearLayout4
									.setVisibility(View.GONE);

						}

					}
				}
				// Returning true consumes the long press, so it is not also delivered as a normal
				// item click.
				return true;
			}
		});
		
		

		// Initial load; the waiting panels set up above stay in place until its message is
		// handled.
		FIRSTLOAD();
		System.out.println("进到翻译结果页4……");

	}

	

	@Override
	public void onRefresh()
	{

		// A pull-down replaces the whole list, the same way a first load does.
		NEWREFRESH();
	}

	@Override
	public void onLoadMore()
	{
	}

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

	private void Do_LoadData(final int what)
	{
		// Each call starts its own thread; the network request runs there, off the main thread,
		// and only the parsed rows travel back in msg.obj.
		new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					// A 700 ms pause before the request, so even a fast response keeps the loading
					// spinner visible for at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = what;
				// getData returns a list even on network or parse errors, possibly empty, so
				// addAll in the handler always receives a list.
				msg.obj = getData(what);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		// 去掉警告
				@Override
				public void handleMessage(Message msg)
				{
					ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) msg.obj;

					int GetHeadCondition = mListView.GetHeadCondition();
					Log.e("设定的头部条件=", GetHeadCondition + "");

					switch (msg.what)
					{
						// FIRSTLOAD clears and refills the list; the footer shows the total, so 3
						// rows give a footer reporting 3 records.
						case FIRSTLOAD:

							// 清除原来的数据
							listItem.clear();

							System.out.println("成功回调函数");
							listItem.addAll(result);

							mListView.setFooter_infos("已经显示"
									+ listItem.size() + "条记录");

							adapter.notifyDataSetChanged();

							mListView.stopRefresh();
							break;
						case NEWREFRESH:

							// 清除原来的数据
							listItem.clear();

							System.out.println("成功回调函数");
							listItem.addAll(result);

							mListView.setFooter_infos("已经显示"
									+ listItem.size() + "条记录");

							adapter.notifyDataSetChanged();

							mListView.stopRefresh();

							break;
						// MORELOAD appends without clearing, so the footer count grows; for
						// example, 10 shown plus 10 more reports 20.
						case MORELOAD:
							System.out.println("成功回调函数");
							listItem.addAll(result);
							mListView.setFooter_infos("已经显示"
									+ listItem.size() + "条记录");
							adapter.notifyDataSetChanged();
							mListView.stopRefresh();
					}
					// An empty result keeps the tip area visible, with a different image and the
					// no-data text, so a tap on it retries.
					if (listItem.size() == 0)
					{
						list_loading.setMovieResource(R.drawable.zz_sunface);
						listcontainer_LinearLayout
								.setVisibility(View.GONE);
						tipcontainer_LinearLayout
								.setVisibility(View.VISIBLE);
						loading_tip.setText("暂时没有相关数据");

					} else
					{
						listcontainer_LinearLayout
								.setVisibility(View.VISIBLE);
						tipcontainer_LinearLayout
								.setVisibility(View.GONE);

					}

					// title_show is only written on a successful parse, so after a failed load it
					// keeps the title from an earlier load, or is null if none has succeeded yet.
					show_Title.setText(hminfo.get("title_show"));

					// res_str is always present here, either from the server or forced to "no" in
					// getData's catch; "no" shows the failure panel with its retry text.
					if (hminfo.get("res_str").equals("yes"))
					{
						contain_Layout.setVisibility(View.VISIBLE);
						waitting_Layout.setVisibility(View.GONE);
					} else
					{
						zz_loading.setMovieResource(R.drawable.zz_failure);
						waitting_text.setText("获取数据失败,点击再次尝试");
						contain_Layout.setVisibility(View.GONE);
						waitting_Layout.setVisibility(View.VISIBLE);
					}

					// After a parse failure editright is forced to "no", which hides the add
					// button and disables the long-press menu.
					editright = hminfo.get("editright");

					if (editright.equals("yes"))
					{

						addnew_Btn.setVisibility(View.VISIBLE);

					} else
					{
						addnew_Btn.setVisibility(View.GONE);
					}
				}
			};

			/**
			 * Posts gid and my_uid as a form body and reads the whole response body only when the
			 * status is 200; any other status leaves results empty.
			 */
			public ArrayList<HashMap<String, Object>> getData(int what)
			{
				ArrayList<HashMap<String, Object>> resultlist = new ArrayList<HashMap<String, Object>>();
				String target;
				String results = "";
				target = "http://www.groupnotes.example/app/p2/groups/php/get_groupnoticeattentionslist.php";
				System.out.println(target);
				final HttpPost httpRequest = new HttpPost(target);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gid", gid));
				params.add(new BasicNameValuePair("my_uid", my_uid));

				try
				{
					httpRequest.setEntity(new UrlEncodedFormEntity(params));
					final HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					final HttpEntity entity = httpResponse.getEntity();
					InputStream inputStream = entity.getContent();
					final BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream, "utf-8"));
					System.out.println("6");

					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
						System.out.println("get message");
						String line = null;
						while ((line = br.readLine()) != null)
						{
							results += line;
						}

						// The whole body is URL-decoded before JSON parsing, so the server must
						// send it percent-encoded; a literal '+' in the text becomes a space.
						results = URLDecoder.decode(results, "utf-8");
						System.out.println("番译返回取值结果 " + results);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					// Expected shape is an object whose "lists" and "infos" hold arrays; getString
					// returns each as text, which is parsed again as a JSONArray.
					JSONObject jsonObject = new JSONObject(results);
					String list_response = jsonObject.getString("lists");
					String info_response = jsonObject.getString("infos");

					JSONArray listJsonArray = new JSONArray(
							list_response);
					System.out.println("结果长度listJsonArray.length()="
							+ listJsonArray.length());

					// Every row needs all three keys. A missing key throws, but rows parsed before
					// it stay in resultlist and are still returned while res_str is set to "no".
					for (int i = 0; i < listJsonArray.length(); i++)
					{
						JSONObject myjObject = listJsonArray
								.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();

						map.put("its_title",
								myjObject.getString("its_title"));
						map.put("its_desc",
								myjObject.getString("its_desc"));
						map.put("its_id", myjObject.getString("its_id"));

						resultlist.add(map);
					}

					JSONArray infoJsonArray = new JSONArray(
							info_response);
					// Only the first object of infos is read.
					JSONObject infoObject = infoJsonArray.getJSONObject(0);

					hminfo.put("title_show", infoObject
							.getString("title_show"));

					hminfo.put("res_str", infoObject.getString("res_str"));

					hminfo.put("editright", infoObject
							.getString("editright"));

				} catch (JSONException e)
				{
					e.printStackTrace();
					// Marks the load as failed and withdraws edit rights, so handleMessage shows
					// the retry panel.
					hminfo.put("res_str", "no");
					hminfo.put("editright", "no");
				}
				return resultlist;
			}

			protected void onActivityResult(int requestCode, int resultCode,
					Intent data)
			{
				super.onActivityResult(requestCode, resultCode, data);

				System.out.println("resultCode是：" + resultCode);
				// A result code of 0 forces the request code to 0, so any screen returning 0
				// triggers a reload; other result codes reach the switch unchanged, and only
				// request code 0 reloads.
				if (resultCode == ONLY_RETURN)
				{
					requestCode = ONLY_RETURN;
				}

				switch (requestCode)
				{
					case ONLY_RETURN:
						System.out.println("啥也不干");
						FIRSTLOAD();
						break;

				}

			}

			/**
			 * Posts only gid. The response must be a JSON array whose first object has res_str:
			 * "yes" reloads the list and shows a success toast, while any other value, unparsable
			 * text or a request failure shows the failure toast.
			 */
			private void addnew_attention()
			{
				String url = "http://www.groupnotes.example/app/p2/groups/php/addnew_attention.php";
				AjaxParams params = new AjaxParams();
				params.put("gid", gid);
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<String>()
				{
					@Override
					public void onStart()
					{
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t)
					{
						System.out.println(t);
						try
						{
							JSONArray jsonArray = new JSONArray(t);
							JSONObject statusJson = jsonArray
									.getJSONObject(0);
							String res_str = statusJson.getString("res_str");
							Log.e("Json ", statusJson.toString());
							if (res_str.equals("yes"))
							{
								FIRSTLOAD();
								Toast.makeText(P2_groupnoticeattentions.this,
										"添加新事项成功", Toast.LENGTH_SHORT).show();
							} else
							{
								Toast.makeText(P2_groupnoticeattentions.this,
										"添加失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e)
						{
							Toast.makeText(P2_groupnoticeattentions.this,
									"添加失败!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						Toast.makeText(P2_groupnoticeattentions.this, "添加失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			/**
			 * Shows a progress dialog that cannot be cancelled by back or outside taps; tapping
			 * its text is the only way to close it before the request ends.
			 */
			private void Del_thisone(String list_id)
			{
				System.out.println("要删除这个文件！" + list_id);

				processDialog = new AlertDialog.Builder(this)
						.create();
				processDialog.setCancelable(false);
				processDialog.show();
				processDialog.getWindow().setContentView(
						R.layout.common_processdialog);

				GifView gif = (GifView) processDialog.getWindow()
						.findViewById(R.id.process_GIF);
				gif.setMovieResource(R.drawable.zz_waitting);
				TextView processtext_TV = (TextView) processDialog
						.getWindow()
						.findViewById(R.id.processtext_TV);
				processtext_TV.setText("正在删除……");
				processtext_TV.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{

						processDialog.dismiss();

					}
				});

				// The id travels in the query string of a GET request.
				String url = "http://www.groupnotes.example/app/p2/groups/php/del_thisattention.php?aid="
						+ list_id;
				System.out.println(url);
				FinalHttp fh = new FinalHttp();
				fh.get(url, new AjaxCallBack<String>()
				{
					@Override
					public void onStart()
					{
						System.out.println("开始匹配帐户密码……");
					}

					@Override
					public void onSuccess(String t)
					{
						System.out.println("提交成功……");
						System.out.println(t);
						System.out.println("1111");

						try
						{
							JSONArray jsonArray = new JSONArray(t);
							JSONObject statusJson = jsonArray
									.getJSONObject(0);
							String res_str = statusJson.getString("res_str");
							System.out.println("res_str:" + res_str);
							Log.e("Json ", statusJson.toString());
							// Every outcome dismisses the progress dialog, but only "yes" reloads
							// the list.
							if (res_str.equals("yes"))
							{
								FIRSTLOAD();
								Toast.makeText(P2_groupnoticeattentions.this,
										"删除成功!", Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
							} else
							{
								Toast.makeText(P2_groupnoticeattentions.this,
										"删除失败!", Toast.LENGTH_SHORT).show();
								processDialog.dismiss();
							}
						} catch (JSONException e)
						{
							Toast.makeText(P2_groupnoticeattentions.this,
									"删除失败!", Toast.LENGTH_SHORT).show();
							processDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						Toast.makeText(P2_groupnoticeattentions.this, "删除失败!",
								Toast.LENGTH_SHORT).show();
						processDialog.dismiss();
					}
				});
			}

	/**
	 * Adapter over the shared listItem; getItem returns null and getItemId returns 0 for every
	 * row, so callers take the entry id from the row's its_id view instead.
	 */
	public class ComonListViewAdapter extends BaseAdapter
	{
		// 填充数据的list
		private ArrayList<HashMap<String, Object>> listItem;
		// 上下文
		private Context context;
		DisplayImageOptions options;

		public ImageLoader imageLoader;

		public ComonListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem)
		{
			this.listItem = listItem;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

			// Display options: a waiting image while loading, the head icon for empty or failed
			// loads, memory and disc caching, and corners rounded by 20.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.zz_waitting)
					.showImageForEmptyUri(R.drawable.common_headicon)
					.showImageOnFail(R.drawable.common_headicon)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		public int getCount()
		{
			return listItem.size();
		}

		public Object getItem(int arg0)
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		/**
		 * Inflates a fresh row view on every call without using convertView; each value is shown
		 * via toString, and getData always stores all three keys for every row it adds.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HashMap<String, Object> map = listItem.get(position);

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					R.layout.p2_groupnoticeattentionslistitem, null);
			TextView its_title = (TextView) view
					.findViewById(R.id.its_title);
			its_title.setText(map.get("its_title").toString());

			TextView its_desc = (TextView) view
					.findViewById(R.id.its_desc);
			its_desc.setText(map.get("its_desc").toString());

			TextView its_id = (TextView) view
					.findViewById(R.id.its_id);
			its_id.setText(map.get("its_id").toString());
			return view;
		}
	}

}
