/*
 * Lets the user pick chapters of one book for batch download, totals their price against the
 * stored coin and voucher balance, then pays and hands the returned link to DownloadBookService.
 * initialization reads the book id from the intent and requests the downloadable chapter list.
 * When the list arrives, the chapters are split into groups of 20 that back MyAdapter. Selection
 * is held twice, in each Chapters checked flag and in selectorChaptersSet, and every path that
 * changes it ends in ChaptersSetChange, which sets the download button and the toCharge flag the
 * button's click handler reads. Download progress comes back as broadcasts to DownloadReceiver,
 * which is registered in initialization and unregistered in onDestroy.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.bean.support.ChaptersGroup;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.service.DownloadBookService;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloadActivity extends BaseActivity {
    /**
     * Book id from the "bid" intent extra. When it is null, initialization skips all setup, so
     * selectorChaptersSet, the receiver registration and the chapter request never happen.
     */
    private String booId;
    private TextView tv_selectorChapterList, tv_selectorChapterPrime, tv_biAndVouchers;
    private Button bt_download;
    private TextView mCheckAllTV;//全选
    private ExpandableListView exListView;
    /**
     * parentList and childData are index-aligned: group i is labelled by parentList.get(i) and
     * owns the chapters in childData.get(i). Both are filled only in the chapter-list response,
     * before the adapter is created.
     */
    private List<ChaptersGroup> parentList = new ArrayList<>();//一级组数据列表
    private List<List<Chapters>> childData = new ArrayList<>();//二级数组成员列表
    private MyAdapter adapter;
    /**
     * Kept as strings but parsed with Integer.parseInt in ChaptersSetChange and in the pay
     * response, and rewritten there after a purchase.
     */
    private String countMoney, countVouchers;//分别记录用户的余额、兑换券数量
    /**
     * Selected chapters, kept in step with each Chapters isChecked flag. Its size and summed
     * prices drive the button state, and its members become the "aid" list sent when paying.
     */
    private Set<Chapters> selectorChaptersSet;
    private Context mContext = this;
    private UserSharePreference mUserSharePreference;
    private String bookName;
    private DownloadReceiver receiver = new DownloadReceiver();
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Last progress values from the download broadcast, used only to build the percentage text.
     */
    private int downloadLength;
    private int fileLength;
    private ProgressBar downloadFile_pb;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * True while a pay request is in flight. The download click sets it and both pay callbacks
     * clear it, so a second tap cannot send a second payment before the first returns.
     */
    private boolean isGetDownLoad = false;
    /**
     * Set by ChaptersSetChange when the selected price exceeds coins plus vouchers. While it is
     * true, the download button opens GhostPaySelectActivity instead of paying.
     */
    private boolean toCharge = false;

    /**
     * Handles "com.ixrorix.downloadChapterComplete" broadcasts. A "download_result" of "ok" marks
     * completion, "loading" carries progress, and any other value counts as failure. Events are
     * ignored once bt_download is null.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (bt_download != null) {
                if ("com.ixrorix.downloadChapterComplete".equals(intent.getAction())) {
                    if (intent.getStringExtra("download_result").equals("ok")) {
                        bt_download.setText("下载完成");

                    } else if (intent.getStringExtra("download_result").equals("loading")) {
                        downloadLength = intent.getIntExtra("downloadLength", 0);
                        //下载文件的总长度
                        fileLength = intent.getIntExtra("filelength", 1);
                        // Multiplies before dividing so integer math keeps the percentage. For
                        // example, 512 of 2048 bytes gives 512*100/2048 = 25, shown as "下载25% ".
                        if (downloadLength != 0 && fileLength != 0)
                            bt_download.setText("下载" + (downloadLength * 100 / fileLength) + "% ");

                    } else {
                        MyToast.show(MyApplication.getInstance(), "下载失败");
                        // Rebuilds the button text from the current selection, replacing the
                        // progress text that was left on the button.
                        ChaptersSetChange();
                    }
                }
            }
        }
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mCheckAllTV = (TextView) findViewById(R.id.navigation_checkAll);
        exListView = (ExpandableListView) findViewById(R.id.expandlist_chapterList);
        bt_download = (Button) findViewById(R.id.bt_download);
        tv_selectorChapterList = (TextView) findViewById(R.id.tv_selectorChapterList);
        tv_selectorChapterPrime = (TextView) findViewById(R.id.tv_selectorChapterPrime);
        tv_biAndVouchers = (TextView) findViewById(R.id.tv_biAndVouchers);
        downloadFile_pb = (ProgressBar) findViewById(R.id.downloadFile_pb);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_download);

    }

    /**
     * Enables every StrictMode thread check for the calling thread, with violations only written
     * to the log.
     */
    public static void closeStrictMode() {
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
        StrictMode.setThreadPolicy(builder.detectAll().penaltyLog().build());
    }

    @Override
    protected void initialization() {
        initAppBar();
        booId = getIntent().getStringExtra("bid");
        bookName = getIntent().getStringExtra("title");
        if (booId != null) {
            mUserSharePreference = new UserSharePreference(mContext);
            selectorChaptersSet = new HashSet<>();
            showDialog();
            httpGetDownloadBoolListMessage(booId);//获取可以下载的章节中信息
            Spannable checkChpaterSpan = new SpannableString(String.format(getString(R.string.hasChecked), 0));
            // Colors characters 3 to 4, the one-digit count "0". ChaptersSetChange computes the
            // end from the count's length instead.
            checkChpaterSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_selectorChapterList.setText(checkChpaterSpan);
            int primeStatistics = 0;
            Spannable selectorChapterPrimeSpan = new SpannableString(String.format(getString(R.string.price),
                    String.valueOf(primeStatistics)));
            // Colors a fixed range of characters 3 to 5 around the zero price. ChaptersSetChange
            // later recolors this range by the digit count.
            selectorChapterPrimeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_selectorChapterPrime.setText(selectorChapterPrimeSpan);
            // Balances come from preferences here; refreshGhostMoney replaces them with server
            // values.
            countMoney = mUserSharePreference.getUserBi();
            countVouchers = mUserSharePreference.getUserVouchers();
            tv_biAndVouchers.setText(String.format(getString(R.string.balance), countMoney, countVouchers));
            bt_download.setText("请选择下载章节");
            bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_500));


            // Registered only when a book id exists, which is why onDestroy wraps
            // unregisterReceiver in a try/catch.
            intentFilter.addAction("com.ixrorix.downloadChapterComplete");
            registerReceiver(receiver, intentFilter);
        }
    }

    private void initAppBar() {
        // The INVISIBLE set here is overridden by GONE below, so the more icon takes no space. The
        // select-all text takes its place.
        mAppBarMore.setVisibility(View.INVISIBLE);

        mAppBarTitle.setText("批量下载");
        mAppBarMore.setVisibility(View.GONE);
        mCheckAllTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, as happens when booId was null. The catch absorbs that.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshGhostMoney();
    }

    /**
     * Posts uid and token, plus the verify time and the key derived from it, then stores the
     * returned balances. On success it writes coins, vouchers, red-pack money, votes and the other
     * counters to preferences and updates the balance label. An error status of 1006 goes to
     * AuthLogin.isLoginOther; other errors show the server message.
     */
    public void refreshGhostMoney() {
        String url = "https://api.reader.example/p/member_money_refresh.php";
        // The verify value and the key derived from it by NetParams.getKey travel together. Every
        // request in this activity builds them the same way just before sending.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", MyApplication.getInstance().getAppToken());
        // Only the parameter names are logged, not their values.
        LogUtils.d(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // The dialog is hidden in both the success and error callbacks, so it closes
                // whatever the outcome.
                hideDialog();
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    countMoney = data.optString("bi");
                    countVouchers = data.optString("vouchers");
                    mUserSharePreference.setUserBi(countMoney);
                    mUserSharePreference.setUserCountMoney(PublicUtils.formattingCountMoney(data.optString("redpack")));
                    mUserSharePreference.setUserVotes(data.optString("votes"));
                    mUserSharePreference.setUserMon(data.optString("mon"));
                    mUserSharePreference.setUserMon_ET(data.optString("mon_et"));
                    mUserSharePreference.setUserVip(data.optString("v"));
                    MyApplication.getInstance().setUserInfo(mUserSharePreference.getUserInfo());
                    mUserSharePreference.setUserVouchers(countVouchers);
                    tv_biAndVouchers.setText(String.format(getString(R.string.balance), countMoney, countVouchers));

                } else {
                    if (responseResult.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(BookDownloadActivity.this);
                    } else {
                        MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideDialog();
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Returning false lets the list do its default expand or collapse on a group click.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Toggles one chapter in both its flag and selectorChaptersSet, then recomputes the
            // group's checkbox from its children.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                boolean childChecked;
                Chapters map = childData.get(groupPosition).get(childPosition);
                childChecked = map.isChecked();
                if (!childChecked) {
                    map.setChecked(true);
                    selectorChaptersSet.add(map);
                } else {
                    map.setChecked(false);
                    if (selectorChaptersSet.contains(map)) {

                    }
                    selectorChaptersSet.remove(map);
                }
                //set组标签的boolean值
                int checkedCount = 0;
                for (Chapters chapter : childData.get(groupPosition)) {
                    if (chapter.isChecked()) {
                        checkedCount++;
                    }
                }
                if (checkedCount == childData.get(groupPosition).size()) {
                    parentList.get(groupPosition).setChecked(true);
                } else {
                    parentList.get(groupPosition).setChecked(false);
                }

                ChaptersSetChange();
                adapter.notifyDataSetChanged();
                // Returns false, so the click is not consumed.
                return false;
            }
        });
        mCheckAllTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the toggle state. A tap on "全选" checks everything and
                // switches the label, and the next tap reverses it.
                if (mCheckAllTV.getText().equals("全选")) {
                    adapter.checkAll();
                    mCheckAllTV.setText("全不选");
                } else if (mCheckAllTV.getText().equals("全不选")) {

                    adapter.checkNothing();
                    mCheckAllTV.setText("全选");
                }
            }
        });
        bt_download.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order: network first, then an empty selection, then the
            // recharge flag, then the app-wide download flag, and last the in-flight pay flag.
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(BookDownloadActivity.this)) {
                    MyToast.show(MyApplication.getInstance(), "无法连接网络");
                } else if (selectorChaptersSet != null && selectorChaptersSet.size() == 0) {
                    MyToast.show(MyApplication.getInstance(), "请选择下载章节");
                } else {
                    // Joins the selected ids with commas. For ids 11, 12 and 15 the loop builds
                    // "11,12,15," and the trailing comma is cut to give "11,12,15". The order
                    // follows HashSet iteration, not chapter order.
                    String chapterIdGather = "";
                    for (Chapters chapters : selectorChaptersSet) {
                        chapterIdGather = chapterIdGather.concat(chapters.getId()).concat(",");
                    }
                    if (chapterIdGather.endsWith(",")) {
                        chapterIdGather = chapterIdGather.substring(0, chapterIdGather.length() - 1);
                    }
                    if (toCharge) {
                        startActivity(new Intent(mContext, GhostPaySelectActivity.class));
                    } else {
                        // An app-level flag from MyApplication that stops a new batch from
                        // starting while one is already downloading.
                        if (!MyApplication.getInstance().isGatherDownloadChapters()) {
                            bt_download.setText("下载中....");
                            if (!isGetDownLoad) {
                                isGetDownLoad = true;
                                // The pay request and the table-of-contents refresh are sent
                                // together and finish independently.
                                httpGetDownloadPay(booId, chapterIdGather);
                                httpGetChapterList(booId);
                            } else {
                                MyToast.show(MyApplication.getInstance(), "正在获取下载地址,请稍后");
                            }
                        } else {
                            MyToast.show(MyApplication.getInstance(), "正在下载,请稍后");
                        }
                    }
                }
            }

        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * get 批量下载
     */
    private void httpGetDownloadPay(final String bookId, String chapterIdGather) {
        String url = "https://api.reader.example/p/member_download_pay.php";
        Map<String, String> parms = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        parms.put("key", key);
        parms.put("verify", verify);
        parms.put("uid", MyApplication.getInstance().getUid());
        parms.put("token", MyApplication.getInstance().getAppToken());
        parms.put("bid", bookId);
        parms.put("source", "10003");
        parms.put("aid", chapterIdGather);
        LogUtils.e(TAG, "批量下载的参数".concat(parms.keySet().toString()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parms,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        LogUtils.e(TAG, response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject jsonObject = responseResult.getResult();
                            String downloadLinkUrl = jsonObject.optString("download_link");
                            // The cost is taken from vouchers first. With 30 vouchers and bi 10,
                            // vouchers drop to 20 and coins stay. With bi 50, the remainder 20
                            // comes off coins and vouchers become "0". A cost equal to the
                            // vouchers also takes the second branch, leaving coins unchanged.
                            int bi = jsonObject.optInt("bi");
                            if (bi < Integer.parseInt(countVouchers)) {
                                countVouchers = String.valueOf(Integer.parseInt(countVouchers) - bi);
                            } else {
                                bi = bi - Integer.parseInt(countVouchers);
                                countVouchers = "0";
                                countMoney = String.valueOf(Integer.parseInt(countMoney) - bi);
                            }

                            tv_biAndVouchers.setText(String.format(getString(R.string.balance), countMoney, countVouchers));
                            mUserSharePreference.setUserBi(countMoney);
                            mUserSharePreference.setUserVouchers(countVouchers);
                            startDownloadService(downloadLinkUrl, bookId, bookName);
                        }
                        // Cleared whether or not the server reported success, so the button can
                        // send a new request.
                        isGetDownLoad = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isGetDownLoad = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * The download progress and result come back as the broadcasts handled by DownloadReceiver.
     */
    private void startDownloadService(String downloadLinkUrl, String bookId, String bookName) {
        Intent intent = new Intent(this, DownloadBookService.class);
        intent.putExtra("downloadLinkUrl", downloadLinkUrl);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        startService(intent);
    }

    /**
     * 获取可以下载的章节中信息
     */
    private void httpGetDownloadBoolListMessage(final String bookId) {
        String url = "https://api.reader.example/p/member_download_list.php";
        Map<String, String> parms = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        parms.put("key", key);
        parms.put("verify", verify);
        parms.put("uid", MyApplication.getInstance().getUid());
        parms.put("token", MyApplication.getInstance().getAppToken());
        parms.put("bid", bookId);

        LogUtils.d(TAG, "获取可以下载的章节列表".concat(parms.keySet().toString()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parms,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                        hideDialog();
                        if (responseResult.isReqSuccess()) {
                            JSONObject jsonObject = responseResult.getResult();
                            JSONArray array = responseResult.getResultArray();
                            CacheManager.getInstance().saveTocList(mContext, bookId, array);
                            // These reads are discarded; only chapter_list is used.
                            jsonObject.optString("chapter_total");//章节总数目
                            jsonObject.optString("chapter_num");
                            jsonObject.optString("chapter_bi");//书币
                            JSONArray chapterListArray = null;
                            try {
                                // If chapter_list is absent, the exception is printed and
                                // chapterListArray stays null when it is passed to
                                // Chapters.getList.
                                chapterListArray = jsonObject.getJSONArray("chapter_list");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ArrayList<Chapters> chaptersArrayList = Chapters.getList(chapterListArray);
                            //每20章一组，组装一级父列表数据
                            for (int i = 0; i < chaptersArrayList.size(); i = i + 20) {
                                ChaptersGroup chaptersGroup = new ChaptersGroup();
                                chaptersGroup.setChecked(false);
                                chaptersGroup.setGroupTxt("第".concat(String.valueOf(i + 1)).concat("章--第").concat(String.valueOf(i + 20)).concat("章"));
                                parentList.add(chaptersGroup);
                            }
                            LogUtils.d(TAG, chaptersArrayList.toString());
                            // Group i takes indices i*20 through i*20+19 and stops at the end of
                            // the list. With 45 chapters, group 2 gets indices 40 to 44.
                            for (int i = 0; i < parentList.size(); i++) {
                                List<Chapters> list = new ArrayList<>();//开辟一个新list存放要存进去的数据
                                for (int j = 0; j <= 19; j++) {//每个父列表存放20个实体
                                    if (j < chaptersArrayList.size()) {
                                        if (i * 20 + j < chaptersArrayList.size()) {
                                            list.add(chaptersArrayList.get(i * 20 + j));//从总列表中取出指定范围内的数据放进去
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }

                                }
                                childData.add(list);
                            }

                            adapter = new MyAdapter();
                            exListView.setAdapter(adapter);

                        } else {
                            if (responseResult.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(BookDownloadActivity.this);
                            } else {
                                MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideDialog();
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * One holder class serves both row kinds. Group rows fill only the group fields, and child
     * rows fill only the child fields.
     */
    private class ViewHolder {
        TextView groupText;
        CheckBox groupBox;
        TextView childText;
        CheckBox childBox;
        TextView childBiText;
    }

    /**
     * Renders parentList and childData directly. Selection changes made here mutate the shared
     * Chapters objects and selectorChaptersSet, then refresh the summary through
     * ChaptersSetChange.
     */
    private class MyAdapter extends BaseExpandableListAdapter {
        //全选
        public void checkAll() {

            if (parentList != null && parentList.size() > 0) {
                for (int i = 0; i < parentList.size(); i++) {
                    parentList.get(i).setChecked(true);
                }
            }

            if (childData != null && selectorChaptersSet != null && childData.size() > 0) {
                for (int i = 0; i < childData.size(); i++) {

                    parentList.get(i).setChecked(true);
                    List<Chapters> list = childData.get(i);

                    for (Chapters map : list) {
                        map.setChecked(true);
                        selectorChaptersSet.add(map);
                    }

                }
            }
            ChaptersSetChange();
            notifyDataSetChanged();
        }

        //全不选
        public void checkNothing() {
            if (parentList != null && parentList.size() > 0) {
                for (int i = 0; i < parentList.size(); i++) {
                    parentList.get(i).setChecked(false);
                }
            }

            if (childData != null && selectorChaptersSet != null && childData.size() > 0) {
                for (int i = 0; i < childData.size(); i++) {
                    parentList.get(i).setChecked(false);
                    List<Chapters> list = childData.get(i);
                    for (Chapters map : list) {
                        map.setChecked(false);
                        selectorChaptersSet.remove(map);
                    }

                }
            }
            ChaptersSetChange();
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return childData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            // Ids are positions within a group, and group ids are group positions.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,

                                 View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listview_bookdownload_item, null);
                holder.childText = (TextView) convertView.findViewById(R.id.id_text);
                holder.childBox = (CheckBox) convertView.findViewById(R.id.id_checkbox);
                holder.childBiText = (TextView) convertView.findViewById(R.id.id_text_bi);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            boolean childChecked;
            final Chapters map = childData.get(groupPosition).get(childPosition);
            holder.childText.setText(map.getTitle());
            if (map.getPay() != null && map.getPay().equals("1")) {
                //已购买
                holder.childBiText.setText(map.getBi().concat("书币(已支付)"));

            } else {
                holder.childBiText.setText(map.getBi().concat("书币"));

            }
            // Binding makes the set agree with the flag for each row drawn, adding or removing the
            // chapter as needed.
            childChecked = map.isChecked();
            if (!childChecked) {
                holder.childBox.setChecked(false);
                if (selectorChaptersSet.contains(map)) {

                }
                selectorChaptersSet.remove(map);
            } else {
                holder.childBox.setChecked(true);
                selectorChaptersSet.add(map);
            }
            // Runs on every row bind, so the count, price and button are recalculated as rows
            // scroll into view.
            ChaptersSetChange();
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return parentList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return parentList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override

        public View getGroupView(final int groupPosition, final boolean isExpanded,

                                 View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listview__bookdownload_group_item, null);
                holder.groupText = (TextView) convertView.findViewById(R.id.id_group_text);
                holder.groupBox = (CheckBox) convertView.findViewById(R.id.id_group_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupText.setText(parentList.get(groupPosition).getGroupTxt());
            Boolean isGroupChecked = parentList.get(groupPosition).isChecked();
            if (!isGroupChecked) {
                holder.groupBox.setChecked(false);
            } else {
                holder.groupBox.setChecked(true);
            }
            holder.groupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is the value captured at bind time, which decides whether the tap
                    // expands or collapses.
                    if (!isExpanded) {
                        exListView.expandGroup(groupPosition);
                    } else {
                        exListView.collapseGroup(groupPosition);
                    }

                }
            });
            holder.groupBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox groupBox = (CheckBox) v.findViewById(R.id.id_group_checkbox);
                    if (!isExpanded) {
                    }
                    // isGroupChecked is also captured at bind time. A checked group therefore
                    // clears all its chapters and removes them from the set, and an unchecked one
                    // checks and adds them all.
                    if (!isGroupChecked) {
                        groupBox.setChecked(true);
                        parentList.get(groupPosition).setChecked(true);
                        List<Chapters> list = childData.get(groupPosition);
                        for (Chapters map : list) {
                            map.setChecked(true);
                            selectorChaptersSet.add(map);
                        }
                    } else {
                        groupBox.setChecked(false);
                        parentList.get(groupPosition).setChecked(false);
                        List<Chapters> list = childData.get(groupPosition);
                        for (Chapters map : list) {
                            map.setChecked(false);
                            if (selectorChaptersSet.contains(map)) {

                            }
                            selectorChaptersSet.remove(map);
                        }
                    }
                    ChaptersSetChange();
                    // notifyDataSetChanged rebinds the rows, so the child checkboxes pick up the
                    // new flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        @Override
        public boolean hasStableIds() {

            return true;
        }
    }

    /**
     * 当set集合对象有改变，执行次操作，动态执行ui改变操作
     */
    private void ChaptersSetChange() {
        Spannable checkChpaterSpan = new SpannableString(String.format(getString(R.string.hasChecked), selectorChaptersSet.size()));
        checkChpaterSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, String.valueOf(selectorChaptersSet
                .size()).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selectorChapterList.setText(checkChpaterSpan);
        int primeStatistics = 0;
        for (Chapters c : selectorChaptersSet) {
            // Each chapter's price string is parsed as an integer and summed over the selection.
            primeStatistics += Integer.parseInt(c.getBi());
        }
        Spannable selectorChapterPrimeSpan = new SpannableString(String.format(getString(R.string.price), String.valueOf(primeStatistics)));
        selectorChapterPrimeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 3, String.valueOf(primeStatistics).
                length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selectorChapterPrime.setText(selectorChapterPrimeSpan);
        // With nothing selected, toCharge keeps its old value. This has no effect, because the
        // click handler rejects an empty selection before reading it.
        if (selectorChaptersSet != null && selectorChaptersSet.size() == 0) {
            bt_download.setClickable(false);
            bt_download.setText("请选择下载章节");
            bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_500));
        } else if (selectorChaptersSet != null && selectorChaptersSet.size() != 0 && primeStatistics == 0) {
            toCharge = false;
            bt_download.setText("免费下载");
            bt_download.setClickable(true);
            bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color_dark));
        } else if (selectorChaptersSet != null && selectorChaptersSet.size() != 0 && primeStatistics != 0) {
            bt_download.setClickable(true);
            // Coins and vouchers together must cover the total. With 50 coins, 20 vouchers and a
            // price of 80, the total of 70 falls short, so the button asks to recharge and
            // toCharge becomes true.
            if (primeStatistics <= Integer.parseInt(countMoney) + Integer.parseInt(countVouchers)) {
                bt_download.setText("下载");
                toCharge = false;
                bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color_dark));
            } else {
                bt_download.setText("余额不足，充值并购买");
                toCharge = true;
                bt_download.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
            }
        }

    }


    /**
     * 获取目录列表
     */
    private void httpGetChapterList(final String bookId) {

        String url = "https://api.reader.example/chapter_list.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        if (!TextUtils.isEmpty(bookId)) {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", key);
            parameter.put("verify", verify);
            parameter.put("bid", bookId);

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "------获取到的章节列表-------".concat(UnicodeUtils.decodeUnicode(response)));
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        ArrayList<Chapters> chaptersList = new ArrayList<>();
                        final JSONArray array = responseResult.getResultArray();
                        try {
                            CacheManager.getInstance().saveTocList(mContext, bookId, array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.d(TAG, "onError: " + volleyError);
                }
            });
            VolleyController.getInstance(this).addToQueue(request);
        }
    }


}
