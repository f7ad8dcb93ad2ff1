/*
 * Names of the request parameters sent to the server, grouped by area, plus getKey. getKey derives
 * a check value from a time string by nesting two MD5 digests around fixed strings. Many constants
 * share one string, so such constants address a single parameter and cannot carry two different
 * values in one request. Which constant is used changes only readability, not what the server
 * receives.
 */
package com.ixrorix.mjzdksxx.constants;

import com.ixrorix.jframework.utils.MD5Utils;

public class NetParams {
    public static final String APP_FROM = "app";
    public final static String KEY = "key";

    /*|-----------------------User-----------------------|*/
    public static final String ID = "id";
    public static final String USER_ID = "uid";
    public static final String USER_NAME = "username";
    /**
     * This is the same "username" as USER_NAME, so both name one parameter.
     */
    public static final String LOGIN_USER_NAME = "username";
    public static final String LOGIN_USER_PASSWORD = "password";
    public static final String USER_IMG_URL = "iconurl";
    public static final String USER_CONTACT = "contact";
    public static final String TOKEN = "token";
    public static final String MOBILE_TYPE = "mobile_type";
    public static final String DAY = "day";                         // 获取宝豆留言数据时,查询天数
    public static final String OLD_PASSWORD = "opassword";          // 用户旧密码
    /**
     * This has the same name as LOGIN_USER_PASSWORD. Login requests and password-change requests
     * therefore send their password under one field name.
     */
    public static final String NEW_PASSWORD = "password";           // 用户新密码
    public static final String VERIFY = "verify";                   // 图形验证码
    public static final String VERSION_CODE = "vcode";                  // 手机端的版本号
    public static final String BUILD_VERSION_CODE = "bvc";            // Android 端的版本标记
    public static final String PHONE = "phone";
    public static final String OPEN_ID = "usid";
    public static final String UNION_ID = "unionid";
    public final static String LIMIT = "limit";
    public static final String PAY_TYPE = "tid";                        // 充值金额类型
    /**
     * This shares "tid" with PAY_TYPE, so the meaning of the value depends on which request
     * carries it.
     */
    public static final String PLAY_GHOST_MONEY_TYPE = "tid";         // 查询鬼点钱包类型  0:全部,1:充值记录,2:佣金
    /**
     * The "type" string is also used by BOOK_SUBSCRIBE_TYPE and PAGE_SEARCH_TYPE. The allowed
     * values differ by request, as their comments show.
     */
    public final static String TYPE = "type";
    public static final String VERSION_NO = "ver";
    public static final String COMMENT_LIMIT = "cmt_limit";

    /*|-----------------------Book-----------------------|*/
    public static final String BOOK_ID = "bid";
    public static final String BOOK_LIST_ID = "bzid";
    public static final String CLASS_ID = "cid";
    public static final String TUID = "tuid"; // 章节下载,其中防盗连串的领取id

    /*|-----------------------Chapter-----------------------|*/
    public static final String BOOK_CHAPTER_ID = "cpid";
    public static final String CHAPTER_AID = "aid";

    /*|-----------------------Comment-----------------------|*/
    public static final String COMMENT_ID = "cmid";
    public static final String COMMENT_CONTENT = "cont";
    /**
     * This is the same "cont" as COMMENT_CONTENT, so the two constants are interchangeable.
     */
    public static final String CONTENT = "cont";
    public static final String REPLAY_ID = "reid";

    /*|-----------------------Subscribe-----------------------|*/
    public final static String BOOK_SUBSCRIBE_TYPE = "type"; // 请求订阅时的订阅类型.0:未定义,1:订阅,2:取消订阅
    public final static String BOOK_IDS = "bids"; // 书架书籍id串

    /*|-----------------------Rank-----------------------|*/
    public final static String APPT = "appt";

    /*|-----------------------Recommend-----------------------|*/
    public static final String RECOMMEND_FEAT = "feat";
    public static final String SUB_RECOMMEND_FEAT = "sfea";

    /*|-----------------------Search-----------------------|*/
    public final static String PAGE_SEARCH_KEY_WORD = "kw"; // 请求列表时传递的关键字
    public final static String PAGE_SEARCH_TYPE = "type"; // 1=书籍,2=作者
    public final static String PAGE_SEARCH_INDEX = "p"; // 分页请求页数索引
    public final static String PAGE_SEARCH_SORT = "o"; // 分页请求时的排序

    /*|-----------------------Version-----------------------|*/
    public static final String SYSTEM = "os";
    public static final String SYSTEM_VERSION = "os_ver";
    public static final String APP_VERSION_CODE = "build";
    public static final String APP_VERSION_NAME = "version";
    public static final String SYSTEM_ONLY_ID = "idfv";
    public static final String ANDROID = "10003";
    /*|-----------------------Charge-----------------------|*/

    public static final String CAST_MEMBER_VOTES = "votes";
    public static final String OPEM_MONTH_NUM = "num";
    public static final String OPEN_NEED_MONEY = "money";
    /**
     * This is the same "money" as OPEN_NEED_MONEY, so both address one parameter.
     */
    public static final String MONEY = "money";

    /**
     * This uses "pass", as SET_NEW_PASSWORD below does. It differs from LOGIN_USER_PASSWORD's
     * "password", so the two must not be swapped.
     */
    public static final String PASSWORD = "pass";
    /**
     * This is the same "p" as PAGE_SEARCH_INDEX, and both carry the page index.
     */
    public static final String PAGE = "p";
    public static final String PULL_TO_REFRESH = "pr";
    public static final String UMENG_DEVICE_TOKEN = "upush_dev";
    public static final String SHARE_TYPE = "stype";
    public static final String AUTO_READ_PAY = "pay";
    public static final String OUT_TRADE_NO = "out_trade_no";
    public static final String TRADE_NO = "trade_no";
    public static final String SET = "set";
    public static final String SEX_CHANNEL = "sex_channel";

    public static final String SERVER_LOGIN_FROM = "source";
    public static final String ACT = "act";
    public static final String AVATAR_DATA = "file";
    public static final String TEL = "tel";

    // QQ/WB/WX Bind
    public static final String SET_NEW_PASSWORD = "pass";

    public static final String PAGE_TYPE_SPECIAL_PREFERENCE = "t";          // 详情页 特殊的偏好修改
    /**
     * This matches PAGE_SEARCH_KEY_WORD ("kw"), and PAGE_SORT below matches PAGE_SEARCH_SORT
     * ("o"). Each pair names one parameter.
     */
    public static final String PAGE_KEY_WORD = "kw";
    public static final String PAGE_SORT = "o";                              // 分页排序

    public static final String QUDAO = "qd";

    public static final String PAGE_TYPE_FREE = "m";            // 快速阅读
    public static final String PAGE_TYPE_FREE_ON_TIME = "x";    // 限时免费
    public static final String PAGE_TYPE_BOOKLIST = "bl";       // 书单
    public static final String PAGE_TYPE_FINISH = "w";          // 完本

    /**
     * This is a value, not a parameter name. It is the string form of the 1=books code documented
     * for PAGE_SEARCH_TYPE.
     */
    public static final String PAGE_SEARCH_BOOK = "1";          //  搜索书籍

    /**
     * 验证请求参数
     */
    public static String getKey(String time) {
        // The order of the pieces matters. Moving time, the fixed strings or the inner digest to
        // other positions produces a different key.
        return MD5Utils.get32bitsMD5("SERVER_TOKEN_PLACEHOLDER"
                + MD5Utils.get32bitsMD5(time + "HIDDEN_TOKEN_PLACEHOLDER" + time, 1), 1);
    }
}
