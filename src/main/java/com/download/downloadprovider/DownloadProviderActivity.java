/*
 * Home screen for downloads: it forwards the typed address to DownloadProviderFromUrlActivity as
 * the codeUrl extra, or it opens DownloadList. It keeps no state beyond its views. The text is
 * only trimmed before it is sent, so an empty field is passed on as an empty string.
 */
package com.download.downloadprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.download.providers.downloads.ui.DownloadList;
import com.telsania.R;

/**
 * 下载管理首页：输入地址开始下载(交给 DownloadProviderFromUrlActivity)，或查看下载列表。
 */
public class DownloadProviderActivity extends Activity {
	EditText mUrlInputEditText;

	ImageView mStartDownloadButton, downloadlist_Btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadprovider_main);
		mUrlInputEditText = (EditText) findViewById(R.id.url_input_edittext);
		mStartDownloadButton = (ImageView) findViewById(R.id.start_download_button);
		downloadlist_Btn = (ImageView) findViewById(R.id.downloadlist_Btn);
		((Button) findViewById(R.id.return_backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mStartDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadProviderActivity.this, DownloadProviderFromUrlActivity.class);
				// Read at tap time, so each tap sends whatever the box holds then.
				intent.putExtra("codeUrl", mUrlInputEditText.getText().toString().trim());
				startActivity(intent);
			}
		});
		downloadlist_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DownloadProviderActivity.this, DownloadList.class));
			}
		});
	}
}
