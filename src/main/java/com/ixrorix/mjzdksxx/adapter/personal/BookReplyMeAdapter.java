/*
 * Shows replies to the current user's comments. Each row has the replier's avatar, name, time,
 * like count, content with emoticons rendered, and the user's own contact name as the original
 * author. Tapping the like count disables it and, if the bean is not yet liked, sends
 * httpCommentLike. On an "ok" result the bean is marked liked, its count is incremented, and
 * notifyDataSetChanged redraws the row from the updated bean. The network callbacks re-enable the
 * like view. Tapping reply opens ComposeCommentActivity with the bean as the "book_reply" extra.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.content.Intent;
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
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.ComposeCommentActivity;
import com.ixrorix.mjzdksxx.bean.personal.CommentReplyMeBean;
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

public class BookReplyMeAdapter extends CommonAdapter<CommentReplyMeBean> {
    /**
     * Read once in the constructor from the logged-in user's info and shown on every row. It does
     * not follow account changes made after the adapter is built.
     */
    private String userName;


    /**
     * Turns emoticon codes in comment text into images. It is built once and reused for every row.
     */
    private EmotionsParser mParser;
    private SpannableString Emotionstring;

    public BookReplyMeAdapter(Context context, List<CommentReplyMeBean> data) {
        super(context, data);
        mParser = new EmotionsParser(context);

        userName = MyApplication.getInstance().getUserInfo().getContact();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final CommentReplyMeBean commentReplyMeBean) {
        ImageView avatarIV = (ImageView) holder.getView(R.id.item_avatar);
        Glide.with(MyApplication.getInstance())
                .load(commentReplyMeBean.getPic())
                .centerCrop()
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(avatarIV);
        holder.setTextByString(R.id.group_creator, commentReplyMeBean.getName());

        // Converts seconds to milliseconds for DateUtils. No FORMAT_SHOW_YEAR flag is passed here,
        // unlike the other adapters.
        long ctime = Long.parseLong(commentReplyMeBean.getCtime()) * 1000L;
        String timeString = DateUtils.formatDateTime(mContext, ctime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        holder.setTextByString(R.id.item_time, timeString);

        holder.setTextByString(R.id.item_nice, String.valueOf(commentReplyMeBean.getLaud()));

        TextView comment = (TextView) holder.getView(R.id.group_content);
        // Caps long replies at five lines.
        comment.setMaxLines(5);

        holder.setTextByString(R.id.item_original, userName);


        // Each bind overwrites this field; only the value set on the next line is used.
        Emotionstring = SpannableStringTool.parseStatusString(commentReplyMeBean.getCont(), mContext, mParser);

        comment.setText(Emotionstring);

        final TextView itemNice = (TextView) holder.getView(R.id.item_nice);
        // is_laud 0 selects the not-praised icon and 1 the praised icon. Any other value sets no
        // icon in this bind.
        if (commentReplyMeBean.getIs_laud() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
            // setCompoundDrawables draws the drawable with its current bounds, so the bounds are
            // set to the minimum size first or the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null);
        } else if (commentReplyMeBean.getIs_laud() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null);
        }

        itemNice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is turned off at once so repeated taps cannot send a second like
                // request while one is in flight.
                itemNice.setClickable(false);
                if (commentReplyMeBean.getIs_laud() == 1) {
                    MyToast.show(MyApplication.getInstance(), "您已经点赞啦~");
                } else {
                    httpCommentLike(commentReplyMeBean, itemNice);
                }

            }
        });

        holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                // The bean is passed through an intent extra, so its type must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("book_reply", commentReplyMeBean);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_comment_replyme;
    }

    private void httpCommentLike(final CommentReplyMeBean bean, final TextView itemNice) {
        String url = "https://api.reader-app.example/p/laud.php";

        Map<String, String> parameter = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("source", "10003");
        // A uid is added only when the user is logged in; otherwise the request carries just the
        // comment id and signing fields.
        if (MyApplication.getInstance().getIsLogin()) {
            String uid = MyApplication.getInstance().getUid();

            parameter.put("uid", uid);
        }
        String cMid = bean.getId();
        parameter.put("cmid", cMid);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("BookDetailCommentAdapter", response);
                        // Re-enabled before parsing, so the view becomes tappable again whatever
                        // the response holds.
                        itemNice.setClickable(true);
                        ResponseResult responseResult = new ResponseResult(response);

                        if (responseResult.isReqSuccess()) {
                            // Only a result of "ok" marks the like. Other successful responses
                            // change nothing and show no message.
                            if ("ok".equals(responseResult.getResponse().optString("result"))) {
                                bean.setIs_laud(1);
                                // increment the like count numerically
                                String laud = String.valueOf(bean.getLaud());
                                try {
                                    // A numeric count goes up by one, e.g. laud "12" becomes "13".
                                    bean.setLaud(String.valueOf(Integer.parseInt(laud) + 1));
                                } catch (NumberFormatException e) {
                                    // If the count is not a plain integer, the text "1" is
                                    // appended instead, e.g. "1k" becomes "1k1".
                                    bean.setLaud(laud + "1");
                                }
                                // Redraws the rows from the updated beans, so this row shows the
                                // praised icon and the new count.
                                notifyDataSetChanged();
                            }
                        } else {
                            // A request-level failure shows the server's error message as a toast.
                            MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also re-enables the view so the user can try the like again.
                itemNice.setClickable(true);
                MyToast.show(MyApplication.getInstance(), "点赞失败~");
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

}
