/*
 * Renders book comments and lets the user like one. Each row can have a section header, and shows
 * an avatar, author, time, like count, reply count and emotion-parsed content. A tap on the like
 * count disables that view, then httpCommentLike posts the comment id with a time-based verify/key
 * pair. The response callback re-enables the view and, on "ok", marks the bean liked, raises its
 * count and calls notifyDataSetChanged so the row is redrawn from the updated bean. The bean is
 * the state shared by the click handler, the request callback and the next bind.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.graphics.Color;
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
import com.ixrorix.mjzdksxx.bean.BookCommentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.EmotionsParser;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.SpannableStringTool;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：书籍详情评论页适配器
 */
public class BookDetailCommentAdapter extends CommonAdapter<BookCommentBean> {
    /**
     * Created once in the constructor from the adapter's context and reused for every row's
     * emotion parsing.
     */
    private EmotionsParser mParser;
    /**
     * Overwritten on each bind; only the row currently being bound reads it.
     */
    private SpannableString Emotionstring;


    public BookDetailCommentAdapter(Context context, List<BookCommentBean> datas) {
        super(context, datas);
        mParser = new EmotionsParser(context);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final BookCommentBean bookCommentBean) {
        // Rows are recycled, so the header must be hidden explicitly for non-title items or a
        // header from an earlier bind would remain.
        if (bookCommentBean.isTitle()) {
            holder.getView(R.id.tv_item_title).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_item_title)).setText(bookCommentBean.getTitle());
        } else {
            holder.getView(R.id.tv_item_title).setVisibility(View.GONE);
        }

        ImageView item_avatar = holder.getView(R.id.item_avatar);
        Glide.with(MyApplication.getInstance())
                .load(bookCommentBean.getPic())
                .centerCrop()
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(item_avatar);

        holder.setTextByString(R.id.group_creator, bookCommentBean.getName());
        // getCtime is multiplied by 1000L to give the milliseconds formatDateTime expects; the
        // long literal keeps the arithmetic in long even if getCtime returns an int.
        holder.setTextByString(R.id.item_time, DateUtils.formatDateTime(this.mContext, bookCommentBean.getCtime() * 1000L, 17));
        holder.setTextByString(R.id.item_nice, String.valueOf(bookCommentBean.getLaud()));

        TextView comment = holder.getView(R.id.group_content);
        // Long comments are capped at five visible lines.
        comment.setMaxLines(5);
        // Text is translucent black only when money is "0" and votes is 0; money "0" with votes 2,
        // or money "5" with votes 0, turns it red.
        if (bookCommentBean.getMoney().equals("0") && bookCommentBean.getVotes() == 0) {
            comment.setTextColor(Color.parseColor("#6a000000"));
        } else {
            comment.setTextColor(Color.parseColor("#FF0000"));
        }
        // Emotion codes in the content are turned into image spans through mParser before the text
        // is set.
        Emotionstring = SpannableStringTool.parseStatusString(bookCommentBean.getCont(), mContext, mParser);
        comment.setText(Emotionstring);

        final TextView itemNice = holder.getView(R.id.item_nice);
        // setCompoundDrawables needs explicit bounds, so each icon is sized to its minimum width
        // and height and drawn left of the count; only is_laud 0 or 1 picks an icon.
        if (bookCommentBean.getIs_laud() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            itemNice.setCompoundDrawables(drawable, null, null, null);//画在左边
        } else if (bookCommentBean.getIs_laud() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            itemNice.setCompoundDrawables(drawable, null, null, null);//画在左边
        }
        holder.setTextByString(R.id.item_comment, String.valueOf(bookCommentBean.getReply_num()));

        // The listener captures this row's bean and view; each bind of a recycled row installs a
        // fresh one.
        itemNice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops repeated taps from sending several like requests while one
                // is pending; both request callbacks turn it back on.
                itemNice.setClickable(false);
                if (bookCommentBean.getIs_laud() == 1) {
                    MyToast.show(MyApplication.getInstance(), "您已经点赞啦~");
                    return;
                }
                httpCommentLike(bookCommentBean, itemNice);
            }
        });
    }

    /**
     * Sends the like request for model and changes the bean only after the server answers;
     * comment_nice is the view re-enabled when the call finishes.
     */
    private void httpCommentLike(BookCommentBean model, final TextView comment_nice) {
        String url = "https://books.example/p/laud.php";
        Map<String, String> parameter = new HashMap<>();
        // verify is a time value from getProofReadingTime and key is derived from it by
        // NetParams.getKey, so the pair is computed together for each request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("source", "10003");
        // uid is added only for a logged-in user; otherwise the request carries no uid.
        if (MyApplication.getInstance().getIsLogin()) {
            String uid = MyApplication.getInstance().getUid();
            parameter.put("uid", uid);
        }
        String cMid = model.getId();
        parameter.put("cmid", cMid);
        // Final copy so the anonymous response listener can update this bean.
        final BookCommentBean models = model;
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("BookDetailCommentAdapter", response);
                comment_nice.setClickable(true);
                ResponseResult responseResult = new ResponseResult(response);
                // A successful request alone changes nothing: local state changes only when the
                // JSON result field is exactly "ok". Any other result leaves the row as it was and
                // shows no toast.
                if (responseResult.isReqSuccess()) {
                    JSONObject responseJson = responseResult.getResponse();
                    final String isOk = responseJson.optString("result");

                    if ("ok".equals(isOk)) {
                        // 点赞显示
                        models.setIs_laud(1);
                        // For example, laud 7 becomes 8 with is_laud 1, so the next bind shows the
                        // praised icon and "8", and later taps stop at the already-liked toast.
                        models.setLaud(models.getLaud() + 1);
                        notifyDataSetChanged();
                    }
                } else {
                    // The server's error message is shown as returned.
                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                comment_nice.setClickable(true);
                MyToast.show(MyApplication.getInstance(), "点赞失败~");
            }
        });
        // The request runs on the shared Volley queue, whose callbacks are delivered on the main
        // thread, so they can touch the views directly.
        VolleyController.getInstance(this.mContext).addToQueue(request);
    }


    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_bookdetail_comment;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
