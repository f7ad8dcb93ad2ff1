/*
 * Shows a book-city page of free or finished novels, chosen by the intent extra "type" ("m" or
 * "w"): one six-cell grid and three short lists, each with its own section title. initialization
 * picks the titles and binds each view to an adapter over an empty list. doMoreInOnCreate shows a
 * progress dialog and posts one request, and the response callback parses four JSON arrays into
 * the list fields, caps them and hands them to the adapters. Tapping any grid or list row opens
 * BookDetailActivity with that book's id, title and cover URL, read from the adapter's current
 * data.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.BookFreeListAdapter;
import com.ixrorix.mjzdksxx.adapter.BookFreeSixGirdAdapter;
import com.ixrorix.mjzdksxx.bean.BookGridSixBean;
import com.ixrorix.mjzdksxx.bean.BookListThreeBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.SelfGridView;
import com.ixrorix.mjzdksxx.view.SelfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * desc : 免费小说 & 完结小说
 */
public class FreeAndFinishBookActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FreeAndFinishBookActivity";
    private SelfGridView mFirstSelfGridView;
    private SelfListView mFirstSelfListView;
    private SelfListView mSecondSelfListView;
    private SelfListView mThirdSelfListView;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView mMoreBookTv;

    private TextView title1TV, title2TV, title3TV, title4TV;

    /**
     * Backing data for the grid and the three lists. parseSpecialData replaces these references
     * with new lists, so the adapters see the new data only through setData, not through the lists
     * they were built with.
     */
    private List<BookGridSixBean> Gridlist1;
    private List<BookListThreeBean> Lvlist1, Lvlist2, Lvlist3;
    private BookFreeSixGirdAdapter gridAdapter;
    private BookFreeListAdapter list1Adapter, list2Adapter, list3Adapter;
    /**
     * Copy of the intent's "type" extra. Only "m" and "w" have titles and JSON keys; any other
     * non-empty value still sends a request, but the titles keep their layout text and the lists
     * stay empty.
     */
    private String type;
    /**
     * Container that the success callback makes visible once a reply reports success.
     */
    private LinearLayout ll_content;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_free_and_finish_book);
    }

    @Override
    protected void findViews() {
        // These fields are read by initialization and bindEvent, so findViews has to run before
        // them.
        mFirstSelfGridView = (SelfGridView) findViewById(R.id.grid_1);
        mFirstSelfListView = (SelfListView) findViewById(R.id.lv_1);
        mSecondSelfListView = (SelfListView) findViewById(R.id.lv_2);
        mThirdSelfListView = (SelfListView) findViewById(R.id.lv_3);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mMoreBookTv = (TextView) findViewById(R.id.tv_more);			//更多数据

        title1TV = (TextView) findViewById(R.id.title1_tv);
        title2TV = (TextView) findViewById(R.id.title2_tv);
        title3TV = (TextView) findViewById(R.id.title3_tv);
        title4TV = (TextView) findViewById(R.id.title4_tv);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

    }

    @Override
    protected void initialization() {
        initAppBar();

        type = getIntent().getStringExtra("type");
        // Picks the section titles per type. The "w" case also hides the more-books link, so
        // onClick's tv_more branch can fire only on the free page.
        switch (type) {
            case "m":
                title1TV.setText("免费小说-【最新】");
                title2TV.setText("免费小说-【潜力】");
                title3TV.setText("免费小说-【男频】");
                title4TV.setText("免费小说-【女频】");
                mAppBarTitle.setText("免费");

                break;
            case "w":
                mAppBarTitle.setText("完结");
                title1TV.setText("完结小说-【红文】");
                title2TV.setText("完结小说-【潜力】");
                title3TV.setText("完结小说-【男频】");
                title4TV.setText("完结小说-【女频】");
                mMoreBookTv.setVisibility(View.GONE);
                break;
        }

        // The adapters start on empty lists so the views are bound before the network reply. The
        // response handler later swaps in the parsed, capped data with setData.
        Gridlist1 = new ArrayList<>();
        gridAdapter = new BookFreeSixGirdAdapter(this, Gridlist1);
        mFirstSelfGridView.setAdapter(gridAdapter);

        Lvlist1 = new ArrayList<>();
        list1Adapter = new BookFreeListAdapter(this, Lvlist1);
        mFirstSelfListView.setAdapter(list1Adapter);

        Lvlist2 = new ArrayList<>();
        list2Adapter = new BookFreeListAdapter(this, Lvlist2);
        mSecondSelfListView.setAdapter(list2Adapter);

        Lvlist3 = new ArrayList<>();
        list3Adapter = new BookFreeListAdapter(this, Lvlist3);
        mThirdSelfListView.setAdapter(list3Adapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mMoreBookTv.setOnClickListener(this);

        // Reads the book from the adapter rather than the Lvlist field, because the adapter holds
        // the capped subList that is actually displayed, so position matches the tapped row.
        mFirstSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BookListThreeBean bean = list1Adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
        mSecondSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookListThreeBean bean = list2Adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
        mThirdSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookListThreeBean bean = list3Adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

        // Same lookup as the lists. The grid adapter holds at most six items, matching the visible
        // cells.
        mFirstSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookGridSixBean bean = gridAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // showDialog is paired with hideDialog in both the success and the error callbacks of the
        // request.
        showDialog();
        getSpecialPageMessage(type);

    }

    private void initAppBar() {
        // INVISIBLE rather than GONE hides the icon but keeps its layout space.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                this.finish();
                break;
            case R.id.tv_more:
                // Reachable only in "m" mode, since initialization hides this link for "w".
                startActivity(new Intent(this, MoreFreeActivity.class));
                break;
            default:
                break;
        }
    }

    //获取专题信息
    private void getSpecialPageMessage(final String type) {
        // A null or empty type sends nothing.
        if (!(TextUtils.isEmpty(type))) {
            String url = "https://books.example/special.php";
            Map<String, String> params = new HashMap<String, String>();
            // One timestamp string is sent as verify and is also fed to NetParams.getKey to derive
            // key, so both params come from the same value.
            String verify = String.valueOf(PublicUtils.getProofReadingTime());
            params.put("key", NetParams.getKey(verify));
            params.put("verify", verify);
            params.put("type", type);
            LogUtils.d(TAG, "http请求地址:" + url + "\n" +
                    "http请求数据:" + params.toString());

            // 1.请求实体
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));

                            ResponseResult responseResult =
                                    new ResponseResult(response);
                            // The dialog is hidden before the result is checked, so it closes on
                            // both a successful and an unsuccessful server reply.
                            hideDialog();
                            if (responseResult.isReqSuccess()) {
                                // Shown before parsing, so even if parsing stops early the
                                // container appears with whatever the lists then hold.
                                ll_content.setVisibility(View.VISIBLE);
                                JSONObject data = responseResult.getResult();
                                // A JSONException stops parseSpecialData at the first missing
                                // array. Fields assigned before it keep the new data and the rest
                                // keep their previous contents. For example, a reply lacking "m3"
                                // fills the grid and first list but leaves Lvlist2 and Lvlist3
                                // empty on first load.
                                try {
                                    parseSpecialData(data, type);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                List<BookGridSixBean> gridList;
                                // The grid shows at most six books. With 10 parsed, subList(0, 6)
                                // gives a view of the first six; with 4, the whole list is used.
                                // subList is a view backed by Gridlist1.
                                if (Gridlist1.size() > 6) {
                                    gridList = Gridlist1.subList(0, 6);
                                } else {
                                    gridList = Gridlist1;
                                }
                                gridAdapter.setData(gridList);

                                List<BookListThreeBean> list1;
                                // Each list shows at most three books. With 5 parsed it shows
                                // items 0 to 2; with 2 parsed it shows both.
                                if (Lvlist1.size() > 3) {
                                    list1 = Lvlist1.subList(0, 3);
                                } else {
                                    list1 = Lvlist1;
                                }
                                list1Adapter.setData(list1);

                                List<BookListThreeBean> list2;
                                if (Lvlist2.size() > 3) {
                                    list2 = Lvlist2.subList(0, 3);
                                } else {
                                    list2 = Lvlist2;
                                }
                                list2Adapter.setData(list2);

                                List<BookListThreeBean> list3;
                                if (Lvlist3.size() > 3) {
                                    list3 = Lvlist3.subList(0, 3);
                                } else {
                                    list3 = Lvlist3;
                                }
                                list3Adapter.setData(list3);

                            } else {
                                // Non-success replies are only logged. The lists keep their
                                // earlier data, and ll_content is not made visible here.
                                LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP failure: the dialog is closed and VolleyErrorHelper's
                    // message is shown as a toast and logged.
                    hideDialog();
                    MyToast.show(MyApplication.getInstance(), VolleyErrorHelper.getMessage(error));
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });

            // 2.添加到队列
            VolleyController.getInstance(this).addToQueue(request);

        }
    }

    /**
     * Maps the type to its four JSON keys, each prefixed by the type letter: key 1 fills the grid,
     * and keys 2 to 4 fill the three lists in order. An unknown type leaves all four fields
     * untouched.
     */
    private void parseSpecialData(JSONObject data, String type) throws JSONException {
        switch (type) {
            case "m":
                Gridlist1 = getBookGridListFromJsonArray(data.getJSONArray("m1"));
                Lvlist1 = getBookListFromJsonArray(data.getJSONArray("m2"));
                Lvlist2 = getBookListFromJsonArray(data.getJSONArray("m3"));
                Lvlist3 = getBookListFromJsonArray(data.getJSONArray("m4"));
                break;
            case "w":
                Gridlist1 = getBookGridListFromJsonArray(data.getJSONArray("w1"));
                Lvlist1 = getBookListFromJsonArray(data.getJSONArray("w2"));
                Lvlist2 = getBookListFromJsonArray(data.getJSONArray("w3"));
                Lvlist3 = getBookListFromJsonArray(data.getJSONArray("w4"));
                break;
        }
    }
    /**
     * Builds one grid bean per array element, in order. Each element is cast to JSONObject, and
     * optString yields an empty string for an absent key, so missing fields become "" rather than
     * errors.
     */
    private List<BookGridSixBean> getBookGridListFromJsonArray(JSONArray jsonArray) throws JSONException {
        List<BookGridSixBean> bookList = new ArrayList<>();
        JSONObject jsonObject;
        for(int i = 0; i < jsonArray.length(); i++){
            jsonObject = (JSONObject) jsonArray.get(i);
            bookList.add(new BookGridSixBean(jsonObject.optString("id"),
                    jsonObject.optString("title"), jsonObject.optString("pic"),
                    jsonObject.optString("unit_price"), jsonObject.optString("unit_price_pre")));
        }
        return bookList;
    }

    /**
     * Same walk as the grid parser, but each bean also carries tag, end, daodu and contact. Absent
     * keys become empty strings through optString.
     */
    private List<BookListThreeBean> getBookListFromJsonArray(JSONArray jsonArray) throws JSONException {
        List<BookListThreeBean> bookList = new ArrayList<>();
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = (JSONObject) jsonArray.get(i);
            bookList.add(new BookListThreeBean(jsonObject.optString("id"),
                    jsonObject.optString("title"), jsonObject.optString("pic"),
                    jsonObject.optString("tag"), jsonObject.optString("end"),
                    jsonObject.optString("daodu"), jsonObject.optString("unit_price"),
                    jsonObject.optString("unit_price_pre"), jsonObject.optString("contact")));
        }
        return bookList;
    }

}
