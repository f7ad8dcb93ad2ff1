/*
 * Collects the server endpoints the app calls as public static final String constants, plus a few
 * non-URL values kept alongside them. Most entries are built by appending a script path to the
 * shared base URL, so editing that one base moves all of them. A number of entries instead repeat
 * the host as a full literal and keep their own text when the base changes. Each value is a
 * constant expression, so the compiler copies it into every class that reads it, and a change here
 * only takes effect in classes that are recompiled.
 */
package com.ixrorix.mjzdksxx.constants;

public class Urls {

    /**
     * Shared base for the derived entries below. It ends with a slash, so a path such as class.php
     * is appended without one, and BOOK_CLASS becomes the base followed directly by class.php.
     */
    public static final String URL = "https://api.novelreader.example/";//接口访问入口
    /**
     * The base plus channel/. In this class only BOOK_SEARCH_HOT_WEEK is built from it.
     * BOOK_CITY_V2, BOOK_CITY_FEATURED, BOOK_CITY_GUESS_YOU_LIKE and BOOK_CITY_RECOMMEND_BOOK
     * reach the same directory by appending channel/ to URL themselves, so both forms must agree
     * if that directory moves.
     */
    public static final String URL_V2 = "https://api.novelreader.example/channel/";//接口访问入口 V2
    public static final String BOOK_CHANNEL= URL+"channel.php";//频道
    public static final String BOOK_CITY = URL+"home.php";//书城昨日爆款
    public static final String BOOK_CITY_V2 = URL+"channel/bookstore.php";//书城
    public static final String BOOK_CITY_FEATURED = URL+"channel/featured.php";//书城编辑推荐
    public static final String BOOK_CITY_GUESS_YOU_LIKE = URL+"channel/guess_you_like.php";//书城猜你喜欢
    public static final String BOOK_CITY_RECOMMEND_BOOK = URL+"channel/rec_stack.php";//推荐书架
    /**
     * This is the endpoint the classify list fragment posts to with key, verify, type, cid, p and
     * o parameters. BOOK_CLASS_LIST and BOOK_CLASS_SUB are separate scripts.
     */
    public static final String BOOK_CLASS = URL+"class.php";//一级分类
    public static final String BOOK_CLASS_LIST = URL+"class_list.php";//二级分类
    /**
     * Points at special.php directly under the base. It is not the same script as FRAGMENGT_FIND,
     * which points at special.php inside the channel directory.
     */
    public static final String BOOK_SPECIFIC = URL+"special.php";//专属书房
    public static final String BOOK_CLASS_SUB = URL+"class_sub.php";//二级分类标签列表
    public static final String BOOK_CLASS_TAG_SUB = URL+"tag.php";//分类标签二级列表
    public static final String BOOK_LIST_OR_SPECIAL= URL+"booklist.php";//书单
    public static final String BOOK_LIST_TAG = URL+"booklist_tag.php";//书单标签
    public static final String BOOK_LIST_CONTENT = URL+"booklist_cont.php";//书单内容
    public static final String BOOK_DETAIL = URL+"book.php";//书详情
    public static final String CHAPTER_LIST = URL+"chapter_list.php";//章节列表
    public static final String CHAPTER_CONTENT = URL+"chapter.php";//章节cms内容
    public static final String CHAPTER_LAST = URL+"chapter_last.php";//上一页or下一页
    public static final String BOOK_COMMENT= URL+"comment.php";//评论列表
    public static final String BOOK_COMMENT_HOT = URL+"comment_hot.php";//热门评论列表
    public static final String BOOK_COMMENT_REEARD = URL+"comment_reward.php";//评论段落打赏列表
    /**
     * First entry under the p/ directory. The member_ scripts further down live there too, while
     * the listing and comment scripts above sit directly under the base.
     */
    public static final String BOOK_COMMENT_LIKE = URL+"p/laud.php";//评论点赞
    public static final String BOOK_SEARCH = URL+"search_for.php ";//搜索
    public static final String BOOK_SEARCH_TAG = URL+"search_rec.php";//搜索推荐
    /**
     * The only entry derived from URL_V2, so it is the one entry that follows a change to that
     * base.
     */
    public static final String BOOK_SEARCH_HOT_WEEK = URL_V2+"week_hot_search.php";//搜索热评
    public static final String MORE_FREE_BOOK = URL + "free_book_list.php";//免费书本榜单
    public static final String RANK_INFO = URL + "leaderboard.php";//排行榜
    public static final String LEADER_BORAD = URL + "leaderboard_index.php";//书单排行榜
    public static final String SPECIAL_BOOK_DATA = URL + "qd/def_open_wifi.php";//特殊书本接口
    public static final String BOOK_COMMENT_DETAIL = URL + "comment_reply.php";//评论详情
    public static final String MAIN_RECOMMEND = URL + "/recommend.php";//每日推荐
    /**
     * Full literal whose text equals URL_V2 followed by special.php. It is not built from either
     * base, so changing URL or URL_V2 leaves it unchanged.
     */
    public static final String FRAGMENGT_FIND = "https://api.novelreader.example/channel/special.php";//发现专区 点击换一换专用
    public static final String CHECK_VERSION_UPDATE = URL+"/upgrade.php";//检查升级


    /**
     * These payment endpoints are written out in full rather than derived from URL, so a change of
     * base has to be repeated on each of them.
     */
    public static final String ALiPay = "https://api.novelreader.example/alipay/rsa_sign.php";//Alipay 支付  给服务器提交数据
    public static final String OriginalWeChatPay = "https://api.novelreader.example/wxpay/native_wxpay.php";//微信原生支付

    /*************************充值界面相关************************************/
    public static final String GET_PAY_DATA = "https://api.novelreader.example/recharge_amt.php";//获取充值相关信息


    /**
     * Full literal as well. Unlike most of the member_ entries that follow, it does not go through
     * URL.
     */
    public static final String PAY = "https://api.novelreader.example/p/member_recharge.php";//充值某个产品
    public static final String ADD_BOOK_TO_BOOKCASE = URL+"p/member_bookshelf_add.php";//添加书籍到书架
    public static final String MY_BOOKSHELF = URL+"p/member_bookshelf.php";//我的书架
    /**
     * Spelled out in full instead of appending to URL. The same holds for the two subscribe
     * entries below and for the group of four member_ entries further down.
     */
    public static final String MY_BUY_BOOK_RECORD = "https://api.novelreader.example//p/member_buy_book.php";//我购买的那几本书的记录
    public static final String MY_BUY_BOOK_RECORD_DETAIL = URL+"p/member_buy_bookinfo.php";//我购买的书的记录详情
    public static final String MY_COMMENT_REPLY = URL+"p/member_comment_reply.php";//我的回复
    public static final String DELETE_BOOKCASE_BOOK = URL+"p/member_bookshelf_del.php";//从书架删除书籍
    public static final String BOOK_SUBSCRIBE= "https://api.novelreader.example//p/member_subscribe.php";//单本订阅
    /**
     * Same script path, member_subscribe_list.php, as AUTO_PAY_LIST further down. Both are
     * independent literals, so an edit to one does not reach the other.
     */
    public static final String AUTO_BOOK_SUBSCRIBE_LIST = "https://api.novelreader.example//p/member_subscribe_list.php";//我的自动订阅列表
    public static final String BOOK_SINGLE_PURCHASE = URL+"p/member_purchase_book.php";//单本购买
    public static final String BOOK_SINGLE_PURCHASE_RECORD = URL+"p/member_purchase_book_record.php";//单本购买记录
    /**
     * Derived from URL like most member_ entries. DoingMonthlyPayment, MonthlyIndex and
     * MonthlyBookLibrary use mixed-case names, and Java references must match that spelling
     * exactly.
     */
    public static final String DoingMonthlyPayment = URL+"p/member_monthly.php";//开通包月
    public static final String DO_COMMENT = URL+"p/member_comment_in.php";//发表评论
    public static final String DO_REPLY_IN = URL+"p/member_reply_in.php";//发表回复
    public static final String MY_BOOK_COMMENT_LIST = URL+"p/member_comment.php";//拉取我对该本书的评论
    public static final String RECENT_READING = URL+"p/member_recent_read.php";//最近阅读
    public static final String GET_VOCHERS = URL+"p/member_vouchers.php";//优惠券
    public static final String USER_CHECKIN = URL+"p/member_checkin.php";//签到请求
    public static final String USER_CHECKIN_RECORD = URL+"p/member_checkin_record.php";//签到记录请求
    public static final String GET_SERVER_TIME = URL+"get_time.php";//获取服务器时间接口
    public static final String CHARGE_RECOED = URL+"p/member_recharge_record.php";//充值记录
    public static final String MY_BROWSE_RECORD = URL+"p/member_recent_history.php";//最近浏览记录接口
    public static final String CLEAR_READ_RECORD = URL+"p/member_clear_history.php";//清除阅读记录
    /**
     * This group of four is written as full literals again, independent of URL.
     */
    public static final String CAST_MEMBER_VOTES = "https://api.novelreader.example/p/member_votes.php";//参与月票投票
    public static final String DOWNLOAD_BOOK_PAY = "https://api.novelreader.example/p/member_download_pay.php"; //批量下载购买
    public static final String DOWNLOAD_BOOK_LIST = "https://api.novelreader.example/p/member_download_list.php"; //我的云缓存
    public static final String BATCH_ADD_BOOK_TO_BOOKCASE = "https://api.novelreader.example/p/member_bookshelf_add_batch.php";//批量存书架
    public static final String AUTO_PAY_LIST = "https://api.novelreader.example/p/member_subscribe_list.php";


    public static final String MODIFY_PEN_NAME = URL +"p/member_penname.php";//修改笔名
    public static final String MODIFY_THE_PICTURE = URL +"p/member_avatar.php";//修改头像
    public static final String MODIFY_PASSWORD = URL + "p/member_password.php";//更改密码
    public static final String LOGIN_OUT = URL + "p/member_login_out.php";//退出登录
    /**
     * Paths under i/ hold the income scripts. This entry and SHARE_FOR_INCOME below are the only
     * i/ entries.
     */
    public static final String CONVERT_BOOK_BI = URL + "/i/income_coins.php";//转换书币
    public static final String SHARE_FOR_INCOME = URL + "i/income_share_redpack.php";//分享获取收益
    public static final String THE_EXCEPTIONAL = URL + "p/member_reward_out.php";//打赏
    public static final String THE_ECCEPTIONAL_REVCEIVED = URL + "p/member_reward_in.php";//收到的打赏
    public static final String FAN_LIST = URL + "book_fans.php";//书友
    public static final String MESSAGE_NOTIFY = URL + "p/member_notify.php";//消息提醒
    public static final String MESSAGE_NOTIFY_UPDATE  = URL + "p/member_notify_update.php";//消息更新提醒
    public static final String PLAY_GHOST_MONEY = URL + "p/member_reward.php";//小幽灵打赏
    public static final String DEFAULT_BOOK_CASE = URL + "bookshelf_default_book.php";//书架默认书籍
    public static final String REFRESH_GHOST_MONEY = URL + "p/member_money_refresh.php";//刷新小幽灵
    public static final String MonthlyIndex = URL+"monthly.php";//包月书城首页
    public static final String MonthlyBookLibrary = URL+"monthly_stack.php";//包月书库

    /****-------------手机号码的绑定与重置---begin--------------**/
    public static final String MEMBER_BIND_MOBILE_PHONE = URL + "p/member_bind_phone.php";//手机号码绑定
    public static final String MOBILE_MODIFICATION_PASSWORD = URL + "p/member_findpsw.php";//手机号码重置密码
    /****-------------手机号码的绑定与重置---end--------------**/


    public static final String MOBILE_MESSAGE_CONFIRM = URL + "p/member_sms_verify.php";//发送短信获取验证码和验证 合并了
    /**
     * The login, registration and binding endpoints from here to the end of the group are all
     * derived from URL and sit under p/.
     */
    public static final String MOBILE_LOGIN = URL + "p/member_login.php";//手机快速登录 免密码
    public static final String VISITOR_LOGIN =URL + "p/member_login_tourist.php";//游客登陆
    /**
     * A separate script from VISITOR_LOGIN. The two are distinct endpoints, not a versioned base
     * like URL_V2.
     */
    public static final String VISITOR_LOGIN_V2 =URL + "p/member_login_tourist_jud.php";//首次游客登陆
    public static final String MOBILE_REGISTER = URL + "p/member_register.php";//手机注册
    public static final String VISITOR_BIND_MOBILE_PHONE = URL + "p/member_tourist_phone.php";//游客绑定手机号码
    /**
     * The tourist binding scripts start with tourist_, while the binding scripts below start with
     * member_. Both sets live under p/.
     */
    public static final String VISITOR_QQ_BIND = URL + "p/tourist_bind_qq.php";//游客绑定QQ
    public static final String VISITOR_WB_BIND = URL + "p/tourist_bind_wb.php";//游客绑定微博
    public static final String VISITOR_WX_BIND = URL + "p/tourist_bind_wx.php";//游客绑定微信
    public static final String QQ_BIND = URL + "p/member_bind_qq.php";//绑定QQ
    public static final String WX_BIND = URL + "p/member_bind_wx.php";//绑定微信
    public static final String WB_BIND = URL + "p/member_bind_wb.php";//绑定微博
    public static final String MOBILE_LOGIN_QQ = URL + "p/member_login_qq.php";//QQ登录
    public static final String MOBILE_LOGIN_WX = URL + "p/member_login_wx.php";//微信登录
    public static final String MOBILE_LOGIN_WB = URL + "p/member_login_wb.php";//微博登录


    /**
     * Not an endpoint. It is a plain identifier value kept among the URLs and is not derived from
     * URL.
     */
    public static final String APP_UID = "YOUR_SINA_APP_UID";// 应用uid 取自 新浪
    /**
     * The only entry under the a/ directory.
     */
    public static final String APP_LIVE_STATISTICS= URL+"a/stc_daylive.php";// 应用活跃度统计
    public static final String SUGGEST_LIST= URL+"p/member_suggest_list.php";// 建议列表
    public static final String SUGGEST_SUBMIT=URL+"p/member_suggest.php";// 提交建议
    /**加密KEY**/
    public static final String SECRET_KTY = "YOUR_SECRET_KEY";

    /*************************渠道相关************************************/
    public static final String CHANNEL_STATISTICS = "https://api.novelreader.example/android_channel.php";//渠道统计数据

    /*************************分享相关************************************/
    public static final String APP_SHARE_GIFT_COUPON = URL+"p/member_share_vouchers.php"; //分享获取优惠券
}
