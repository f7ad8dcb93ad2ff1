/*
 * Shows a book's fan ranking in a ListView, with the ranking period passed as the title argument
 * and sent as the request's "type". A "week" list is requested from onCreateView and any other
 * value from lazyLoad, and the retry button repeats the request with the same value. The reply is
 * parsed by FanListBean.getList. A non-empty result shows the list, an empty result shows the
 * no-data view, and a network error shows the empty view with retry. A reply that is not a success
 * leaves the views unchanged.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.adapter.personal.FanListAdapter;
import com.ixrorix.mjzdksxx.bean.personal.FanListBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 本书粉丝榜
 */

public class FanListFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in initialization.
     */
    private static final String ARG_TITLE = "title";
    private static final String BOOK_ID = "book_id";
    private ListView contentLv;
    private FanListAdapter mFanListAdapter;
    private List<FanListBean> mFanList;

    private static final String TAG = "FanListFragment";
    private View listEmptyView;
    private Button mRetryButton;

    /**
     * The title argument, used both to pick which hook loads the list and as the "type" request
     * parameter.
     */
    private String sign;
    private String bookId;


    public static FanListFragment newInstance(String title, String bookId) {
        FanListFragment fragment = new FanListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(BOOK_ID, bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // "week" is skipped here because onCreateView already requests it, so each list is fetched
        // by only one of the two hooks.
        if (!sign.equals("week")) {

            httpGetFanTotalList(sign);
        }
    }

    @Override
    protected void stopLazyLoad() {

    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_booklist;
    }

    @Override
    protected void findViews(View rootView) {
        contentLv = (ListView) rootView.findViewById(R.id.content_lv);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        // The retry button lives inside the empty view, so it is only reachable while the list is
        // hidden.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        sign = getArguments().getString(ARG_TITLE);
        bookId = getArguments().getString(BOOK_ID);
        mFanList = new ArrayList<>();
        // The adapter is created only when the fragment is attached to an activity.
        if (getActivity() != null) {
            mFanListAdapter = new FanListAdapter(getActivity(), mFanList);
            contentLv.setAdapter(mFanListAdapter);
        }

    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetFanTotalList(sign);
            }
        });
    }

    @Override
    protected void onCreateView() {
        if (sign.equals("week")) {
            httpGetFanTotalList("week");
        }
    }


    private void httpGetFanTotalList(final String title) {
        String url = "https://api.example/book_fans.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> params = new HashMap<>();

        params.put("bid", bookId);
        params.put("key", key);
        params.put("verify", verify);
        params.put("type", title);

        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                        JSONArray result = responseResult.getResultArray();

                        // The parsed list replaces mFanList and is handed to the adapter, rather
                        // than being appended to earlier rows.
                        mFanList = FanListBean.getList(result);
                        if (mFanList != null && mFanList.size() > 0) {
                            mFanListAdapter.setData(mFanList);
                            setViewState(true);
                        } else {
                            setEmptyState(0);
                        }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setViewState(false);
                setEmptyState(1);
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }



    /**
     * State 0 (no data) hides the image and retry button and shows a "try another category"
     * message; state 1 (network error) shows both with a "network is poor" message. Any other
     * value only hides the list.
     */
    public void setEmptyState(int state) {
        setViewState(false);
        switch (state) {
            case 0:// no_data
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:// 网络异常
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;

            default:
                break;
        }
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    public void setViewState(boolean hasData) {
        listEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        contentLv.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }
}
