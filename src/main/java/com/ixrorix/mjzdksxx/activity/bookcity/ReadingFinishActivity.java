/*
 * Shows the screen reached after finishing a book. The launching intent supplies the book's id,
 * cover URL, title and end flag. initialization reads these, sets the hint and title, and creates
 * the empty recommendation list and its adapter. It relies on the views bound in findViews, and
 * bindEvent's listeners rely on the list and adapter made in initialization. doMoreInOnCreate
 * posts one request whose reply fills the grid with up to six books, and the change button pages
 * through the rest. The share button builds a new ShareAction on every press, with a listener that
 * shows result toasts.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.adapter.BookStillAdapter;
import com.ixrorix.mjzdksxx.bean.main.SearchTagBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadingFinishActivity extends BaseActivity {

    private ImageView iv_exceptional;
    private ImageView iv_share;
    private ImageView iv_goodConvergeChange;
    private TextView tv_goodConvergeChange;
    private TextView tv_bookHint;
    //底部切换按钮点击次数
    private int bookStillClickTime = 1;
    private GridView stillGridView;
    /**
     * Empty until the server reply arrives, then replaced wholesale by the parsed list, which
     * holds every item and not only the six on screen.
     */
    private List<SearchTagBean> bookStillList;
    private BookStillAdapter bookStillAdapter;
    //分享设置和打赏
    private String bookName;
    private String bid;
    private ShareAction mShareAction;//分享实例
    private UMShareListener mShareListener;
    private UMImage imageurl;
    private String imgUrl;
    private UMWeb web;
    /**
     * Set once in initialization as the generic share link; a share press with a cover URL
     * overwrites it with the book's own link.
     */
    private String defaultUrl;
    private String defaultTitle;
    private String defaultText;
    //标题栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Compared only with "0" and "1"; any other value, including null, gets the finished message.
     */
    private String end;

    /**
     * The four extra keys must match the ones initialization reads back; a null argument simply
     * leaves that field null in the new activity.
     */
    public static void startActivity(Context context, String img_url,String bid,String bookName,String end) {
        Intent intent = new Intent(context, ReadingFinishActivity.class);
        intent.putExtra("bid",bid);
        intent.putExtra("img_url", img_url);
        intent.putExtra("title",bookName);
        intent.putExtra("end",end);
        context.startActivity(intent);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_readingfinish);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        tv_bookHint = (TextView) findViewById(R.id.tv_bookHint);
        iv_exceptional = (ImageView) findViewById(R.id.iv_exceptional);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_goodConvergeChange = (ImageView) findViewById(R.id.iv_goodConvergeChange);
        tv_goodConvergeChange = (TextView) findViewById(R.id.tv_goodConvergeChange);
        stillGridView = (GridView) findViewById(R.id.grid_goodConverge);
    }

    @Override
    protected void initialization() {
        if (getIntent()!=null){
            imgUrl = getIntent().getStringExtra("img_url");
            bid = getIntent().getStringExtra("bid");
            bookName = getIntent().getStringExtra("title");
            end = getIntent().getStringExtra("end");

            // With no cover URL the tip button is hidden, so its click handler cannot run without
            // an image.
            if (TextUtils.isEmpty(imgUrl)){
                iv_exceptional.setVisibility(View.GONE);
            }

            // "0" selects the still-being-written hint; "1", an empty value or anything else shows
            // the finished text.
            if(!TextUtils.isEmpty(end) && end.equals("0")){
                tv_bookHint.setText( "作者正在写作中....打赏一下吧~");
            }else if(!TextUtils.isEmpty(end) && end.equals("1")){
                tv_bookHint.setText( "读完啦，感谢您的阅读~");
            }else{
                tv_bookHint.setText( "读完啦，感谢您的阅读~");
            }

            //对adapter grid进行处理
            bookStillList = new ArrayList<>();
            // The adapter gets the empty list first, so the grid is valid before the network reply
            // arrives.
            bookStillAdapter = new BookStillAdapter(ReadingFinishActivity.this,bookStillList);
            stillGridView.setAdapter(bookStillAdapter);

            //默认分享
            if (MyApplication.getInstance().getUid()==null){
                defaultUrl = "http://a.reader.example/ad/b.htm?u="+"339"+"&o=1"+"&t=1";
            }else{
                defaultUrl = "http://a.reader.example/ad/b.htm?u="+MyApplication.getInstance().getUid()+"&o=1"+"&t=1";
            }
            defaultTitle = "掌读看书，精品小说从这里开始！！！";
            defaultText = "掌读看书提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！";
            // Runs only when an intent is present, so the title stays unset otherwise.
            initAppBar();
        }
    }

    //标题更换
    private void initAppBar(){
        // INVISIBLE rather than GONE keeps the slot, so the title keeps its place in the bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(bookName);
    }

    @Override
    protected void bindEvent() {
        stillGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current page, not bookStillList, so it stays
                // correct after paging.
                if (bookStillAdapter.getData().get(position) != null){
                    Intent intent = new Intent(ReadingFinishActivity.this,BookDetailActivity.class);
                    intent.putExtra("bid",bookStillAdapter.getData().get(position).getId());
                    intent.putExtra("title",bookStillAdapter.getData().get(position).getTitle());
                    intent.putExtra("img_url",bookStillAdapter.getData().get(position).getPic());
                    startActivity(intent);
                }

            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_goodConvergeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon spins on every press, but the page changes only when the list has more
                // than six items; with exactly six, it spins and nothing changes.
                Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                iv_goodConvergeChange.startAnimation(loadAnimation);
                if (bookStillList.size()>6){
                    // Hands changeListMethod the full list, a page size of 6 and the click count;
                    // which items form the next page is decided there.
                    bookStillAdapter.setData(PublicUtils.changeListMethod(bookStillList,6,bookStillClickTime++));
                }
            }
        });
        // Same action as the text label, so pressing the icon or the label has the same effect.
        iv_goodConvergeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                iv_goodConvergeChange.startAnimation(loadAnimation);
                if (bookStillList.size()>6){
                    bookStillAdapter.setData(PublicUtils.changeListMethod(bookStillList,6,bookStillClickTime++));
                }
            }
        });
        iv_exceptional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tipping needs a logged-in user; otherwise the login screen opens, and the user
                // must press again after returning.
                if(MyApplication.getInstance().getIsLogin()) {
                    ExceptionalAndRecommendActivity.startActivity(mContext, imgUrl, bid);
                } else
                    startActivity(new Intent(ReadingFinishActivity.this, LoginActivity.class));
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a cover, the share links to the book's page, with "?u=" and the uid
                // appended when there is one, and uses the cover as thumbnail. Without a cover, it
                // falls back to the generic link, title and text with a bundled image.
                if (imgUrl != null){
                    imageurl =new UMImage(ReadingFinishActivity.this,imgUrl);
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUid())){
                        defaultUrl = "http://m.reader.example/".concat(bid) ;
                    }else {
                        defaultUrl = "http://m.reader.example/".concat(bid).concat("?u=").concat(MyApplication.getInstance().getUid()) ;
                    }
                    mShareListener = new CustomShareListener(ReadingFinishActivity.this);
                    web = new UMWeb(defaultUrl);
                    web.setTitle(bookName);
                    web.setDescription(bookName.concat("，这本书还不错，我在看。"));
                    web.setThumb(imageurl);
                    mShareAction = new ShareAction(ReadingFinishActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withMedia(web)
                            .setCallback(mShareListener);
                }else {
                    imageurl =new UMImage(ReadingFinishActivity.this,R.drawable.share_img);
                    mShareListener = new CustomShareListener(ReadingFinishActivity.this);
                    web = new UMWeb(defaultUrl);
                    web.setTitle(defaultTitle);
                    web.setDescription(defaultText);
                    web.setThumb(imageurl);
                    mShareAction = new ShareAction(ReadingFinishActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withMedia(web)
                            .setCallback(mShareListener);
                }
                // Both branches assign mShareAction, so open always has an action; it lists the
                // six platforms set above.
                mShareAction.open();

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The recommendation request is sent once here; nothing in this class retries it.
        httpGetChapterLastBook();
    }

    private void httpGetChapterLastBook() {
        String urlS = "https://az.reader.example/chapter_last.php";
        Map<String, String> params = new HashMap<>();
        // The same stringified value is sent raw as "verify" and also fed to NetParams.getKey for
        // "key", so both parameters come from one call.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, urlS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // Replaces the list object the click handlers read, so paging afterwards works
                    // on the server data.
                    bookStillList = SearchTagBean.getList(result.getResultArray());
                    List<SearchTagBean> bookStillList_;
                    // For example, 10 items show the first 6 as a subList view backed by the full
                    // list, while 4 items show all four.
                    if (bookStillList.size() >=6){
                        bookStillList_ = bookStillList.subList(0,6);
                    }else{
                        bookStillList_ = bookStillList;
                    }
                    bookStillAdapter.setData(bookStillList_);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /*分享设置*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so share flows that return through this activity
        // can deliver their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open share panel when the configuration changes; errors during close are only
        // printed.
        try{
            if (null!=mShareAction){
                mShareAction.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static, with a weak reference, so a share callback arriving late does not keep the finished
     * activity alive.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<ReadingFinishActivity> mActivity;

        private CustomShareListener(ReadingFinishActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matched by enum name: saving to favourites gets its own toast, and the other branch
            // handles the remaining platforms.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                // The platforms listed here get no success toast; any other platform, including
                // the six offered, does.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.LINKEDIN
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult: those platforms show no failure toast and
            // the error message is not logged.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.LINKEDIN
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel has no exclusion list, so every platform gets the toast.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
