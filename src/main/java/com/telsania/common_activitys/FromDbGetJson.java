/*
 * Posts a map of parameters as a UTF-8 form to a URL with the Apache HttpClient and returns the
 * response body, joined and URL-decoded. seturl and setparamenerl must both be called before
 * GetJson. GetJson runs the request on the calling thread and blocks until the reply is read.
 */
package com.telsania.common_activitys;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class FromDbGetJson {

	private String url;
	private Map parameters;
	/**
	 * This value is never cleared, so a second GetJson call on the same object appends to the
	 * first call's text.
	 */
	private String result = "";

	public void FromDbGetJson() {
	}

	public void seturl(String elmap) {
		this.url = elmap;
		System.out.println("");
	}

	public void setparamenerl(Map elmap) {
		this.parameters = elmap;
		System.out.println("");
	}

	public String GetJson() {
		String url = this.url;
		System.out.println("FromDbGetJson\ufffd\ufffdURL\ufffd\ufffd" + url);
		HttpPost httpRequest = new HttpPost(url);
		// Post运作传送变数必须用NameValuePair[]阵列储存
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter("charset", "UTF-8");
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		String key;
		String value;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		// 迭代 每次取得Map中的每一组值
		for (Iterator<String> it = parameters.keySet().iterator(); it.hasNext();) {
			key = it.next(); // 取得对应的key
			value = parameters.get(key).toString(); // 取得对应的value
			param.add(new BasicNameValuePair(key, value));
			System.out.println("" + key + value);
		}

		try {
			System.out.println("");
			httpRequest
					.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

			// 取得HTTPResponse
			System.out.println("1");
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			System.out.println("2");
			HttpEntity httpEntity = httpResponse.getEntity();

			System.out.println("3");

			InputStream inputStream = httpEntity.getContent();
			System.out.println("4");
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			System.out.println("5");
			// Only a 200 status reads the body. Any other status leaves result unchanged.
			String ab = "";
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出回应字串
				while ((ab = br.readLine()) != null) {
					// Lines are joined without their line breaks, so a multi-line reply becomes
					// one line.
					this.result = this.result + ab;
				}

				// Decodes the whole text, so "a+b%2C" becomes "a b,". A stray % makes decode
				// throw, and result then keeps the undecoded text.
				this.result = URLDecoder.decode(this.result, "utf-8");
				System.out.println("" + this.result);

			}

		} catch (Exception e) {
			// Every failure is only printed, and the caller gets whatever result held at that
			// point. On a first call that read nothing, this is the empty string.
			e.printStackTrace();
		}
		return this.result;

	}
}
