/*
 * Downloads one file from a URL to dir + filename on a background AsyncTask and hands the outcome
 * to a caller-supplied DataFinishListener. The caller builds the object, registers the listener
 * with setFinishListener, then calls startdownload. doInBackground skips the download if the path
 * already exists; otherwise it opens the stream with getInputStreamFormUrl and copies it with
 * writeToSDfromInput. onPostExecute then passes the Integer result to the listener on the UI
 * thread.
 */
package com.telsania.common_activitys;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download_Marker_v2 extends Activity {

	public interface DataFinishListener {
		public void dataFinishSuccessfully(Object object);
	}

	/**
	 * Must be set before startdownload, because onPostExecute calls it for every non-null result.
	 */
	DataFinishListener dataFinishListener = null;

	private String url;
	/**
	 * Joined to filename with no separator, so it needs a trailing one: "/sdcard/m/" plus "a.png"
	 * gives "/sdcard/m/a.png".
	 */
	private String dir;
	private String filename;
	Context context;

	public Download_Marker_v2(Context context, String input_url,
			String input_dir, String input_filename) {

		super();
		this.context = context;
		this.url = input_url;
		this.dir = input_dir;
		this.filename = input_filename;
	}

	public void setFinishListener(DataFinishListener dataFinishListener1) {
		this.dataFinishListener = dataFinishListener1;
	}

	public void startdownload() {
		DownloadMarkerTask downloadTask = new DownloadMarkerTask(context);
		downloadTask.execute();
	}

	/**
	 * Creates the file, then copies the stream in 4096-byte chunks until read returns -1. Any I/O
	 * failure deletes the partial file and returns null, so a non-null File means a complete copy.
	 */
	public File writeToSDfromInput(String path, String fileName,
			InputStream inputStream) {
		OutputStream output = null;
		Log.e("writeToSDfromInput", "1" + fileName);
		File file = createSDFile(path + fileName);
		Log.e("writeToSDfromInput", "2" + path);

		try {
			Log.e("writeToSDfromInput", "3");
			output = new FileOutputStream(file);
			// 读取的最小单元
			byte buffer[] = new byte[1024 * 4];
			int temp;
			Log.e("writeToSDfromInput", "4");
			while ((temp = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			Log.e("buffer", buffer.toString());
			// 刷新缓存
			output.flush();
			Log.e("writeToSDfromInput", "5");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return file;
	}

	public File createSDFile(String fileName) {
		File file = new File(fileName);
		try {
			// An error is only printed. In that case the following FileOutputStream throws, and
			// writeToSDfromInput returns null.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 检查文件是否存在
	 */
	public boolean fileIsExists(String path) {
		// A null path makes the File constructor throw, and that is reported as not existing.
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns null instead of throwing for a malformed URL, a failed connection or an HTTP error
	 * status, since getInputStream throws on an error status.
	 */
	public InputStream getInputStreamFormUrl(String urlstr) {
		URL url;
		InputStream inputStream = null;
		try {
			Log.e("getInputStreamFormUrl", "1");
			url = new URL(urlstr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
			Log.e("getInputStreamFormUrl", "2");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	class DownloadMarkerTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		DownloadMarkerTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.e("url", url);
			Log.e("dir", dir);
			Log.e("filename", filename);
			// Both an existing file and a finished download return 1, so the listener cannot tell
			// them apart. Only -1 marks a failure.
			if (fileIsExists(dir + filename)) {
				Log.e("doInBackground", "1");
				return 1;
			}
			Log.e("doInBackground", "2");
			InputStream inputStream = getInputStreamFormUrl(url);
			File resultFile = inputStream == null ? null : writeToSDfromInput(dir, filename, inputStream);
			if (resultFile == null) {
				return -1;
			} else {
				return 1;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progress[0].intValue();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 下载结束后返回结果
			if (result != null) {
				// The result arrives boxed as an Integer in the Object parameter, so listeners
				// must cast it.
				dataFinishListener.dataFinishSuccessfully(result);
			}

		}

	}

}
