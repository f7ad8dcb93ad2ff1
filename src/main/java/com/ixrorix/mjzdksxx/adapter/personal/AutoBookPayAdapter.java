/*
 * Binds each auto-purchase subscription record to a list row that shows the book title, the cover,
 * and the time the payment succeeded. Each row also has a button that cancels the subscription on
 * the server. httpCancelSub posts the book id, the signed verify/key pair, and the user's uid and
 * token. On an "ok" result it removes the record from the adapter's list, redraws the list and
 * calls the listener with onFinish(1). A Volley error calls onFinish(0) instead. The listener
 * passed to the constructor is the only way the outcome reaches the screen.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.AutoBookPayBean;
import com.ixrorix.mjzdksxx.bridge.OnDeleteAutoBookListener;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBookPayAdapter extends CommonAdapter<AutoBookPayBean> {

    /**
     * Receives the cancel outcome: 1 after a successful removal, 0 on a Volley error. A response
     * that arrives but is not "ok" calls nothing.
     */
    private OnDeleteAutoBookListener mListener;

    public AutoBookPayAdapter(Context context, List<AutoBookPayBean> data,OnDeleteAutoBookListener listener) {
        super(context, data);
        mListener=listener;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when a record is removed after cancelling.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final AutoBookPayBean autoBookPayBean) {
        holder.setTextByString(R.id.tv_bookName, autoBookPayBean.getTitle());

        ImageView picIV = (ImageView)holder.getView(R.id.img_book);
        Glide.with(MyApplication.getInstance())
                .load(autoBookPayBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(picIV);

        // ctime is in seconds, and multiplying by 1000 gives the milliseconds DateUtils expects,
        // e.g. "1500000000" becomes 1500000000000L. A non-numeric ctime throws
        // NumberFormatException while the row is bound.
        holder.setTextByString(R.id.tv_payTime, DateUtils.formatDateTime(mContext,
                Long.parseLong(autoBookPayBean.getCtime()) * 1000L, DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR).concat("成功"));

        final Button cancelSubBt = (Button) holder.getView(R.id.tv_cancelSub);
        // The click handler captures this row's bean, not its position, so the record that is
        // cancelled and removed is the one shown even if rows shift meanwhile.
        cancelSubBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpCancelSub(autoBookPayBean);
            }
        });
    }

    private void httpCancelSub(final AutoBookPayBean autoBookPayBean) {
        String url = "https://api.reader-app.example//p/member_subscribe.php";
        // key is derived from verify by NetParams.getKey, so both parameters must come from this
        // same verify string.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        // Without a book id there is nothing to cancel, so no request is sent and the listener is
        // not called.
        if (TextUtils.isEmpty(autoBookPayBean.getBid())) {
            return;
        }
        Map<String, String> parameter = new HashMap<>();

        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("bid", autoBookPayBean.getBid());
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());
        parameter.put("type", "1");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // Only a result field equal to "ok" counts as cancelled. Other
                            // successful responses leave the list unchanged.
                            if (responseResult.getResponse().optString("result").equals("ok")) {
                                // The record is removed by equality from the list backing the
                                // adapter. notifyDataSetChanged is then required, or the ListView
                                // keeps drawing the stale row.
                                getData().remove(autoBookPayBean);
                                notifyDataSetChanged();
                                mListener.onFinish(1);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onFinish(0);
            }
        });
        // The request runs asynchronously, so the callbacks above run later, after this method has
        // returned.
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_autopaysetting;
    }
}
