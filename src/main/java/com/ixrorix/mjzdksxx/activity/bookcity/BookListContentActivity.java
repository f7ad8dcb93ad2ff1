/*
 * Shows one book list: a single POST returns the list's title, intro, count, comma-separated tags
 * and its books, and the response fills a header block, a colour-cycled tag row, a ListView and up
 * to four cover thumbnails. A worker thread then blurs one cover into the header background. The
 * intent extras type, id and feat are read once in initialization and sent with every request, and
 * feat is also passed on to the book detail screen. findViews must run before initialization and
 * bindEvent, which use the views it looks up. Tapping a tag opens BookListTagActivity with that
 * tag as its keyword.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixrorix.jframework.graphic.FastBlur;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookListContentAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookListContentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.view.MarqueeTextView;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title：BookListContentActivity
 * @Description：书单列表页面
 */
public class BookListContentActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private View listEmptyView;
    private Button mRetryButton;
    private ScrollView mScrollView;
    private ListView ListContent;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    // more图标
    private ImageView mAppBarMore;
    private MarqueeTextView mAppMarqeeTitle;
    /**
     * Holds the books from the latest non-empty response; it is replaced, not appended to, and
     * handed to the adapter on each successful load.
     */
    private List<BookListContentBean> contentBeanList;


    private RelativeLayout mRlBookImg;
    private ImageView ImageTitleOne;
    private ImageView ImageTitleTwo;
    private ImageView ImageTitleThree;
    private ImageView ImageTitleFour;
    private TextView TitleTV;
    private TextView IntroTV;
    private TextView BookNumTV;
    private FlowLayout FlowTag;

    /**
     * id and type come straight from the intent extras and are sent as request parameters; either
     * may be null if the extra is absent.
     */
    private String id;
    private String type;
    /**
     * initialization overwrites this "" default with getStringExtra, which gives null when the
     * extra is missing; the request checks with TextUtils.isEmpty, so both null and "" leave feat
     * out.
     */
    private String feat = "";

    private BookListContentAdapter adapter; //listView 的 adapter

    // 服务器获取数据用的
    private String title;
    /**
     * Built by splitting the tag string on commas: "a,b,c" gives three tags, while a missing or
     * empty tag field gives one empty string and so one blank tag view.
     */
    private String[] tags;
    private String bookIntro;
    private String bookNum;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_booklist_content);
    }

    @Override
    protected void findViews() {
        // The empty view must be found before mRetryButton, because the retry button is looked up
        // inside it.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        mRlBookImg = (RelativeLayout) findViewById(R.id.mRlBookImg);
        ImageTitleOne = (ImageView) findViewById(R.id.iv_one);
        ImageTitleTwo = (ImageView) findViewById(R.id.iv_two);
        ImageTitleThree = (ImageView) findViewById(R.id.iv_three);
        ImageTitleFour = (ImageView) findViewById(R.id.iv_four);
        TitleTV = (TextView) findViewById(R.id.tv_title);
        IntroTV = (TextView) findViewById(R.id.tv_intro);
        BookNumTV = (TextView) findViewById(R.id.tv_bookNum);
        FlowTag = (FlowLayout) findViewById(R.id.FL_tag);

        ListContent = (ListView) findViewById(R.id.LL_bookList);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppMarqeeTitle = (MarqueeTextView) findViewById(R.id.marqueeTV_title);
        // Called here rather than in initialization because it only needs the app bar views just
        // found.
        initAppBar();
    }

    @Override
    protected void initialization() {
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        feat = getIntent().getStringExtra("feat");
        contentBeanList = new ArrayList<>();

        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // The adapter starts on the empty list; each successful load swaps in the new list through
        // setData.
        adapter = new BookListContentAdapter(this, contentBeanList);
        ListContent.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner start and the request are posted to the refresh layout's queue
                // rather than run directly inside the click.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        getBookListContentFromServer();
                    }
                });
            }
        });


        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's current data directly, so it always
                // matches the rows the user sees.
                BookListContentBean bean = (BookListContentBean) adapter.getData().get(position);
                Intent intent = new Intent(BookListContentActivity.this.mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                // feat is forwarded so the detail screen gets the same value that was sent with
                // this list's request.
                intent.putExtra("feat", feat);
                BookListContentActivity.this.startActivity(intent);
            }
        });


    }

    @Override
    protected void doMoreInOnCreate() {
        // The first load is posted so it runs after onCreate finishes, once the refresh layout can
        // show its spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getBookListContentFromServer();
            }
        });
        // Disabling the layout turns off the pull gesture, so loading starts only here and from
        // the retry button; the layout serves only as a progress indicator.
        swipeRefreshLayout.setEnabled(false);
    }

    private void initAppBar() {
        // INVISIBLE keeps the more icon's space in the bar, whereas the plain title is removed
        // with GONE and the marquee title takes its place; the marquee gets the list title once
        // loaded.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setVisibility(View.GONE);
        mAppMarqeeTitle.setVisibility(View.VISIBLE);

    }

    @SuppressWarnings("unchecked")
    private void getBookListContentFromServer() {
        String url = "https://books.example/booklist_cont.php";
        // verify is a time value from PublicUtils, and key is derived from it by NetParams.getKey,
        // so both are recomputed on each request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("source", "10003");
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("type", type);
        parameter.put("id", id);
        parameter.put("sex_channel", PublicUtils.getSexMessage());
        // feat非空时才添加到Map中
        if (!TextUtils.isEmpty(feat)) {
            parameter.put("feat", feat);
        }
        LogUtils.e(TAG, parameter.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped and the empty view reset to its network-error look before
                // parsing. The later branches then only need to show or hide the empty view.
                swipeRefreshLayout.setRefreshing(false);
                setEmptyState(1);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject object = responseResult.getResult();

                    // optString returns "" for a missing key, so trim and split never see null
                    // here.
                    title = object.optString("title").trim();//名字
                    tags = object.optString("tag").split(",");//tag
                    bookIntro = object.optString("intro");//简介
                    bookNum = object.optString("num");//数量

                    // Old tag views are cleared first so a retry does not add the tags twice.
                    FlowTag.removeAllViews();
                    for (int i = 0; i < tags.length; i++) {
                        final String tag = tags[i];
                        TextView textView = new TextView(BookListContentActivity.this);
                        textView.setText(tag);
                        textView.setTextSize(12);
                        // The tag index picks one of five styles: for example the eighth tag, i =
                        // 7, gives 7 % 5 = 2 and gets the pink style, and the sixth tag, i = 5,
                        // starts the cycle again at blue.
                        switch (i % 5) {
                            //根据余数的不同显示不同的背景颜色
                            case 0:
                                textView.setBackgroundResource(R.drawable.bg_blue_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.dark_blue));
                                break;
                            case 1:
                                textView.setBackgroundResource(R.drawable.bg_oringe_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.orange));
                                break;
                            case 2:
                                textView.setBackgroundResource(R.drawable.bg_pink_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.light_pink));
                                break;
                            case 3:
                                textView.setBackgroundResource(R.drawable.bg_violet_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.violet));
                                break;
                            case 4:
                                textView.setBackgroundResource(R.drawable.bg_green_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.theme_color));
                                break;
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Padding and margins are raw pixel values, not dp, so tag spacing varies
                        // with screen density.
                        textView.setPadding(32, 8, 32, 8);
                        layoutParams.setMargins(0, 0, 24, 8);
                        // The listener uses the final copy of the tag, so each view opens the tag
                        // list for its own keyword.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent toBookListTagIntent = new Intent(BookListContentActivity.this, BookListTagActivity.class);
                                toBookListTagIntent.putExtra("kw", tag);
                                startActivity(toBookListTagIntent);
                            }
                        });
                        FlowTag.addView(textView, layoutParams);
                    }


                    try {
                        // getJSONArray throws when "book_list" is missing; the catch below then
                        // skips the list, thumbnails and blur. The header texts are still set,
                        // because that code runs after the try.
                        List<BookListContentBean> list = BookListContentBean.getList(object.getJSONArray("book_list"));
                        // An empty book list leaves the previous list, thumbnails and background
                        // untouched.
                        if (list.size() != 0) {
                            contentBeanList = list;
                            adapter.setData(contentBeanList);

                            //ScrollView 设置顶部
                            mScrollView.smoothScrollTo(0, 0);

                            //加载图片，判断值是否为空
                            if (!TextUtils.isEmpty(contentBeanList.get(0).getPic()))
                                Glide.with(MyApplication.getInstance())
                                        .load(contentBeanList.get(0).getPic())
                                        .centerCrop()
                                        .placeholder(R.drawable.img_book)
                                        .crossFade()
                                        .transform(new GlideRoundTransform(mContext))
                                        .into(ImageTitleFour);

                            // Covers fill the thumbnails in reverse order: book 0 goes to iv_four,
                            // 1 to iv_three, 2 to iv_two and 3 to iv_one. The size checks skip
                            // missing books, so with two books only iv_four and iv_three are
                            // loaded.
                            if (contentBeanList.size() > 1 && !TextUtils.isEmpty(contentBeanList.get(1).getPic()))
                                Glide.with(MyApplication.getInstance())
                                        .load(contentBeanList.get(1).getPic())
                                        .centerCrop()
                                        .placeholder(R.drawable.img_book)
                                        .crossFade()
                                        .transform(new GlideRoundTransform(mContext))
                                        .into(ImageTitleThree);

                            if (contentBeanList.size() > 2 && !TextUtils.isEmpty(contentBeanList.get(2).getPic()))
                                Glide.with(MyApplication.getInstance())
                                        .load(contentBeanList.get(2).getPic())
                                        .centerCrop()
                                        .placeholder(R.drawable.img_book)
                                        .crossFade()
                                        .transform(new GlideRoundTransform(mContext))
                                        .into(ImageTitleTwo);

                            if (contentBeanList.size() > 3 && !TextUtils.isEmpty(contentBeanList.get(3).getPic()))
                                Glide.with(MyApplication.getInstance())
                                        .load(contentBeanList.get(3).getPic())
                                        .centerCrop()
                                        .placeholder(R.drawable.img_book)
                                        .crossFade()
                                        .transform(new GlideRoundTransform(mContext))
                                        .into(ImageTitleOne);

                            // 背景高斯模糊 (对一张图片)
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stays null when there are fewer than four books, the fourth
                                    // cover URL is empty, or the load fails. Any of these leaves
                                    // the header background unchanged.
                                    Bitmap finalMyBitmap = null;

                                    try {
                                        // 判断图片是否为空
                                        if (contentBeanList.size() < 4 || TextUtils.isEmpty(contentBeanList.get(3).getPic())) {
                                            return;
                                        }
                                        // Glide's get() blocks until the bitmap arrives, which is
                                        // why this runs on its own thread. It loads the fourth
                                        // book's cover, the same one shown in iv_one,
                                        // centre-cropped to 300x200.
                                        Bitmap myBitmap = Glide.with(MyApplication.getInstance())
                                                .load(contentBeanList.get(3).getPic())
                                                .asBitmap()
                                                .centerCrop()
                                                .into(300, 200).get();

                                        finalMyBitmap = FastBlur.doBlur(myBitmap, 80, false);
                                    } catch (InterruptedException | ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    // 图片加载失败时没有可用的背景
                                    if (finalMyBitmap == null) {
                                        return;
                                    }
                                    Palette mPalette = Palette.from(finalMyBitmap).generate();

                                    // A final copy is needed so the UI-thread runnable can capture
                                    // the bitmap.
                                    final Bitmap finalMyBitmap1 = finalMyBitmap;
                                    // View changes must happen on the UI thread, so the blurred
                                    // bitmap is handed back through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRlBookImg.setBackgroundDrawable(new BitmapDrawable(finalMyBitmap1));

                                        }
                                    });
                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The header texts are applied even when the book array failed to parse, since
                    // the fields were read before the try.
                    TitleTV.setText(title);
                    IntroTV.setText(bookIntro);
                    BookNumTV.setText(bookNum);

                    mAppMarqeeTitle.setText(title);

                } else if (responseResult.isResponseNull()) {
                    listEmptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // setEmptyState is not called here, so the empty view keeps the look from the last
                // setEmptyState call, or the layout's own look if no response has arrived yet.
                swipeRefreshLayout.setRefreshing(false);
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Clicks are handled by the anonymous listeners set in bindEvent, so this method does nothing.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * 空数据页面
     *
     * @param state 0暂无数据 1网络貌似不给力
     */
    private void setEmptyState(int state) {
        // State 0 hides the image and retry button and shows the no-content text. State 1 shows
        // both with the network text. Any other value changes nothing.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }
}
