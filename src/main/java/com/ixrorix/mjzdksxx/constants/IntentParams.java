/*
 * Shared names and codes for passing data between screens: int request codes for screen results,
 * String keys for Intent extras, and one custom broadcast action string. A key only works when the
 * sender and the receiver use the same string. Several constants here share one string, so each of
 * them reads what another wrote, and putting both into one Intent keeps only the value written
 * last.
 */
package com.ixrorix.mjzdksxx.constants;

public class IntentParams {
	/*|-----------------------RequestCode-----------------------|*/
	public static final int START_REGISTER = 20001;
	/**
	 * The request codes are all distinct and lie between 20001 and 20016, so a result handler can
	 * switch on them safely. A new code must not reuse any of these values.
	 */
	public static final int START_SET_PASSWORD = 20002;
	public static final int START_MODIFY_PEN_NAME = 20003;
	public static final int START_GHOST_PAY = 20004;
	public static final int START_BOOK_MANAGE = 20005;

	public static final int START_RecommendVotes = 20007;
	public static final int START_PersonalBuyBookRecordActivity = 20008;
	public static final int START_READPACK_ACTIVITY = 20009;
	public static final int START_LOGIN_ACTIVITY = 20010;
	public static final int MONTH_PAYMENT_TO_CHARGE = 20011; // 包月到账户充值界面
	public static final int START_COMPOSE_ACTIVITY = 20012;
	public static final int START_COMMENT_ACTIVITY = 20013;
	public static final int READ_TO_CHARGE = 20014;
	public static final int START_SETTING_ACTIVITY = 20015;
	public static final int START_FIND_PASSWORD_ACTIVITY = 20016;

	public static final String COMMENT_DATA = "comment_data"; // 评论数据
	public static final String OPEN_BEST_NEW_CHAPTER = "best_new_chapter"; // 打开最新章节

	// Chapter
	public static final String BOOK_END = "end"; // 结局
	public static final String CHAPTER_AID = "aid"; // 章节aid
	public static final String SPECIFY_CHAPTER = "specify_of_chapters"; // 指定章节
	public static final String OPEN_MENU = "open_menu"; // 打开目录

	public static final String DOWNLOAD_RESULT = "download_result"; // 章节下载信息
	public static final String BACK_ORIGIN_ACTIVITY = "back_to_origin_activity"; // 返回原
	public static final String URL_PREFIX = "urlPrefix";
	/**
	 * Despite their identical comments, these three are different keys ("id", "bid" and "bzid").
	 * The receiving screen must read the same key that the sender wrote.
	 */
	public static final String ID = "id"; // 传给详情界面的ID
	public static final String BOOK_ID = "bid"; // 传给详情界面的ID
	public static final String BOOK_LIST_ID = "bzid"; // 传给详情界面的ID
	public static final String TITLE = "title"; // 列表界面的标题
	/**
	 * This is the same "type" string as RANK_TYPE, so a list request type and a rank type cannot
	 * both travel in one Intent.
	 */
	public static final String TYPE = "type"; // 列表界面的请求类型
	public static final String PAY_TYPE = "tid"; // 充值金额类型
	public static final String BOOK_AUTHOR = "book_author"; // 传给详情界面书籍作者
	/**
	 * This is the same "title" string as TITLE. Putting both into one Intent leaves only the value
	 * written last.
	 */
	public static final String BOOK_TITLE = "title"; // 传给章节列表界面书籍标题
	public static final String CID = "cid"; // 传给章节列表界面书籍cid
	public static final String CID_NAME = "cidname"; // 传给章节列表界面书籍cidname
	public static final String ACTIVITY_TYPE = "activity_type"; // 传给扫描界面,来自哪个页面
	/**
	 * CHANNEL_BOY and CHANNEL_GIRL are int values (0 and 1), not extra keys. They are distinct, so
	 * the receiver can tell the two channels apart.
	 */
	public static final int CHANNEL_BOY = 0; // 传给搜索界面的类型.channel
	public static final int CHANNEL_GIRL = 1; // 传给搜索界面的类型.channel
	public static final String CHANNEL_TYPE = "channel_type"; // 传给搜索界面的类型
	public static final String INTENT_SD = "isFromSD";// Intent传递数据已下载到SDcard

	// Login & Register
	public static final String USER_NAME = "name";
	public static final String IMG_URL = "img_url";
	public static final String USER_PASSWORD = "user_password";
	/**
	 * SUGGEST_LIST and SUGGEST_SUBMIT are int values (0 and 1), unlike the String keys around
	 * them.
	 */
	public static final int SUGGEST_LIST = 0;
	public static final int SUGGEST_SUBMIT = 1;
	public static final String TYPE_SUGGEST = "type_suggest";
	public static final String RECOMMEND_TYPE = "recommend_type";
	public static final String RECOMMEND_FEAT = "feat";
	public static final String SUB_RECOMMEND_FEAT = "sfea";
	public static final String BOOK_INFO_BEAN = "bookInfoBean";
	public static final String MY_BOOKSHELF_BOOK_LIST = "list_bookshelf"; // 书架界面list
	public static final String LIST_BOOK_DETAIL = "list_book_detail"; // 详情界面的书籍相关list
	public static final String RECHARGE_MONEY = "recharge_money"; // 充值金额
	public static final String SET = "set";
	public static final String FILE_LENGTH = "filelength";
	public static final String DOWNLOAD_LENGTH = "downloadLength"; // 章节下载进度长度

	// Custom Broadcast
	public static final String INTENT_DOWNLOAD_CHAPTER_COMPLETE =
			"com.ixrorix.downloadChapterComplete"; // 下载单章书籍完成后发送自定义广播
	/**
	 * This shares "type" with TYPE, so it addresses the same extra. RANK_CLASS_TYPE below is a
	 * separate key.
	 */
	public static final String RANK_TYPE = "type"; // 书籍类型
	public static final String RANK_CLASS_TYPE = "rank_class_type"; // 书籍类型
	public static final String QUESTION = "question"; //安全问题
	public static final String ANSWER = "answer"; //问题答案
	public static final String BOOK_REPLY = "book_reply"; //书籍评论

}
