/*
 * Static helpers shared by the screens, keeping no state of their own beyond what they write into
 * ShareConst and the userInfo preferences. The server calls post form fields with FinalHttp and
 * handle the reply in callbacks. Addto_Favorite is the exception: it blocks its caller until a
 * worker thread has the reply. checkuser_infos fills the lock settings in ShareConst that
 * logout_zzt clears again. The rest are checks and conversions with no side effects, except
 * qrcodewaterprint, which renders a prepared view to a file.
 */
package com.telsania.common_activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsania.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: the user's lock settings, position report, favourites, the QR
 * picture with a caption, and small checks and conversions.
 */
public class BaseAty {

	/**
	 * Reads the user's screen-lock settings from the server into ShareConst: whether the lock is
	 * on, the gesture password, the allowed tries and the tries already used.
	 */
	public static void checkuser_infos(String uid) {
		String url = "http://www.service.example/app/common/php/checkuser_infos.php";
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// Only the first object of the reply array is read. If a key is missing, the
					// fields set before it keep their new values, the rest keep their old ones,
					// and the raw reply is logged.
					JSONObject statusJson = new JSONArray(t).getJSONObject(0);
					ShareConst.ISLOCK = statusJson.getBoolean("screenlock_zzt");
					ShareConst.My_password = statusJson.getString("screenlock_pwd");
					ShareConst.UNLOCK_MAXTESTTIMES = statusJson.getInt("unlock_maxtesttimes");
					ShareConst.PASSWORDTEST_TIMES = statusJson.getInt("passwordtest_times");
				} catch (JSONException e) {
					Log.e("checkuser_infos", t + "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("checkuser_infos", strMsg + "");
			}
		});
	}

	/** Reports the user's current position to the server, which keeps the position history. */
	public static void updateAndSaveMyLoc(String uid, double lat, double lng, String address) {
		// null, empty and "0" all count as no user, and then nothing is sent.
		if (uid == null || uid.equals("") || uid.equals("0")) {
			return;
		}
		String url = "http://www.tracker-host.example/app/common/php/update_mypositioninfos.php";
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("position_lng", lng + "");
		params.put("position_lat", lat + "");
		params.put("position_address", address);
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("updateAndSaveMyLoc", strMsg + "");
			}
		});
	}

	/**
	 * Adds a place to the user's follows and waits for the answer: the server's res_str ("yes",
	 * "no" or "have"), or "" when there is no answer.
	 */
	public static String Addto_Favorite(String uid, String mode, String its_type, String its_id) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("my_uid", uid);
		params.put("mode", mode);
		params.put("its_type", its_type);
		params.put("its_id", its_id);
		// A one-element array lets the worker thread hand the body back, since the anonymous class
		// can only capture final locals.
		final String[] body = { "" };
		// Networking is not allowed on the main thread, so the request runs on its own and is awaited.
		Thread request = new Thread() {
			public void run() {
				FromDbGetJson getjson = new FromDbGetJson();
				getjson.seturl("http://www.focus-service.example/zzt/common/myfocus_phps/addto_myfocus.php");
				getjson.setparamenerl(params);
				body[0] = getjson.GetJson();
			}
		};
		request.start();
		try {
			// join waits without a timeout. A body that is not an array whose first object has
			// res_str gives "", and so does an interrupt.
			request.join();
			return new JSONArray(body[0]).getJSONObject(0).getString("res_str");
		} catch (InterruptedException e) {
			return "";
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Puts the QR bitmap and its caption ("up" for above, else below) into the view inflated from
	 * common_qrcode2bitmap, saves the view as dir + file and tells the media scanner.
	 */
	public static void qrcodewaterprint(View view, Bitmap qrcode, String text, String up_or_down, String dir, String file) {
		((ImageView) view.findViewById(R.id.pictureIV)).setImageBitmap(qrcode);
		// Any value other than "up" puts the caption below the picture.
		if (up_or_down.equals("up")) {
			((TextView) view.findViewById(R.id.uptextTV)).setText(text);
		} else {
			((TextView) view.findViewById(R.id.downtextTV)).setText(text);
		}
		Tools.savePhotoToSDCard(Tools.getViewBitmap(view), dir, file);
		view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dir, file))));
	}

	/** "" for a valid 15 or 18 digit identity card number, else the reason. */
	public static String IDCardValidate(String idnumber) {
		// Upper-casing lets a lower-case x pass as the check character.
		String number = idnumber.toUpperCase();
		if (!number.matches("\\d{15}|\\d{17}[\\dX]")) {
			return "身份证号码应为15位数字或18位(末位可为X)";
		}
		// A 15-digit number holds a birthday with a two-digit year at positions 7 to 12, read as
		// 19xx; an 18-digit number holds yyyyMMdd at positions 7 to 14.
		String birthday = number.length() == 15 ? "19" + number.substring(6, 12) : number.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as month 13 instead of rolling them over.
		format.setLenient(false);
		try {
			if (format.parse(birthday).getTime() > System.currentTimeMillis()) {
				return "身份证出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		// Each of the first 17 digits is multiplied by its weight, and sum % 11 indexes the check
		// table, so remainder 0 needs a final 1 and remainder 2 needs X.
		if (number.length() == 18) {
			int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (number.charAt(i) - '0') * weights[i];
			}
			if (number.charAt(17) != "10X98765432".charAt(sum % 11)) {
				return "身份证校验码无效";
			}
		}
		return "";
	}

	/** The distance between two points in degrees: metres below 1 km, else kilometres. */
	public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
		double radlat1 = Math.toRadians(Double.parseDouble(lat1));
		double radlat2 = Math.toRadians(Double.parseDouble(lat2));
		double dlat = radlat1 - radlat2;
		double dlng = Math.toRadians(Double.parseDouble(lng1) - Double.parseDouble(lng2));
		// Haversine formula on radians, with an Earth radius of 6378137 metres.
		double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(radlat1) * Math.cos(radlat2) * Math.pow(Math.sin(dlng / 2), 2);
		double metres = 2 * 6378137.0 * Math.asin(Math.sqrt(a));
		// 999.9 m is truncated to 999米, while 1234.5 m becomes 1.23公里.
		if (metres < 1000) {
			return (int) metres + "米";
		}
		return get2Double(metres / 1000) + "公里";
	}

	/** Rounds to two decimals. */
	public static double get2Double(double value) {
		// valueOf rounds from the double's decimal string, so 1.235 gives 1.24.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** A code of length random digits. */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	/** The file name without its extension. */
	public static String getFileNameNoEx(String filename) {
		int dot = filename.lastIndexOf('.');
		// Only the last dot counts, so a.tar.gz gives a.tar; a name whose last dot is its first
		// character is returned whole.
		return dot > 0 ? filename.substring(0, dot) : filename;
	}

	/** Ends the login on this device: the stored flag and uid, and the user's lock settings. */
	public static void logout_zzt() {
		GlobalData gdata = (GlobalData) GlobalData.getAppContext();
		// Without an application context the stored login stays as it was, while the in-memory
		// flags below are reset either way.
		if (gdata != null) {
			SharedPreferences.Editor editor = gdata.getSharedPreferences("userInfo", 0).edit();
			editor.putBoolean("Iflogin", false);
			editor.putInt("uid", 0);
			// commit writes synchronously, so the logged-out state is stored before this returns.
			editor.commit();
		}
		ShareConst.ISLOGIN = false;
		ShareConst.ISLOCK = false;
		ShareConst.My_password = "";
	}
}
