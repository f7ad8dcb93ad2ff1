/*
 * Renders each reply to a book comment as a row: avatar, replier name, an optional reply target,
 * an owner mark, a floor label, time, parsed content and a like counter. It also lets the user
 * like a reply. inflateContent binds the row and gives the like view a click listener that calls
 * httpCommentLike. That method POSTs through the Volley queue. On an "ok" result it updates the
 * same bean in the list and calls notifyDataSetChanged, so the row is redrawn as liked.
 * commentPersonId is fixed at construction and decides which rows hide the reply target and which
 * show the owner mark.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixrorix.mjzdksxx.bean.personal.BookCommentReplyBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.EmotionsParser;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.SpannableStringTool;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCommentDetailAdapter extends CommonAdapter<BookCommentReplyBean> {
    /**
     * One parser, built from the constructor's context, is shared by every row's content.
     */
    private EmotionsParser mParser;
    /**
     * This field is overwritten on each bind and only carries the current row's parsed content to
     * setText.
     */
    private SpannableString Emotionstring;
    /**
     * It is compared with each reply's Buid and Ruid. Because equals is called on it, it must not
     * be null.
     */
    private String commentPersonId;

    public PersonalCommentDetailAdapter(Context context, List<BookCommentReplyBean> data,String commentPersonId) {
        super(context, data);
        mParser = new EmotionsParser(context);
        this.commentPersonId = commentPersonId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void inflateContent(final ViewHolder holder, int position, final BookCommentReplyBean bookBean) {
        final ImageView avatarIV = (ImageView) holder.getView(R.id.item_avatar);
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getRpic())
                .centerCrop()
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(avatarIV);
        holder.setTextByString(R.id.group_creator,bookBean.getRname());
        // The reply target is hidden, with its space kept, when Buid is the comment's author or
        // the logged-in user. Otherwise Bname is shown. Both branches set visibility explicitly,
        // so the result never depends on what an earlier bind left.
        if(commentPersonId.equals(bookBean.getBuid()) || MyApplication.getInstance().getUid().equals(bookBean.getBuid())){
            holder.getView(R.id.item_original).setVisibility(View.INVISIBLE);
            holder.getView(R.id.item_reply).setVisibility(View.INVISIBLE);

        }else{
            holder.setTextByString(R.id.item_original,bookBean.getBname());
            holder.getView(R.id.item_original).setVisibility(View.VISIBLE);
            holder.getView(R.id.item_reply).setVisibility(View.VISIBLE);
        }
        // The owner mark shows only when the replier, Ruid, is the comment's author. INVISIBLE
        // keeps the row layout steady.
        if(commentPersonId.equals(bookBean.getRuid())){
            holder.getView(R.id.tv_ownerMark).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_ownerMark).setVisibility(View.INVISIBLE);
        }
        //设置楼层
        TextView tvFloor = (TextView) holder.getView(R.id.tv_floor);
        // The floor comes from the position: positions 0 and 1 get their two fixed labels, and any
        // other position gets position + 1, so position 4 shows "5楼".
        if (position == 0) {
            tvFloor.setText("沙发");
        } else if (position ==1){
            tvFloor.setText("板凳");
        } else {
            tvFloor.setText(String.valueOf(position+1) .concat("楼"));
        }
        //设置时间
        holder.setTextByString(R.id.item_time,DateUtils.formatDateTime(mContext, bookBean.getCtime()*1000L,DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE));
        //设置评论内容
        final TextView comment = (TextView) holder.getView(R.id.group_content);
        // The content goes through SpannableStringTool with the shared mParser, and the resulting
        // SpannableString is set as the text.
        Emotionstring = SpannableStringTool.parseStatusString(bookBean.getCont(),mContext,mParser);
        comment.setText(Emotionstring);
        //点赞
        final TextView itemNice = (TextView) holder.getView(R.id.item_nice);
        itemNice.setText(bookBean.getLaud());
        // Only 0 and 1 choose an icon, and any other value leaves whatever icon the view had
        // before. setBounds is required because setCompoundDrawables draws a drawable at its own
        // bounds, and those start out empty.
        if(bookBean.getIs_laud() == 0){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null);
        } else if(bookBean.getIs_laud() == 1){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null);
        }
        itemNice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled before anything else, so a second tap cannot send another
                // request while one is pending. Both Volley callbacks turn it back on.
                itemNice.setClickable(false);
                if (bookBean.getIs_laud() == 1) {
                    MyToast.show(MyApplication.getInstance(), "您已经点赞啦~");
                } else {
                    httpCommentLike(bookBean,itemNice);
                }
            }
        });
    }

    //点赞请求
    private void httpCommentLike(final BookCommentReplyBean bean,final TextView itemNice) {
        // The POST carries verify from PublicUtils.getProofReadingTime, a key derived from verify
        // by NetParams.getKey, a fixed source value, and reid, which is this reply's id.
        String url = "https://reader-api.example/p/laud.php";
        Map<String,String> parameter = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        parameter.put("verify",verify);
        parameter.put("key",key);
        parameter.put("source","10003");
        // uid is sent only for a logged-in user. Otherwise the request goes out without it.
        if(MyApplication.getInstance().getIsLogin()){
            String uid = MyApplication.getInstance().getUid();
            parameter.put("uid",uid);
        }
        String cMid = bean.getId();
        parameter.put("reid",cMid);
        VolleyRequest request = new VolleyRequest(
                Request.Method.POST,
                url,
                parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The view is re-enabled first, whatever the response holds.
                        itemNice.setClickable(true);
                        ResponseResult responseResult = new ResponseResult(response);
                        if(responseResult.isReqSuccess()){
                            String result = responseResult.getResponse().optString("result");
                            // Only a successful response whose result field is "ok" changes
                            // anything. Other results show no message. The count is parsed and
                            // incremented locally, so "7" becomes "8", and is_laud is set to 1 so
                            // later taps get the toast instead.
                            if("ok".equals(result)){
                                bean.setIs_laud(1);
                                bean.setLaud(String.valueOf(Integer.parseInt(bean.getLaud())+1));
                                // Redrawing re-binds rows from the updated bean, which switches
                                // the icon to praised and shows the new count.
                                PersonalCommentDetailAdapter.this.notifyDataSetChanged();
                            }
                        }else {
                            MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley error the bean is left unchanged and a generic failure toast is
                // shown.
                itemNice.setClickable(true);
                MyToast.show(MyApplication.getInstance(), "点赞失败~");
            }
        }
        );
        // The request runs asynchronously, so the callbacks arrive after inflateContent has
        // already returned.
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_reply;
    }
}
