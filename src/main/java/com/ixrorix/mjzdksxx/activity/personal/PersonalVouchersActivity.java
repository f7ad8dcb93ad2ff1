/*
 * Sets up the shared paged record screen for the user's vouchers, with Voucher parsing and
 * VoucherAdapter rows. With no vouchers, the empty button sets RESULT_OK and closes this screen,
 * so the caller can act on the result.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.mjzdksxx.adapter.main.VoucherAdapter;
import com.ixrorix.mjzdksxx.bean.Voucher;

import org.json.JSONArray;

import java.util.List;

/**
 * 我的书券：分页列表（每页 30 条），可用、已用完、已过期的书券样式不同。
 * 没有书券时"去书城"按钮返回 RESULT_OK，我的界面据此切到书城。
 */
public class PersonalVouchersActivity extends PagedRecordActivity<Voucher> {

    public PersonalVouchersActivity() {
        super("我的书券", "https://api.novelreader.example/p/member_vouchers.php", "暂无书券", "去书城");
    }

    @Override
    protected CommonAdapter<Voucher> newAdapter(List<Voucher> data) {
        return new VoucherAdapter(this, data);
    }

    @Override
    protected List<Voucher> parse(JSONArray array) {
        return Voucher.getList(array);
    }

    @Override
    protected void onEmptyAction() {
        setResult(RESULT_OK); // 跳到书城
        // The result is set before finish so that it is the value the caller receives.
        finish();
    }
}
