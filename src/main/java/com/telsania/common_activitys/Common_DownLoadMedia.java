/*
 * Downloads one file in the background to dir plus filename, unless a file already exists at that
 * path, and then asks a Media object on the main thread to play it. doInBackground reports "1"
 * when the file already exists, "0" after a successful download, and "-1" when the connection or
 * the write fails. onPostExecute ignores that result and builds the playback path from Media's
 * sendpath and the file name.
 */
package com.telsania.common_activitys;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Common_DownLoadMedia extends AsyncTask<Integer, Integer, String>{
	private String url = null;	
	private String dir = null;
	private String filename = null;
	private ImageView view = null;
	private String direction= null;

	public Common_DownLoadMedia(String input_url,String input_dir,String input_filename,ImageView view ,String direction){
		url = input_url;
		// Must end with a separator, because it is joined to the file name by plain concatenation.
		dir = input_dir;//完整的地址：sdcard/zzt/photos/shopsend/itemid/
		this.view = view;
		this.direction = direction;
		filename = input_filename;//文件名
	}
	@Override
	protected String doInBackground(Integer... params) {
		Log.e("url", url);
		Log.e("dir", dir);
		Log.e("filename", filename);
		String result = "0";
		// Only existence is checked, so an empty or partial file left at the path counts as
		// downloaded.
		if(fileIsExists(dir+filename))//文件已存在
		{
			Log.e("doInBackground", "1");
			result = "1";//文件已存在
		}
		else//文件不存在，请求网络下载
		{
			Log.e("doInBackground", "2");
			InputStream is = getInputStreamFormUrl(url);//请求网络
			// A null stream skips writing and yields "-1".
			File file = is == null ? null : writeToSDfromInput(dir, filename, is);	
			if(file != null){	
				result="0";
			}
			else{
				result="-1";
			}
		}
		return result;
	}
	@Override
	protected void onPreExecute() {

	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		int value = values[0];
	}
	@Override
	protected void onPostExecute(String result) {		
		// Runs for every result, including "-1".
		Media media = new Media(view,direction);
		media.startPlay(media.sendpath+"/"+filename);
	}

	/**
	 * Returns null and removes the partial file if copying stopped on an IOException. The input
	 * stream is left open.
	 */
	public File writeToSDfromInput(String path, String fileName, InputStream inputStream) 
	{
		File file = null;
		OutputStream output = null;
		try
		{
			Log.e("writeToSDfromInput", "1"+fileName);
			// Parent folders are not created. If the folder is missing, createSDFile prints the
			// error, FileOutputStream then throws FileNotFoundException, and the method returns
			// null.
			file = createSDFile(path+fileName);
			Log.e("writeToSDfromInput", "2"+path);
			Log.e("writeToSDfromInput", "3");
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			Log.e("writeToSDfromInput", "4");
			while ((temp= inputStream.read(buffer))!=-1)
			{
				output.write(buffer, 0, temp);
				
			}
			Log.e("buffer",buffer.toString());
			output.flush();
			Log.e("writeToSDfromInput", "5");
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			if (file != null) file.delete();
			file = null;
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
			if (file != null) file.delete();
			file = null;
		}
		finally
		{
			try
			{
				if (output != null)
				{
					output.close();
				}
			}
			catch (IOException e3)
			{
				e3.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Returns the File whether or not creation succeeded. An existing file at the path is left
	 * untouched.
	 */
	public File createSDFile(String long_name) 
	{
		File file = new File(long_name);
		try
		{
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}

	public boolean fileIsExists(String strFile)
	{
		boolean result = false;
		try
		{
			File f=new File(strFile);
			if(f.exists())
			{
				result=true;
			}   
		}
		catch (Exception e)
		{
			result=false;
		}
		return result;
	}


	/**
	 * Returns null for a malformed URL or any IOException. HttpURLConnection throws an IOException
	 * for error status codes, so those also give null.
	 */
	public InputStream getInputStreamFormUrl(String urlstr)
	{	

		InputStream is = null;
		HttpURLConnection urlConn=null;;
		try {
			Log.e("getInputStreamFormUrl", "1");
			URL url = new URL(urlstr);
			urlConn = (HttpURLConnection) url.openConnection();
			is = urlConn.getInputStream();
			Log.e("getInputStreamFormUrl", "2");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

}
