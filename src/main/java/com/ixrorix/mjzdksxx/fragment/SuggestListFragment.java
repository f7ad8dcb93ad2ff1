/*
 * Shows the user's earlier feedback entries. The list is loaded from a POST endpoint when
 * onCreateView runs and is shown through SuggestAdapter. httpGetSuggestList is public, so a caller
 * can run it again to reload, and each successful response replaces the whole list. Error status
 * 1006 is passed to AuthLogin, and network errors are ignored.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.adapter.SuggestAdapter;
import com.ixrorix.mjzdksxx.bean.SuggestBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈列表
 */
public class SuggestListFragment extends BaseFragment {
    private static final String TAG = "SuggestListFragment";
    private ListView suggestLv;

    private SuggestAdapter adapter;
    private List<SuggestBean> suggestBeanList;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_suggest_list;
    }

    @Override
    protected void findViews(View rootView) {
        suggestLv = (ListView) rootView.findViewById(R.id.lv_suggest);
    }

    @Override
    protected void initialization() {
        // Starts with an empty list so the adapter exists before the first response arrives.
        suggestBeanList = new ArrayList<>();
        adapter = new SuggestAdapter(getActivity(), suggestBeanList);
        suggestLv.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onCreateView() {
        httpGetSuggestList();
    }

    /**
     * 获取反馈意见列表
     */
    public void httpGetSuggestList() {
        String url = "https://api.example/p/member_suggest_list.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        // uid and token are sent on every call, with key and verify built the same way as in the
        // other member requests.
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());
        // 日志中不输出 token
        Map<String, String> logParameter = new HashMap<>(parameter);
        logParameter.remove("token");
        LogUtils.d(TAG, logParameter.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                        // The dialog is dismissed before parsing, so it closes whatever the
                        // result.
                        fastDismissProgressDialog();

                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            // The old list is cleared and the field replaced by the parsed list,
                            // which then goes to the adapter, so the view shows only the latest
                            // server list.
                            suggestBeanList.clear();
                            suggestBeanList = SuggestBean.getList(result.getResultArray());
                            adapter.setData(suggestBeanList);
                        } else if (result.getErrorStatus() == 1006) {
                            // 通知用户异地登录
                            AuthLogin.getInstance().isLoginOther(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            // A network error leaves the list as it is and shows nothing.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }
}
