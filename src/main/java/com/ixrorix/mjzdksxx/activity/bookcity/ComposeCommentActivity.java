/*
 * Lets a logged-in user write and send either a book comment or a reply to an existing comment,
 * with an emoji pad that can be placed under the text box. The base activity's setup hooks find
 * the views, read the "bid" and "book_reply" extras and bind the listeners. The emoji pad is
 * inflated once and then added to or removed from the compose layout, with mIsEmotionPadShown
 * tracking it. Sending chooses the book-comment request when bid is non-empty and the reply
 * request otherwise, and shows a progress dialog that both network callbacks hide. Leaving with
 * non-blank text asks for confirmation first.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.EmotionPadAdapter;
import com.ixrorix.mjzdksxx.bean.personal.CommentReplyMeBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.EmotionsParser;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布评论/回复页面，带表情输入的EditText，下面平铺表情
 */
public class ComposeCommentActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "ComposeActivity";
    /**
     * Comment being replied to, read from the "book_reply" extra. It is only used when no book id
     * was passed.
     */
    private CommentReplyMeBean mCommentReplyMeBean;
    private LinearLayout mComposeLayout;
    private EditText mContent;
    private TextView mSendTv;

    private ImageView mInsertEmotion;
    private EmotionPadAdapter mEmotionAdapter;
    private GridView mEmotionGrid;
    private View mEmotionPad;
    /**
     * True while the emoji pad is meant to be in the layout. Every path that removes the pad
     * clears it, and the emoji button flips it.
     */
    private boolean mIsEmotionPadShown = false;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Id of the book to comment on, from the "bid" extra. A non-empty value makes send post a book
     * comment instead of a reply.
     */
    private String bookId;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {setContentView(R.layout.activity_compose);
    }

    @Override
    protected void findViews() {
        mComposeLayout = (LinearLayout) findViewById(R.id.compose_layout);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSendTv = (TextView) findViewById(R.id.navigation_checkAll);
        mContent = (EditText) findViewById(R.id.compose_content);
        mInsertEmotion = (ImageView) findViewById(R.id.add_emotion);

        //加载表情键盘布局，显示时再加入主布局中。
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        // The adapter gets the full drawable id list, so grid position n is EmotionsParser entry
        // n, which the item click handler relies on when it looks up the phrase and drawable by
        // position.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);
    }

    private void initAppBar(){
        mAppBarTitle.setText("发布评论");
        mAppBarMore.setVisibility(View.GONE);
        mSendTv.setVisibility(View.VISIBLE);
        mSendTv.setText("发送");
    }
    @Override
    protected void initialization() {
        initAppBar();
        if(getIntent() == null){
            finish();
        }
        bookId = getIntent().getStringExtra("bid");
        mCommentReplyMeBean = (CommentReplyMeBean) getIntent().getSerializableExtra("book_reply");
        // Keeps the soft keyboard hidden on entry, and resizes the window rather than panning it
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emotionName = EmotionsParser.getEmotionPhrase(position); //获取表情对应名字
                int emotionID = EmotionsParser.getDrawableID(position); //获取表情对应id
                // The phrase text itself goes into the field and the image only covers it, so
                // getText().toString() yields the phrase and not the picture. EXCLUSIVE_EXCLUSIVE
                // keeps text typed on either side of it out of the span.
                SpannableString spannableString = new SpannableString(emotionName);
                //使用表情id生成资源图片，供下面的span使用
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(ComposeCommentActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mContent.getSelectionStart(); //索引当前光标处
                Editable edit = mContent.getEditableText();

                // A selection start of -1 means there is no cursor, and a cursor at the end equals
                // the length; both cases append. For example, with "abc" and the cursor at 1, the
                // phrase goes between "a" and "bc".
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Removing the pad here, together with clearing the flag, means the page comes back with the
     * pad closed.
     */
    protected void onPause() {
        super.onPause();

        // 隐藏表情键盘
        if (mIsEmotionPadShown) {
            mComposeLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the pad is shown only closes the pad and consumes the key; otherwise the
        // default handling runs, which goes through onBackPressed().
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsEmotionPadShown) {
                // 隐藏表情键盘
                mComposeLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                // Same rule as onBackPressed: text that is blank after trimming closes the page at
                // once, and anything else asks first.
                final String str = mContent.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    hideKeyboard(mContent);
                    ComposeCommentActivity.this.finish();
                }else{
                    showBackCaseDialog();
                }
                break;
            case R.id.navigation_checkAll:
                // When isLogin returns false, this branch does nothing more.
                if(AuthLogin.getInstance().isLogin(ComposeCommentActivity.this)){
                    String str1 = mContent.getText().toString().trim();
                    if(!NetworkUtils.isNetworkAvailable(mContext)){
                        MyToast.show(MyApplication.getInstance(), "网络无法连接");
                    }else {
                        // Length is counted after trimming, so "  abcd  " (4 characters) is
                        // rejected and "abcde" passes. An emoji counts as the length of its phrase
                        // text.
                        if(str1.length()<5){
                            MyToast.show(MyApplication.getInstance(), "评论最少要五个字哦");
                        }else {
                            if(!TextUtils.isEmpty(str1)){
                                // The progress dialog shown here is closed by hideDialog in
                                // whichever callback of the chosen request runs.
                                showDialog();
                                if(!TextUtils.isEmpty(bookId)){
                                    httpDoBookComment(bookId, str1);
                                }else{
                                    httpDoReplyMessage(mCommentReplyMeBean, str1);
                                }
                            }else{
                                MyToast.show(MyApplication.getInstance(), "请填写内容后再提交");
                            }
                        }
                    }
                }
                break;
            case R.id.compose_content:
                // Tapping the text field closes the emoji pad, so only the system keyboard is in
                // use.
                if (mIsEmotionPadShown) {
                    mComposeLayout.removeView(mEmotionPad);    //隐藏自定义键盘
                    mIsEmotionPadShown = false;
                }
                break;
            case R.id.add_emotion:
                if (!mIsEmotionPadShown) {    //显示自定义键盘
                    hideKeyboard(mContent);    // 请求隐藏系统键盘,并由Handler来处理自定义键盘的加载；
                    // The pad is added 50 ms later, once the keyboard has started to hide. The
                    // runnable checks the flag, which is already true because it is flipped at the
                    // end of this click; a second tap within the 50 ms clears it and the pad is
                    // not added. The parent check keeps the same view from being added twice,
                    // which ViewGroup refuses with an exception.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mIsEmotionPadShown && mEmotionPad.getParent() == null) {
                                mComposeLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置自定义键盘的位置为底部。  
                                mEmotionPad.setAnimation(AnimationUtils.loadAnimation(ComposeCommentActivity.this, R.anim.up_appear));
                            }
                        }
                    }, 50);
                } else {
                    if (mEmotionPad.getVisibility() == View.VISIBLE) {
                        mComposeLayout.removeView(mEmotionPad);
                    }
                }
                mIsEmotionPadShown = !mIsEmotionPadShown ? true : false; //切换自定义键盘的显示状态，onPause()中也会隐藏；
                break;

        }
    }

    @Override
    public void onBackPressed(){
        // Text that is blank after trimming leaves normally; otherwise the confirmation dialog
        // decides.
        final String str = mContent.getText().toString().trim();
        if(TextUtils.isEmpty(str)){
            hideKeyboard(mContent);
            super.onBackPressed();
        }else{
            showBackCaseDialog();
        }
    }
    
    //评论回复
    private void httpDoReplyMessage(CommentReplyMeBean replyMeBean, final String content){
    	String URL = "https://comments.example/p/member_reply_in.php";
    	String key;
    	Map<String, String> params = new HashMap<String, String>();
        // verify is the value from PublicUtils.getProofReadingTime, and key is derived from it by
        // NetParams.getKey. Both are sent together with the request.
        final String verify = String.valueOf(PublicUtils.getProofReadingTime());
        key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
    	params.put("uid", MyApplication.getInstance().getUid());
        // cmid and reid come from the comment being answered, and uid is the current user.
        params.put("cmid", replyMeBean.getCmid());
        params.put("cont", content);
        params.put("reid", replyMeBean.getId());
        params.put("source", "10003");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	// The dialog is hidden before the result is checked, so it closes on every
                    	// response. The page finishes only when the request succeeded and its
                    	// result field is "ok".
                    	ResponseResult result = new ResponseResult(response);
                    	hideDialog();
                    	if(result.isReqSuccess()){
                    		String data = result.getResponse().optString("result");
                    		if(data.equals("ok")){
                    			MyToast.show(MyApplication.getInstance(), "评论成功");
                    			finish();
                    		}
                    	}else{
                    		MyToast.show(MyApplication.getInstance(), "评论失败");
                    	}
                    }
                }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
           	    hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // The error is logged and shown, and the page stays open so the text can be sent
                // again.
                MyToast.show(MyApplication.getInstance(), getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }
    
    //图书评论
    private void httpDoBookComment(String bookid, final String content){
    	String URL = "https://comments.example/p/member_comment_in.php";
    	String key;
    	Map<String, String> params = new HashMap<>();
    	final String verify = String.valueOf(PublicUtils.getProofReadingTime());
        key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
    	params.put("uid", MyApplication.getInstance().getUid());
    	params.put("bid", bookid);
    	// Book comments are sent with cid "1" and the same source value, 10003, as replies.
    	params.put("cid", "1");
    	params.put("cont", content);
    	params.put("source", "10003");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	ResponseResult result = new ResponseResult(response);
                    	hideDialog();
                    	if(result.isReqSuccess()){
                    		String data = result.getResponse().optString("result");
                    		if(data.equals("ok")){
                    			MyToast.show(MyApplication.getInstance(), " 发布评论成功");
                    			// RESULT_OK tells a caller that started this page for a result
                    			// that a comment was posted. The reply path finishes without
                    			// setting a result.
                    			setResult(RESULT_OK);
                    			finish();
                    		}else{
                    			MyToast.show(MyApplication.getInstance(), "评论失败");
                    		}
                    	}
                    }
                }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the reply path, this one shows the error without logging it.
                hideDialog();
                MyToast.show(MyApplication.getInstance(), getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }
    
    /**
     * Confirming discards the typed text by finishing the page. Cancelling only closes the dialog,
     * and editing continues.
     */
    private void showBackCaseDialog(){
    	new AlertDialog.Builder(mContext)
    	.setTitle(getString(R.string.app_tip))
    	.setMessage(getString(R.string.back_from_compose_tint))
    	.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						hideKeyboard(mContent);
						ComposeCommentActivity.this.finish();
					}
				})
		.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
    }
	
}
