/*
 * Preference key names for the login token, the login method, cached user profile fields, the
 * search history and one-time flags. It also holds int codes for each login method, which the
 * user's chosen mode is stored as.
 */
package com.ixrorix.mjzdksxx.constants;

public class PrefParams {
	public final static String APP_TOKEN = "token";     // app 登陆的凭证
	public final static String LOGIN_MODE = "login_mode"; // 登录方式
	public static final String USER_ID = "id"; // 用户id
	public static final String IS_FIRST_OPEN_BOOKCASE = "is_first_open_bookcase"; // 是否第一次进入书架界面
	public static final String USER_VOTES = "votes"; // 投票数
	public static final String USER_NAME = "name";      // 用户名称
	public static final String USER_PHONE = "phone";    // 用户手机号
	public static final String USER_BI = "bi";              // 用户佣金
	public static final String USER_MON = "mon";            // 用户积分
	public static final String USER_PIC = "pic";        // 用户头像
	public static final String USER_CONTACT = "contact";// 用户手机短号

	public static final String USER_VIP = "v";
	public static final String USER_BIND_QQ = "qq";
	public static final String USER_BIND_WB = "wb";
	public static final String USER_BIND_WX = "wx";

	public static final String USER_VOUCHERS = "vouchers";// 代金券
	public static final String USER_MON_ET = "mon_et"; // 有效积分
	public static final String USER_UTYPE = "utype";// 读者类型
	public static final String USER_COUNT_MENEY = "redpack"; // 用户红包金额
	public static final String USER_LAST_LOGIN_TIME = "ltime"; // 用户的上次登录时间
	public static final String SEARCH_RECORD = "search_record"; // 历史搜索记录
	public static final String
			IS_SYNC_LOCAL_BOOK_TO_BOOKCASE = "is_sync_local_book_to_bookcase"; // 是否同步过本地 书籍 到 书架

	/**
	 * 登陆模式
	 */
	public static final int MODE_LOGIN_MOBILE = 0;
	/**
	 * The six login modes are distinct consecutive ints from 0 to 5. MODE_LOGIN_NEVER (5) stands
	 * for "never logged in" and differs from visitor login (4).
	 */
	public static final int MODE_LOGIN_QQ = 1;
	public static final int MODE_LOGIN_WEIBO = 2;
	public static final int MODE_LOGIN_WX = 3;
	public static final int MODE_LOGIN_VISITOR = 4; // 游客登陆
	public static final int MODE_LOGIN_NEVER = 5; // 没有登陆过
	/**
	 * LOGIN_STATE and USER_LOGIN have the same comment but different key strings ("login_state"
	 * and "login"). They are two separate stored entries, so writing one does not update the
	 * other.
	 */
	public static final String LOGIN_STATE = "login_state"; // 登录状态
	public static final String USER_LOGIN = "login"; // 登录状态
	public static final String IS_FIRST_LOGIN = "is_first_login";
	public static final String IS_FIRST_READ_BOOK = "is_first_read_book";


}
