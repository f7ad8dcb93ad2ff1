/*
 * Shows one of three book rankings, chosen by a sign argument of "hot", "new" or "pop", loaded
 * from a single POST request with a fixed type. The request is sent from onCreateView and from the
 * retry button. The reply is parsed by parseBookListData, which picks the JSON array and sort
 * order for sign, and the result goes either to the adapter or to the empty view. The host
 * activity is cast to BookListActivity to show and hide its dialog.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListContentActivity;
import com.ixrorix.mjzdksxx.adapter.BookListSelectionBookAdapter;
import com.ixrorix.mjzdksxx.bean.BookListSelectionBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来显示书城三个炬榜的listview
 */

public class BookListFragment extends BaseFragment {
    private static final String TAG = "BookListFragment";

    /**
     * hot    最近更新
     * new    最新上架
     * pop    人气推荐
     */
    private String sign;
    private ListView contentLv;
    /**
     * Replaced, not filled, by parseBookListData, so after each parse the new list is handed to
     * the adapter through setData.
     */
    private List<BookListSelectionBookBean> bookListData;
    private BookListSelectionBookAdapter adapter;
    private View listEmptyView;
    private Button mRetryButton;

    public static BookListFragment newInstance(String sign) {
        Bundle args = new Bundle();
        args.putString("SIGN", sign);
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the SIGN argument, since a null sign throws on equals, and a BookListActivity
        // host for the cast. The dialog is shown only for "pop", but the response callbacks hide
        // it for every sign.
        sign = getArguments().getString("SIGN");//hot(最近更新)和new(最新上架)
        if (sign.equals("pop") && getActivity() != null) {//人气推荐
            ((BookListActivity) getActivity()).showDialog();
        }
    }


    @Override
    protected void lazyLoad() {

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
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }


    @Override
    protected void initialization() {
        bookListData = new ArrayList<>();
        adapter = new BookListSelectionBookAdapter(mContext, bookListData);
        contentLv.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the data again and shows a progress dialog, which both response
                // callbacks dismiss.
                getBookListData();
                showProgressDialog("正在加载");
            }
        });
        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent bookContentIntent = new Intent(mContext, BookListContentActivity.class);
                // The row position is used as an index into bookListData. The content screen also
                // receives the fixed type "bl" and feat "20".
                bookContentIntent.putExtra("id", bookListData.get(position).getId());
                bookContentIntent.putExtra("type", "bl");
                bookContentIntent.putExtra("feat", "20");
                startActivity(bookContentIntent);
            }
        });

    }

    @Override
    protected void onCreateView() {
        getBookListData();
    }

    /**
     * Posts the fixed type "bl" with a key derived from the verify value. The reply's hot_new
     * array serves both "hot" and "new", and its pop array serves "pop".
     */
    private void getBookListData() {
        String url = "https://az.novelsite.example/special.php";
        final String type = "bl";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String secretKey = NetParams.getKey(verify);
        params.put("key", secretKey);
        params.put("verify", verify);
        params.put("type", type);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if(getActivity()!=null) {
                    ((BookListActivity) getActivity()).hideDialog();//人气推荐的
                }
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    // Resets the empty view to the network-problem look, with image and retry
                    // visible, before parsing, so a no-content state from earlier does not linger.
                    setEmptyState(1);
                    // If parsing throws, bookListData keeps its earlier contents, and the size
                    // check below then chooses between the list and the empty view.
                    try {
                        parseBookListData(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty result switches the empty view to the no-content text, with image
                    // and retry hidden.
                    if (bookListData.size() != 0) {
                        listEmptyView.setVisibility(View.GONE);
                        adapter.setData(bookListData);
                    } else {
                        listEmptyView.setVisibility(View.VISIBLE);
                        setEmptyState(0);
                    }
                } else {
                    // A non-success reply shows the empty view in whatever state it last had,
                    // without calling setEmptyState.
                    listEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                if(getActivity()!=null) {
                    ((BookListActivity) getActivity()).hideDialog();
                }
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });


        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * "hot" and "new" read the same hot_new array and differ only in sort order, while "pop" keeps
     * the server's order. Any other sign leaves bookListData unchanged.
     */
    private void parseBookListData(JSONObject data) throws JSONException {
        switch (sign) {
            //按照点击量的递减顺序排
            case "hot":
                bookListData = BookListSelectionBookBean.getList(data.getJSONArray("hot_new"));
                Collections.sort(bookListData, new ClickComparator());
                break;
                //按照最新上传时间的递减顺序排
            case "new":
                bookListData = BookListSelectionBookBean.getList(data.getJSONArray("hot_new"));
                Collections.sort(bookListData, new ClickTimeComparator());
                break;
            case "pop":
                bookListData = BookListSelectionBookBean.getList(data.getJSONArray("pop"));
                break;
        }
    }


    /**
     * 给里面的图片设置空状态
     *
     * @param state 0没有数据  1 网络问题
     */
    private void setEmptyState(int state) {
        // State 0 hides the image and retry button and shows the no-content text. State 1 restores
        // both and shows the network text. Other values change nothing.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text))
                        .setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text))
                        .setText("网络貌似不给力");
                break;
        }
    }

    /**
     * Sorts newest first by comparing p2's ctime with p1's as doubles; for example, ctime values
     * 100 and 250 put the 250 book first. The raw Comparator casts each argument, so the list must
     * hold only BookListSelectionBookBean.
     */
    static class ClickTimeComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            BookListSelectionBookBean p1 = (BookListSelectionBookBean) object1;
            BookListSelectionBookBean p2 = (BookListSelectionBookBean) object2;
            return Double.valueOf(p2.getCtime()).compareTo(Double.valueOf(p1.getCtime()));
        }
    }

    /**
     * Uses the same descending pattern on click counts, so a book with 12 clicks sorts before one
     * with 5.
     */
    static class ClickComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            BookListSelectionBookBean p1 = (BookListSelectionBookBean) object1;
            BookListSelectionBookBean p2 = (BookListSelectionBookBean) object2;
            return Double.valueOf(p2.getClick()).compareTo(Double.valueOf(p1.getClick()));
        }
    }
}
