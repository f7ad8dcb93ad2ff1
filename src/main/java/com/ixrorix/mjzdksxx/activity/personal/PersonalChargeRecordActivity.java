/*
 * Sets up the shared paged record screen for recharge records: fixed title, endpoint and
 * empty-view strings, ChargeRecordBean parsing and PersonalChargeRecordAdapter rows. With no
 * records, the empty button opens GhostPaySelectActivity.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.mjzdksxx.adapter.personal.PersonalChargeRecordAdapter;
import com.ixrorix.mjzdksxx.bean.personal.ChargeRecordBean;

import org.json.JSONArray;

import java.util.List;

/**
 * 充值记录：分页列表（每页 30 条），每行是充值渠道、金额、得到的书币、时间和支付状态。
 * 没有记录时"去充值"按钮打开充值界面。
 */
public class PersonalChargeRecordActivity extends PagedRecordActivity<ChargeRecordBean> {

    public PersonalChargeRecordActivity() {
        super("充值记录", "https://api.novelreader.example/p/member_recharge_record.php", "暂无充值记录", "去充值");
    }

    @Override
    protected CommonAdapter<ChargeRecordBean> newAdapter(List<ChargeRecordBean> data) {
        return new PersonalChargeRecordAdapter(this, data);
    }

    @Override
    protected List<ChargeRecordBean> parse(JSONArray array) {
        return ChargeRecordBean.getList(array);
    }

    @Override
    protected void onEmptyAction() {
        // finish is not called, so this screen stays underneath and coming back from the payment
        // screen returns here.
        startActivity(new Intent(mContext, GhostPaySelectActivity.class));
    }
}
