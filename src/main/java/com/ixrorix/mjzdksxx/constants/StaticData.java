/*
 * Holds app-wide string constants and builds fixed lists of labels, amounts and drawable resource
 * ids. Keys, file suffixes and event names are plain literals, while the three storage paths and
 * the tag colours are computed once when the class is initialised. Every static getter builds a
 * new list on each call, from hard-coded values or, for help entries, from string-array resources,
 * so a caller may change its copy without affecting others. Many getters return HashMaps that
 * carry a text label under "name" and a drawable resource under "id".
 */
package com.ixrorix.mjzdksxx.constants;

import android.content.Context;
import android.graphics.Color;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.FansBean;
import com.ixrorix.mjzdksxx.bean.HelpBean;
import com.ixrorix.mjzdksxx.bean.personal.PayItemBean;
import com.ixrorix.mjzdksxx.bean.personal.PlayExceptionalBiBean;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentBean;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentPrivilegeBean;
import com.ixrorix.mjzdksxx.bean.support.PaymentHelpBean;
import com.ixrorix.mjzdksxx.utils.AppUtils;
import com.ixrorix.mjzdksxx.utils.FileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 静态常量 数据 的集合
 */

public class StaticData {

    /**
     * These paths are computed during class initialisation, so AppUtils.getAppContext() is called
     * the first time any non-constant member of this class is touched, and whatever it returns
     * then fixes all three values. The fields are not final, so other code can reassign them.
     */
    public static String PATH_DATA = FileUtils
            .createRootPath(AppUtils.getAppContext()) + "/cache";
    public static String PATH_COLLECT = FileUtils
            .createRootPath(AppUtils.getAppContext()) + "/collect";
    /**
     * BASE_PATH ends with a slash and the other two paths do not, so a file name is appended as
     * BASE_PATH + "a.txt" but as PATH_DATA + "/a.txt".
     */
    public static String BASE_PATH = FileUtils
            .createRootPath(AppUtils.getAppContext()) + "/book/";
    /**
     * Final String fields set from literals are compile-time constants that javac copies into each
     * caller, so reading them does not initialise this class, and changing a value requires
     * recompiling every class that uses it.
     */
    public static final String FLIP_STYLE = "flipStyle";

    public static final String ISBYUPDATESORT = "isByUpdateSort";
    public static final String ISNIGHT = "isNight";

    public static final String BOOK_TYPE_EDITION = "c";
    public static final String BOOK_TYPE_HOTSEARCH = "t";
    public static final String BOOK_TYPE_GIRL = "u";
    public static final String BOOK_TYPE_BOY = "n";

    /**
     * Each suffix keeps its leading dot, so a test such as "novel.txt".endsWith(SUFFIX_TXT)
     * matches without adding one, and "novel.txt".replace(SUFFIX_TXT, "") yields "novel".
     */
    public static final String SUFFIX_TXT = ".txt";
    public static final String SUFFIX_PDF = ".pdf";
    public static final String SUFFIX_EPUB = ".epub";
    public static final String SUFFIX_CHM = ".chm";
    public static final String SUFFIX_ZIP = ".zip";

    /**
     * The string values do not always match their Java names: MOBILE_BOOKCASE_CheckIn holds
     * "bookcity_check_in", and MOBILE_BOOKCITY_ScrollBanner holds the plural
     * "bookcity_ScrollBanners". Match on the value, not on the field name.
     */
    public static final String MOBILE_MYfRAGMENT_CHARGE = "myFragment_Charge";

    public static final String MOBILE_BookDetail_CopyrightInformation = "BookDetailActivity_CopyrightInformation";
    public static final String MOBILE_BookDetail_NOPublic = "BookDetailActivity_NOPublic";

    public static final String MOBILE_BOOKCITY_GoodConverageBook = "bookcity_GoodConverageBook";
    public static final String MOBILE_BOOKCASE_CheckIn = "bookcity_check_in";
    public static final String MOBILE_BOOKCITY_TodayRecommended = "bookcity_TodayRecommended";
    public static final String MOBILE_BOOKCASE_Import_Local_Book = "bookcity_Import_Local_Book";
    public static final String MOBILE_BOOKCITY_CHANGE = "bookcity_goodConverageChange";

    public static final String MOBILE_BOOKCASE_ContinueReading = "bookcase_ContinueReading";
    public static final String MOBILE_BOOKCITY_ScrollBanner = "bookcity_ScrollBanners";


    public static final String MOBILE_MainActivity_LOGIN_QQ = "MainActivity_login_qq";
    public static final String MOBILE_MainActivity_LOGIN_WEIBO = "MainActivity_login_weibo";
    public static final String MOBILE_MainActivity_LOGIN_WX = "MainActivity_login_wx";

    public static final String MOBILE_MYfRAGMENT_CHARGE_RECORD = "myFragment_ChargeRecord";
    public static final String MOBILE_MYFRAGMENT_PAY_BOOK = "myFragment_PayBook";
    public static final String MOBILE_MYFRAGMENT_CheckInTask = "myFragment_CheckInTask";
    public static final String MOBILE_MYFRAGMENT_MyFootPrint = "myFragment_MyFootPrint";
    public static final String MOBILE_MYFRAGMENT_PersonalEncourage = "myFragment_PersonalEncourage";
    public static final String MOBILE_MYFRAGMENT_MyComment = "myFragment_MyComment";
    public static final String MOBILE_MYFRAGMENT_Setting = "myFragment_Setting";
    public static final String MOBILE_MYFRAGMENT_About = "myFragment_About";
    public static final String MOBILE_MYFRAGMENT_Helper = "myFragment_Helper";

    /**
     * Unlike the constants above, these are non-final statics, so the value seen by a reader is
     * whatever was last assigned at runtime.
     */
    public static String REDBEG_QUERY = "hongbao_query";
    public static String REDBEG_GET = "hongbao_get";

    public static String CHANNEL_FILE_NAME = "extends";

    public static final String MI_PUSH_APPID = "YOUR_MI_PUSH_APPID";
    public static final String MI_PUSH_APPKEY = "YOUR_MI_PUSH_APPKEY";
    public static final String MI_PUSH_APPSECRET = "YOUR_MI_PUSH_APPSECRET";

    public static final String AD_APPID = "YOUR_AD_APPID";
    public static final String AD_SplashPosID = "YOUR_AD_SPLASH_POS_ID";


    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_MERCHANT_NO = "YOUR_WX_MERCHANT_NO";

    /**
     * Color.parseColor runs at class load and turns each hex string into a packed ARGB int. The
     * array has seven entries, indices 0 to 6, so mapping an arbitrary counter onto a colour needs
     * wrapping: for counter 9, 9 % tagColors.length gives index 2.
     */
    public static final int[] tagColors = {
            Color.parseColor("#90C5F0"), Color.parseColor("#91CED5"),
            Color.parseColor("#F88F55"), Color.parseColor("#C0AFD0"),
            Color.parseColor("#E78F8F"), Color.parseColor("#67CCB7"),
            Color.parseColor("#F6BC7E")
    };

    /**
     * 打赏数据
     */
    public static ArrayList<PlayExceptionalBiBean> getExceptionalData(){
        // In each row the numeric amount and its label repeat the same number, 66 and "66书币" for
        // example, so changing a tier means editing both. The six tiers are added in ascending
        // order.
        ArrayList<PlayExceptionalBiBean> ppStampDatas = new ArrayList<>();
        ppStampDatas.add(new PlayExceptionalBiBean(6, "6书币", "支持一下"));
        ppStampDatas.add(new PlayExceptionalBiBean(66, "66书币", "小赏一下"));
        ppStampDatas.add(new PlayExceptionalBiBean(166, "166书币", "作者加油"));
        ppStampDatas.add(new PlayExceptionalBiBean(666, "666书币", "这是真爱"));
        ppStampDatas.add(new PlayExceptionalBiBean(20000, "20000书币", "任性一把"));
        ppStampDatas.add(new PlayExceptionalBiBean(50000, "50000书币", "爱你一万年"));

        return ppStampDatas;
    }

    /**
     * 获得月票数据
     */
    public static ArrayList<PlayExceptionalBiBean> getRecommendData(){
        // Nine rows with counts 1 through 9 in ascending order, each with an empty third argument.
        ArrayList<PlayExceptionalBiBean> ppStampDatas = new ArrayList<>();
        ppStampDatas.add(new PlayExceptionalBiBean(1,  "1张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(2, "2张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(3,  "3张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(4, "4张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(5, "5张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(6, "6张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(7,  "7张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(8, "8张票", ""));
        ppStampDatas.add(new PlayExceptionalBiBean(9,  "9张票", ""));

        return ppStampDatas;
    }


    public static ArrayList<PayItemBean> getPayData(){
        // In every row the second argument is the first multiplied by 100, for example 50 becomes
        // 5000 and 1000 becomes 100000. A new tier should keep that ratio. The third argument is a
        // string and the fourth is always 0.
        ArrayList<PayItemBean> lists = new ArrayList<>();
        PayItemBean payBean0 = new PayItemBean(28, 2800, "0", 0);
        PayItemBean payBean1 = new PayItemBean(50, 5000, "50", 0);
        PayItemBean payBean2 = new PayItemBean(100, 10000, "200", 0);
        PayItemBean payBean3 = new PayItemBean(200, 20000, "500", 0);
        PayItemBean payBean4 = new PayItemBean(500, 50000, "2000", 0);
        PayItemBean payBean5 = new PayItemBean(1000, 100000, "5000", 0);
        lists.add(payBean0);
        lists.add(payBean1);
        lists.add(payBean2);
        lists.add(payBean3);
        lists.add(payBean4);
        lists.add(payBean5);
        return lists;

    }

    /**
     * 获得包月价格数据
     */
    public static ArrayList<MonthPaymentBean> getPaymentPayData(){
        ArrayList<MonthPaymentBean> ppStampDatas = new ArrayList<>();
        //1个月15元，3个月42元，6个月82元，12个月160元
        ppStampDatas.add(new MonthPaymentBean("1",  "", "15"));
        ppStampDatas.add(new MonthPaymentBean("3", "3", "42"));
        ppStampDatas.add(new MonthPaymentBean("6", "8", "82"));
        ppStampDatas.add(new MonthPaymentBean("12",  "20", "160"));
        return ppStampDatas;
    }

    /**
     * 获得常见问题数据
     */
    public static ArrayList<PaymentHelpBean> getPaymentHelpData(){
        ArrayList<PaymentHelpBean> ppStampDatas = new ArrayList<>();

        // The Chinese ordinal prefixes are written into the title strings themselves, so inserting
        // or reordering entries also means renumbering the titles by hand.
        ppStampDatas.add(new PaymentHelpBean("一、开通包月后可以免费畅读包内书籍。", "您开通包月后，就可以免费畅读包内书籍。这些书都是编辑精挑细选的哦，本本都是过关斩将后脱颖而出的，言情、玄幻、仙侠、玛丽苏样样都有，保证您能看到想看的书。另外包月包的书籍数量会不断扩充，只增不减，可以看的书会越来越多哦。"));
        ppStampDatas.add(new PaymentHelpBean("二、包月周期怎么算？", "每个包月周期为30天，比如1个月为30自然日， 3个月为90个自然日，用户开通包月成功后开始计算时间。开通包月后，用户在包月周期内可以免费阅读包月包内所有书籍。"));
        ppStampDatas.add(new PaymentHelpBean("三、包月用户特权。", "包月用户享受多种特权了，还可以抢先看新书，免费看精品书，另外您还有尊贵的个人身份显示。更关键的是，后续特权还会不断补充，优惠多多。"));
        ppStampDatas.add(new PaymentHelpBean("四、包月书出包入包规则。", "我们会不定期的往包月包里面添加书籍，最热、最火、最受欢迎的书籍都在添加的列表里面，让您优惠享不停。"));
        ppStampDatas.add(new PaymentHelpBean("五、包月包计费规则。", "1个月15元，3个月42元，6个月82元，12个月 160元，开通包月还会有小惊喜，持续关注活动，会有意想不到的收获哦。"));
        return ppStampDatas;
    }

    /**
     * 获得包月特权数据
     */
    public static ArrayList<MonthPaymentPrivilegeBean> getPaymentPrivilegeData(){
        ArrayList<MonthPaymentPrivilegeBean> ppStampDatas = new ArrayList<>();
        // Each privilege row carries two drawable resource ids after its title and description, a
        // small icon followed by a larger image numbered 1 to 3 in row order.
        ppStampDatas.add(new MonthPaymentPrivilegeBean("包内免费", "包月专区书籍，在线免费阅读", R.drawable.icon_gift ,R.drawable.bookmonthly_tequan_1));
        ppStampDatas.add(new MonthPaymentPrivilegeBean("新书抢先", "最新热门书籍抢先看", R.drawable.icon_newbook ,R.drawable.bookmonthly_tequan_2));
        ppStampDatas.add(new MonthPaymentPrivilegeBean("尊贵身份", "头像增加专属包月标志，有范儿" ,R.drawable.icon_pistinguished_identity ,R.drawable.bookmonthly_tequan_3));
        return ppStampDatas;
    }

    /**
     * 获得充值页面列表数据
     */
    public static ArrayList<HashMap<String, Object>> getChargeListData() {
        // The "id" key holds an int drawable resource, not a view id. Because the map values are
        // Object, readers must cast: (String) for "name" and (Integer) for "id".
        ArrayList<HashMap<String, Object>> ppStampDatas = new ArrayList<>();
        HashMap<String, Object> chargeRecord = new HashMap<>();
        HashMap<String, Object> boughtBook = new HashMap<>();
        chargeRecord.put("name", "充值记录");
        chargeRecord.put("id", R.drawable.icon_account_banner_payhistory);
        boughtBook.put("name", "购买的书");
        boughtBook.put("id", R.drawable.icon_account_banner_buyhistory);
        ppStampDatas.add(chargeRecord);
        ppStampDatas.add(boughtBook);
        return ppStampDatas;
    }

    /**
     * 获得书架菜单列表数据
     */
    public static ArrayList<HashMap<String, Object>> getMainPopupWindowData() {
        // Each HashMap is read by key, so its internal ordering does not matter. The order of the
        // returned list is fixed by the add calls: import local books, manage shelf, settings.
        ArrayList<HashMap<String, Object>> ppItem = new ArrayList<>();
        HashMap<String, Object> map0 = new HashMap<>();
        HashMap<String, Object> map1 = new HashMap<>();
        HashMap<String, Object> map2 = new HashMap<>();
        map0.put("id", R.drawable.home_menu_importbook);
        map0.put("name", "导入本地书籍");
        map1.put("id", R.drawable.home_menu_manage);
        map1.put("name", "书架管理");
        map2.put("id", R.drawable.home_menu_setting);
        map2.put("name", "设置");
        ppItem.add(map0);
        ppItem.add(map1);
        ppItem.add(map2);
        return ppItem;
    }

    /**
     * 获得发现导航数据
     */
    public static ArrayList<HashMap<String, Object>> getFindBookData() {
        // Each map is filled and appended right away, so the six entries keep the order written
        // here, with "书单" at position 0 and "精选单本" at position 5.
        ArrayList<HashMap<String, Object>> ppItem = new ArrayList<>();
        HashMap<String, Object> map0 = new HashMap<>();
        HashMap<String, Object> map1 = new HashMap<>();
        HashMap<String, Object> map2 = new HashMap<>();
        HashMap<String, Object> map3 = new HashMap<>();
        HashMap<String, Object> map4 = new HashMap<>();
        HashMap<String, Object> map5 = new HashMap<>();
        map0.put("name", "书单");
        map0.put("id", R.drawable.found_icon_booklist);
        ppItem.add(map0);
        map1.put("name", "专题");
        map1.put("id", R.drawable.found_icon_special);
        ppItem.add(map1);
        map2.put("name", "超值一分专区");
        map2.put("id", R.drawable.found_icon_one_cent);
        ppItem.add(map2);
        map3.put("name", "限时免费专区");
        map3.put("id", R.drawable.found_icon_time_free);
        ppItem.add(map3);
        map4.put("name", "完结专区");
        map4.put("id", R.drawable.found_icon_the_end_book);
        ppItem.add(map4);
        map5.put("name", "精选单本");
        map5.put("id", R.drawable.found_singlebook_buy);
        ppItem.add(map5);
        return ppItem;
    }

    /**
     * 获得个人中心常用列表数据
     */
    public static ArrayList<HashMap<String, Object>> getCommonListData() {
        // The list order follows the add calls, not the declaration order: rewardRecord is
        // declared before myFootPrint but appended after it, giving check-in task, footprint and
        // reward record.
        ArrayList<HashMap<String, Object>> ppItem = new ArrayList<>();
        HashMap<String, Object> signTask = new HashMap<>();
        HashMap<String, Object> rewardRecord = new HashMap<>();
        HashMap<String, Object> myFootPrint = new HashMap<>();
        HashMap<String, Object> myComment = new HashMap<>();
        signTask.put("name", "签到任务");
        signTask.put("id", R.drawable.icon_account_checkin);
        ppItem.add(signTask);
        myFootPrint.put("name", "我的足迹");
        myFootPrint.put("id", R.drawable.icon_account_banner_readhistory);
        ppItem.add(myFootPrint);
        rewardRecord.put("name", "打赏记录");
        rewardRecord.put("id", R.drawable.icon_account_reward);
        ppItem.add(rewardRecord);
        return ppItem;
    }

    /**
     * 获得个人中心设置列表数据
     */
    public static ArrayList<HashMap<String, Object>> getSettingListData() {
        // The three rows are appended as settings, about and feedback, each with a "name" label
        // and an "id" drawable.
        ArrayList<HashMap<String, Object>> ppItem = new ArrayList<>();
        HashMap<String, Object> settings = new HashMap<>();
        HashMap<String, Object> about = new HashMap<>();
        HashMap<String, Object> feedback = new HashMap<>();
        settings.put("name", "设置");
        settings.put("id", R.drawable.icon_account_settings);
        ppItem.add(settings);
        about.put("name", "关于我们");
        about.put("id", R.drawable.icon_action_collection_s);
        ppItem.add(about);
        feedback.put("name", "意见反馈");
        feedback.put("id", R.drawable.icon_account_feedback);
        ppItem.add(feedback);

        return ppItem;
    }

    /**
     * 帮助中心列表数据
     */
    public static List<List> getHelpDetailList(Context context) {
        // Both arrays are read from resources on every call. The loop runs over
        // questionList.length and reads answerList[i] for every index except 12, so the answer
        // array must be at least as long as the question array past that index.
        List<List> interFaceList = new ArrayList<>();
        String[] questionList = context.getResources().getStringArray(R.array.help_question);
        String[] answerList = context.getResources().getStringArray(R.array.help_answer);
        List<HelpBean> detailList = new ArrayList<>();
        for (int i=0; i<questionList.length; i++){
            // Four builders are used by position. Index 12 gets getFansEntity with only its
            // question, 13 gets getKeFuEntity, 14 gets getHZEntity, and every other index gets
            // getNormalEntity. Reordering the resource arrays changes which entry gets which kind.
            if(i == 13){
                detailList.add(HelpBean.getKeFuEntity(questionList[i], answerList[i]));
            }else if(i == 14){
                detailList.add(HelpBean.getHZEntity(questionList[i], answerList[i]));
            }else if(i == 12){
                detailList.add(HelpBean.getFansEntity(questionList[i]));
            }else{
                detailList.add(HelpBean.getNormalEntity(questionList[i], answerList[i]));
            }

        }
        // The groups hold 3, 3, 2, 4, 1 and 2 items, 15 in total. With fewer than 15 questions,
        // subList throws IndexOutOfBoundsException, and any entries from index 15 on are built but
        // left out of every group. Each group is a subList view backed by detailList, not a
        // separate copy.
        interFaceList.add(detailList.subList(0, 3));
        interFaceList.add(detailList.subList(3, 6));
        interFaceList.add(detailList.subList(6, 8));
        interFaceList.add(detailList.subList(8, 12));
        interFaceList.add(detailList.subList(12, 13));
        interFaceList.add(detailList.subList(13, 15));
        return interFaceList;
    }

    /**
     * SOURCE retention drops the annotation after compilation, so it only documents intent in
     * source. Fields declared in an annotation type are implicitly public static final, so MALE
     * and FEMALE act as ordinary string constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
        String MALE = "male";
        String FEMALE = "female";
    }

    /**
     * Thresholds are kept as strings, so any ordering by them must parse them as numbers first.
     * The rows are listed in ascending order of threshold.
     */
    public static List<FansBean> getFansIntroList() {
        // Twelve tiers map to ic_vip_0 through ic_vip_11, and the lowest threshold is "1", not
        // "0". A plain string comparison would misorder the values: "1000000".compareTo("400000")
        // is negative. Parsed as numbers, the value 4500 falls between "4000" (ic_vip_3) and
        // "7000".
        List<FansBean> fansList = new ArrayList<>();
        fansList.add(new FansBean("无名", "1", R.drawable.ic_vip_0));
        fansList.add(new FansBean("书虫", "500", R.drawable.ic_vip_1));
        fansList.add(new FansBean("书迷", "1000", R.drawable.ic_vip_2));
        fansList.add(new FansBean("书狂", "4000", R.drawable.ic_vip_3));
        fansList.add(new FansBean("书尊", "7000", R.drawable.ic_vip_4));
        fansList.add(new FansBean("书王", "10000", R.drawable.ic_vip_5));
        fansList.add(new FansBean("书皇", "40000", R.drawable.ic_vip_6));
        fansList.add(new FansBean("书帝", "70000", R.drawable.ic_vip_7));
        fansList.add(new FansBean("书圣", "100000", R.drawable.ic_vip_8));
        fansList.add(new FansBean("书仙", "400000", R.drawable.ic_vip_9));
        fansList.add(new FansBean("书神", "700000", R.drawable.ic_vip_10));
        fansList.add(new FansBean("天书至尊", "1000000", R.drawable.ic_vip_11));
        return fansList;
    }
}
