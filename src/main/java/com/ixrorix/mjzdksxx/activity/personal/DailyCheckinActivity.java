/*
 * Runs a daily check-in screen. A calendar marks past check-in days and reward days, a button
 * performs today's check-in, and a dialog shows the reward. On create it sends two requests: a
 * status query and a record load. Query and check-in use the same endpoint and differ only by an
 * act parameter; the type argument also picks which reply branch runs. A successful check-in
 * updates the button and counts, shows the dialog, reloads the record so the calendar marks the
 * new day, and asks each activity in the ScreenManager stack to refresh.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.view.RippleIntroView;
import com.ixrorix.mjzdksxx.view.decorators.EventDecorator;
import com.ixrorix.mjzdksxx.view.decorators.HighlightWeekendsDecorator;
import com.ixrorix.mjzdksxx.view.decorators.MultipleAwardsDecorator;
import com.ixrorix.mjzdksxx.view.decorators.MySelectorDecorator;
import com.ixrorix.mjzdksxx.view.decorators.OneDayDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyCheckinActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener {
    private Button bt_checkin;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Dialog content inflated once in findViews and reused for every successful check-in;
     * tv_checkVouchers and the fl_dialogCheckIn click target live inside it.
     */
    private View mDialogView;

    private FrameLayout mDialogFrameLayout;

    private Dialog mDialog;

    private TextView tv_checkinNum,tv_checkVouchers,tv_awardSpecial;

    private FrameLayout ff_background ;

    private MaterialCalendarView calendarView;

    /**
     * Marks the day last picked in the calendar; onDateSelected moves it and redraws the
     * decorators.
     */
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();

    /**
     * Request types for httpGetCheckIn. These strings are never sent; they decide only whether
     * act=checkin is added and which response branch applies.
     */
    private static final String CHECK_IN_QUERY="1";

    private static final String CHECK_IN="2";

    private RippleIntroView rippleIntroView;

    /**
     * Activity stack from ScreenManager, read after a successful check-in to tell the open screens
     * to refresh.
     */
    private Stack<BaseActivity> stack;

    /**
     * Starts with an empty date set; httpGetCheckInRecord later gives it the reward dates from the
     * server.
     */
    private MultipleAwardsDecorator mMultipleAwardsDecorator;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dailycheckin);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        rippleIntroView=(RippleIntroView)findViewById(R.id.rippleIntroView);
        bt_checkin=(Button)findViewById(R.id.bt_checkin);
        tv_checkinNum=(TextView) findViewById(R.id.tv_checkinNum);
        tv_awardSpecial=(TextView)findViewById(R.id.tv_awardSpecial);
        calendarView=(MaterialCalendarView)findViewById(R.id.calendarView);
        //弹窗的view
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_checkin_succeed, null);
        ff_background=(FrameLayout)mDialogView.findViewById(R.id.ff_background);
        mDialogFrameLayout = (FrameLayout)mDialogView.findViewById(R.id.fl_dialogCheckIn);
        tv_checkVouchers=(TextView)mDialogView.findViewById(R.id.tv_checkVouchers);
        // The dialog is created once around the inflated view. setCancelable(true) lets the back
        // key close it, in addition to the frame tap handled in onClick.
        mDialog = DialogCreator.createNormalDialog(mContext, mDialogView, DialogCreator.Position.CENTER);
        mDialog.setCancelable(true);
    }

    @Override
    protected void initialization() {
        initAppBar();
        stack=ScreenManager.getScreenManager().getActivityStack();
        calendarView.setOnDateChangedListener(this);
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        Calendar instance = Calendar.getInstance();
        // Today starts as the selected date; setSelected(false) acts on the View's own selected
        // state, not on the calendar's date selection.
        calendarView.setSelectedDate(instance.getTime());
        calendarView.setSelected(false);
        mMultipleAwardsDecorator = new MultipleAwardsDecorator(this, new HashSet<CalendarDay>());
        // These decorators are added together; the record load later adds an EventDecorator and
        // redraws this set through invalidateDecorators.
        calendarView.addDecorators(
                new MySelectorDecorator(this),
                new HighlightWeekendsDecorator(),
                oneDayDecorator,
                mMultipleAwardsDecorator
        );
    }

    private void initAppBar() {
        mAppBarTitle.setText("每日签到");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        bt_checkin.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mDialogFrameLayout.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

        // The two requests are independent and may finish in either order; both write
        // tv_checkinNum with the same format.
        httpGetCheckIn(CHECK_IN_QUERY);
        httpGetCheckInRecord();
    }
    /**签到*/
    private void httpGetCheckIn(final String type) {
        final String url = "https://service.example/p/member_checkin.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token=MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify",verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token",token);
        //来源设备
        parameter.put("source","10003");
        // Only a check-in adds act; without it the endpoint is called as a status query.
        if(type.equals(CHECK_IN)){
            parameter.put("act","checkin");
        }
        LogUtils.e(TAG,parameter.toString());

        VolleyRequest bookRecordRequest =new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        final ResponseResult responseResult = new ResponseResult(s);
                        LogUtils.e(TAG,s);
                        if (responseResult.isReqSuccess()) {
                            JSONObject jsonObject = responseResult.getResult();
                            //总签到天数
                            String checkin = jsonObject.optString("checkin");
                            //连续签到天数
                            String checkinc = jsonObject.optString("checkinc");
                            //是否已经签到
                            String isin = jsonObject.optString("isin");
                            switch (type){
                                case CHECK_IN_QUERY:
                                    // isin "0" leaves the button clickable with the ripple
                                    // running, and "1" locks it and shows the counts; any other
                                    // value leaves the views unchanged.
                                    if (isin.equals("0")){
                                        bt_checkin.setText(getString(R.string.noCheck));
                                        rippleIntroView.startCanvas();
                                        bt_checkin.setClickable(true);
                                    }else if (isin.equals("1")){
                                        bt_checkin.setText(getString(R.string.hasCheck));
                                        // checkDayState takes the consecutive count first and the
                                        // total second: with checkinc "3" and checkin "12", the
                                        // format receives "3" and then "12".
                                        tv_checkinNum.setText(String.format(getString(R.string.checkDayState),checkinc,checkin));
                                        rippleIntroView.stopCanvas();
                                        bt_checkin.setClickable(false);
                                    }
                                    break;
                                case CHECK_IN:
                                    // dam is the value formatted into the dialog's vouchersAward
                                    // text.
                                    String dam = jsonObject.optString("dam");
                                    String msg = jsonObject.optString("msg");
                                    bt_checkin.setText(getString(R.string.hasCheck));
                                    tv_checkVouchers.setText(String.format(getString(R.string.vouchersAward),dam));
                                    tv_checkinNum.setText(String.format(getString(R.string.checkDayState),checkinc,checkin));
                                    bt_checkin.setClickable(false);
                                    // The dialog is shown only while the activity is not
                                    // finishing, since the reply can arrive after the user has
                                    // left the screen.
                                    if (!isFinishing()) {
                                        mDialog.show();
                                    }
                                    rippleIntroView.stopCanvas();
                                    // Reloading the record adds today to the calendar's check-in
                                    // marks and refreshes the reward days.
                                    httpGetCheckInRecord();
                                    //通知栈中的页面刷新
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on a new thread. Each activity in the stack is
                                            // visited by index: MainActivity through
                                            // onRefreshPersonalMessage, every other one through
                                            // onRefresh.
                                            for (int i=0;i<stack.size();i++){
                                                BaseActivity activity = stack.get(i);
                                                if(activity instanceof  MainActivity){
                                                    LogUtils.e(TAG,activity.getLocalClassName()+"---------刷新个人信息------------");
                                                    ((MainActivity)activity).onRefreshPersonalMessage();
                                                }else{
                                                    activity.onRefresh();
                                                }
                                            }
                                        }
                                    }).start();

                                    break;
                            }

                        }else if (responseResult.getErrorStatus() == 1006) {
                            // Status 1006 goes to AuthLogin.isLoginOther. Every other failing
                            // status toasts the server's message; the +"" turns a null message
                            // into the text "null".
                            AuthLogin.getInstance().isLoginOther(DailyCheckinActivity.this);
                        } else {
                            showShortTost(responseResult.getErrorMsg()+"");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A transport failure only shows a toast; the button keeps its state, so the
                // check-in can be tried again.
                showShortTost(getString(R.string.network_error));

            }
        });

        VolleyController.getInstance(mContext).addToQueue(bookRecordRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog !=null ||mDialog.isShowing()){
            mDialog.dismiss();
            mDialog=null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.bt_checkin:
                // Taps that NoDoubleClickUtils reports as double clicks are ignored, so a quick
                // second press sends no second request.
                if (!NoDoubleClickUtils.isDoubleClick()){
                    httpGetCheckIn(CHECK_IN);
                }
                break;
            case R.id.fl_dialogCheckIn:
                if (mDialog ==null && !mDialog.isShowing()){

                } else
                mDialog.dismiss();
                break;
        }
    }

    /**
     *签到记录 查询
     */
    private void httpGetCheckInRecord(){
        final String url= "https://service.example/p/member_checkin_record.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token=MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify",verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token",token);
        VolleyRequest bookRecordRequest = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.e(TAG,s);
                        final ResponseResult responseResult = new ResponseResult(s);
                        if (responseResult.isReqSuccess()){
                            JSONObject jsonObject = responseResult.getResult();
                            // optJSONArray returns null when the key is missing or is not an
                            // array; the loop condition checks for null, so that case yields an
                            // empty list.
                            JSONArray checkinDateArray = jsonObject.optJSONArray("checkin_date");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            List<CalendarDay> dateList=new ArrayList<>();
                            for (int i=0;checkinDateArray!=null && i<checkinDateArray.length();i++){
                                // An entry that is not a string or does not match yyyy-MM-dd is
                                // logged and skipped; the other dates are still collected.
                                try {
                                    String data = checkinDateArray.getString(i);
                                    dateList.add(CalendarDay.from(format.parse(data)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                            // A new EventDecorator is added on each successful load, on top of any
                            // added before.
                            calendarView.addDecorator(new EventDecorator(Color.parseColor("#58b058"),dateList));
                            //两个特殊奖励日期
                            String rd1 = jsonObject.optString("rd1");
                            String rd2 = jsonObject.optString("rd2");
                            List<CalendarDay> multiAwardList=new ArrayList<>();
                            // Both reward dates share one try. If rd1 fails to parse, rd2 is never
                            // tried; if only rd2 fails, the list holds rd1 alone.
                            try {
                                multiAwardList.add(CalendarDay.from(format.parse(rd1)));
                                multiAwardList.add(CalendarDay.from(format.parse(rd2)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The cast holds because multiAwardList was created as an ArrayList.
                            // invalidateDecorators is needed for the calendar to redraw with the
                            // new dates.
                            mMultipleAwardsDecorator.setDate((ArrayList<CalendarDay>) multiAwardList);
                            calendarView.invalidateDecorators();
                            //总签到天数
                            String checkin = jsonObject.optString("checkin");
                            //连续签到天数
                            String checkinc = jsonObject.optString("checkinc");
                            // The record reply also sets the counts, so they appear even when the
                            // status query skipped them for isin "0".
                            tv_checkinNum.setText(String.format(getString(R.string.checkDayState),checkinc,checkin));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        VolleyController.getInstance(mContext).addToQueue(bookRecordRequest);

    }
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Moves the single-day decorator to the tapped day; invalidateDecorators makes the change
        // visible.
        oneDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
    }

}
