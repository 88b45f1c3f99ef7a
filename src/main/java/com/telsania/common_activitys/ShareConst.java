/*
 * Holds app-wide mutable static state (login and lock flags, current and chosen location, user
 * details) alongside validation regexes, a word-list check and a half-width to full-width
 * converter. Any screen can read or change these shared static fields directly.
 */
package com.telsania.common_activitys;

public class ShareConst {
	public static int version_id = 11;

	public static final int MSGINTRUP = 15;
	public static boolean ISLOGIN = false;
	public static boolean ISLOCK = false;

	public static String blacklist_flag = "no";// 屏蔽者你

	public static int ShowAddress_MODE = 0;// 0,选择地点位置 1,显示地址位置
	public static double CURRENT_LNG = 0;// 当前经度
	public static double CURRENT_LAT = 0;// 当前纬度
	public static String CURRENT_ADDRESS = "";// 当前地址

	public static double CHOICE_LNG = 12.233543;// 所选经度
	public static double CHOICE_LAT = 0;// 所选纬度
	public static String CHOICE_ADDRESS = "";// 所选地址

	public static int StartNum = 0;
	public static int ShowWelcome = 0;
	public static int catering_tid = 0;

	public static boolean ISNETWORK = false;

	public static String UID = "";
	public static String user_truename = "";
	public static String user_registmobile = "";
	public static String user_iconstr = "";
	public static String rid = "";

	public static boolean ISEXITZZT = false; // 判断是否退出
	public static String My_password = "";

	/*
	 * 合法性的校验
	 */
	public static String telRegex = "[1][3578]\\d{9}";// 电话号码的正则表达式
	/**
	 * With a whole-string match this accepts exactly one digit. The phone pattern above needs 11
	 * digits: a 1, then 3, 5, 7 or 8, then nine more.
	 */
	public static String intRegex = "[0-9]";// 判断是不是数字
	public static String isEmail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";// 判断email格式
	/**
	 * Either 15 digits, or 17 digits followed by 1 to 9 or a lowercase x.
	 */
	public static String idnumber = "\\d{15}|\\d{17}[1-9x]";// 判断是否是身份证号码
	/*
	 * 密码尝试次数
	 */
	public static int PASSWORDTEST_TIMES = 0;// 输入password试探次数
	/**
	 * Starts at 0, like the other int counters here.
	 */
	public static int UNLOCK_MAXTESTTIMES;

	/*
	 * 判断屏蔽词
	 */
	public static String[] Sensitivewords_arr = { "共产党", "打倒共产党", "狗日的共产党", "狗党",
			"狗日共产党", "打倒GCD", "法轮功", "江泽民", "江大蛤蟆", "动乱", "六四事件", "学潮", "六四风波",
			"天安门事件", "静坐", "示威", "游行", "国民党", "胡锦涛", "温家宝", "李瑞环", "曾庆红", "蒲熙来",
			"做爱", "搞小姐", "嫖娼", "李洪志", "法轮", "法轮大法", "政治", "民主", "选举", "民选", "维权",
			"圣战", "杀汉人", "起义", "陈胜", "吴广", "习近平", "李克强", "徐才厚", "异议人士", "中共中央",
			"解放军", "政府" };

	/**
	 * 半角转全角
	 * 
	 * @param input
	 *            String.
	 * @return 全角字符串.
	 */
	public static String ToSBC(String input) {
		// A null input throws a NullPointerException.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				// A space maps to the ideographic space U+3000.
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				// Every other char below 127 is shifted by 65248 into the full-width block, so 'A'
				// (65) becomes 65313, 'Ａ'. Chars from 127 up are left unchanged.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	public static String Check_sensitivewords(String words_str) {

		String sword_str = "";
		// Returns the first list entry, in array order, found inside the input, or an empty string
		// if none matches. A null input throws.
		for (int i = 0; i < Sensitivewords_arr.length; i++) {
			if (words_str.contains(Sensitivewords_arr[i])) {
				sword_str = Sensitivewords_arr[i];
				break;
			}
		}

		return sword_str;
	}

	/**
	 * 公共服务器
	 */
	public static final String URL = "http://www.service.example/zzt/";
	public static final String IP = "127.0.0.1";

	public static final String ACCOUNT_SHARED = "10000000000";
	public static final String PASSWORD_SHARED = "password";
	public static final String ICON_SHARED = "icon";
	public static final String NAME_SHARED = "name";
	public static final String UID_SHARED = "uid";

}
