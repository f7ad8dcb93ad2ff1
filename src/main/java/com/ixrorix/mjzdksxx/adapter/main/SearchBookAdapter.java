/*
 * Shows search results for books. Each row has the title, the contact, a word count labelled as
 * serialized or finished, a cover loaded by Glide, tags built into a FlowLayout, and a shelf
 * button. The button calls httpAddBooKToBookcase, which POSTs the book id with verify, key, uid
 * and token through Volley. On an "ok" result it relabels the button and walks the activity stack
 * from ScreenManager so each MainActivity found can refresh its bookcase.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.bean.main.SearchBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SearchBookAdapter extends CommonAdapter<SearchBookBean> {
    /**
     * The activity stack is captured once in the constructor and read after a successful add to
     * find MainActivity instances.
     */
    private Stack<BaseActivity> stack;

    public SearchBookAdapter(Context context, List<SearchBookBean> data) {
        super(context, data);
        stack =ScreenManager.getScreenManager().getActivityStack();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_search_book;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final SearchBookBean searchBookBean) {
        holder.setTextByString(R.id.tv_bookName, searchBookBean.getTitle());
        holder.setTextByString(R.id.tv_contact, searchBookBean.getContact());

        // getNum must parse as an int, or Integer.parseInt throws while the row is bound. The
        // formatted count is reused for both the serialized and finished labels.
        String bookNum = PublicUtils.getArticleWordsNum(Integer.parseInt(searchBookBean.getNum()));

        final Button addToBookShelf = (Button) holder.getView(R.id.tv_addBookShelf);
        // A bookshelf flag of "0" makes the button clickable, and a click sends the add request
        // only if AuthLogin reports a login. Any other flag shows the book as added;
        // setClickable(false) keeps a listener left by a recycled row from firing.
        if (searchBookBean.getBookshelf().equals("0")) {
            addToBookShelf.setText("+书架");
            addToBookShelf.setClickable(true);
            addToBookShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AuthLogin.getInstance().isLogin(mContext)) {
                        httpAddBooKToBookcase(addToBookShelf, searchBookBean.getId());
                    }
                }
            });
        } else {
            addToBookShelf.setText("已加入");
            addToBookShelf.setClickable(false);

        }


        if (searchBookBean.getEnd().equals("0")) {  //是否连载更新标识，0：连载更新

            holder.setTextByString(R.id.tv_bookNum, "连载 ".concat(bookNum));
        } else {
            holder.setTextByString(R.id.tv_bookNum, "完结 ".concat(bookNum));
        }


        Glide.with(MyApplication.getInstance())
                .load(searchBookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext)).into(((ImageView) holder.getView(R.id.img_book))); //转换为成圆形


        ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();
        // Tags are rebuilt from scratch on each bind, and the container is cleared first so
        // recycled rows don't accumulate tags. "a,b" gives two tags, and an empty string gives one
        // empty tag.
        String[] mVals = searchBookBean.getTag().split(",");

        for (String s : mVals) {
            TextView tv = new TextView(mContext);
            tv.setText(s);
            // setTextSize takes sp, while setPadding and setMargins below take raw pixels, so the
            // tag spacing is not scaled by screen density.
            tv.setTextSize(12);
            tv.setBackgroundResource(R.drawable.bg_tag);


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tv.setPadding(5, 3, 5, 3);
            lp.setMargins(0, 0, 16, 10);

            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(tv, lp);
        }
    }

    /**
     * 加入书架
     */
    private void httpAddBooKToBookcase(final Button addToBookShelf, String id) {

        String url = "https://api.bookstore.example/p/member_bookshelf_add.php";

        // key is derived from verify by NetParams.getKey, so both must come from this one value
        // and be sent together.
        long verifyTime = PublicUtils.getProofReadingTime();
        String verify = String.valueOf(verifyTime);
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        // An empty or null id sends no request and leaves the button unchanged.
        if (!TextUtils.isEmpty(id)) {
            String source = "10003";
            Map<String, String> parameter = new HashMap<>();
            parameter.put("verify", verify);
            parameter.put("key", key);
            parameter.put("uid", uid);
            parameter.put("token", token);
            parameter.put("bid", id);
            parameter.put("source", source);

            VolleyRequest requestResult = new VolleyRequest(Request.Method.POST, url, parameter,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ResponseResult res = new ResponseResult(s);
                            // The button is relabelled only when the response succeeds and its
                            // result field equals "ok". The listener runs after the queued request
                            // completes, not during this call.
                            if (res.isReqSuccess()) {
                                if (res.getResponse().optString("result").equals("ok")) {
                                    addToBookShelf.setText("已加入");
                                    // A new thread walks the captured stack and calls
                                    // OnRefreshBookCase on every MainActivity it finds.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < stack.size(); i++) {
                                                BaseActivity ba = stack.get(i);
                                                if (stack.get(i) instanceof MainActivity) {
                                                    ((MainActivity) ba).OnRefreshBookCase();
                                                }
                                            }
                                        }
                                    }).start();

                                }

                            } else {
                                // Only error status 1006 reaches AuthLogin.isLoginOther. Other
                                // failed responses, and network errors sent to the empty
                                // ErrorListener, change nothing on screen.
                                if (res.getErrorStatus() == 1006) {
                                    AuthLogin.getInstance().isLoginOther(mContext);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {


                }
            }
            );

            // Queuing returns at once; the listeners above run when Volley delivers the response.
            VolleyController.getInstance(mContext).addToQueue(requestResult);
        }
    }


}
