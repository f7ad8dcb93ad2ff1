/*
 * Shows one subject: its title, intro text, header image and the books it contains, loaded by the
 * id and type passed in the starting intent. initialization reads those extras before any request
 * is made. doMoreInOnCreate starts the first fetch once findViews and initialization have set up
 * the views and adapter. getSubjectContentFromServer sends a signed form request through Volley.
 * On success the callback fills the header and the adapter; on failure it shows the empty view,
 * whose look setEmptyState chooses. Tapping a book opens BookDetailActivity with that book's id,
 * title and image.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookSubJectContentAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSubjectContentActivity extends BaseActivity implements View.OnClickListener {

    private ListView ListContentLV;
    private List<BookSubjectListContentBean> contentListData;
    private BookSubJectContentAdapter adapter;

    /**
     * Copied from the intent extras in initialization and sent unchanged as request parameters.
     */
    private String type, id;
    /**
     * Filled from each successful response, then written to the app bar title, the intro text and
     * the header image.
     */
    private String title, intro, pic;

    private ImageView picTitleIV;
    private TextView IntroTV;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View listEmptyView;
    private Button mRetryButton;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_subject_content);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        ListContentLV = (ListView) findViewById(R.id.LL_bookList);
        IntroTV = (TextView) findViewById(R.id.tv_SpecialContent);
        picTitleIV = (ImageView) findViewById(R.id.iv_specialSubject);
    }

    @Override
    protected void initialization() {
        // When no intent is present, type and id stay null and are still put into the request map.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            id = getIntent().getStringExtra("id");
        }
        initAppBar();
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        contentListData = new ArrayList<>();
        adapter = new BookSubJectContentAdapter(this, contentListData);
        ListContentLV.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        ListContentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter's own data rather than contentListData, so it
                // matches what the list displays.
                BookSubjectListContentBean bean = adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                // The same feat value "21" is also sent in the content request.
                intent.putExtra("feat", "21");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posted so that setRefreshing runs after layout and the spinner shows on first load;
        // swipe refresh is then turned off, so later fetches come only from the retry button.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getSubjectContentFromServer();
            }
        });
        swipeRefreshLayout.setEnabled(false);
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        // The title text is filled in later from the response's "title" field.
        mAppBarTitle.setVisibility(View.VISIBLE);
    }

    private void getSubjectContentFromServer() {
        final String url = "https://api.novelhub.example/booklist_cont.php";
        // key is derived from this verify value, so the pair is computed together for each
        // request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> paramsMap = new HashMap<>();
        // Besides verify, key and type, this request carries the subject id, a fixed source and
        // feat, and a sex_channel value from PublicUtils.
        paramsMap.put("source", "10003");
        paramsMap.put("verify", verify);
        paramsMap.put("key", key);
        paramsMap.put("type", type);
        paramsMap.put("id", id);
        paramsMap.put("sex_channel",PublicUtils.getSexMessage());
        paramsMap.put("feat","21");
        LogUtils.e(TAG, paramsMap.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                // Every response first resets the empty view to its network-error look. Only a
                // null response switches it to the no-content look.
                setEmptyState(1);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject result = responseResult.getResult();
                    // optString yields an empty string for a missing key, so trim does not fail
                    // when a field is absent.
                    title = result.optString("title").trim();
                    intro = result.optString("intro").trim();
                    pic = result.optString("pic").trim();
                    List<BookSubjectListContentBean> list;
                    try {
                        list = BookSubjectListContentBean.getList(result.getJSONArray("book_list"));
                        // A null or empty book list keeps the previous rows. For example, a
                        // subject with zero books on first load leaves the initial empty list in
                        // the adapter.
                        if (null != list && list.size() > 0) {
                            contentListData = list;
                            adapter.setData(contentListData);
                        }
                    } catch (JSONException e) {
                        // A missing or malformed "book_list" is only printed. The header below is
                        // still filled, because the text and image are set after this block.
                        e.printStackTrace();
                    }
                    mAppBarTitle.setText(title);
                    IntroTV.setText(intro);

                    // The image is loaded with the application instance as Glide's context,
                    // cropped to fill the view and faded in.
                    Glide.with(MyApplication.getInstance())
                            .load(pic)
                            .centerCrop()
                            .crossFade()
                            .into(picTitleIV);

                } else {
                    // Only a null response shows the empty view. Other failed results leave the
                    // screen as it was, apart from the stopped spinner.
                    if (responseResult.isResponseNull()) {
                        listEmptyView.setVisibility(View.VISIBLE);
                        setEmptyState(0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The empty view appears with whichever look setEmptyState set last.
                swipeRefreshLayout.setRefreshing(false);
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * State 0 hides the image and retry button and shows a no-content message. State 1 shows both
     * with a poor-network message. Other values do nothing.
     */
    private void setEmptyState(int state) {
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

    @Override
    public void onClick(View v) {
        // Handles back navigation and the retry button of the empty view.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // Unlike the first load, this is not posted: the spinner is set directly and the
                // request is queued right away.
                swipeRefreshLayout.setRefreshing(true);
                getSubjectContentFromServer();
                break;
        }
    }
}
