/*
 * Fills one row of a voucher list with issue and expiry times, amount, description and remaining
 * balance. A background and text colour mark the voucher as usable, used up or expired.
 * inflateContent picks the state with two checks: first the expiry time against
 * PublicUtils.getProofReadingTime(), then the balance. The two style helpers write the same texts
 * and differ only in colour: grey_900 for usable and grey_300 otherwise.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.LinearLayout;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.Voucher;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.math.BigDecimal;
import java.util.List;

public class VoucherAdapter extends CommonAdapter<Voucher>{
    public VoucherAdapter(Context context, List<Voucher> data) {
        super(context, data);
    }
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot in the list rather than a particular
        // voucher.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Voucher voucher) {
        LinearLayout viewLL = holder.getView(R.id.voucher_ll);//背景ll
        //时间转换
        String IssuingDate = voucher.getCtime();
        String DeadDate = voucher.getVtime();
        // ctime and vtime are read as whole seconds and multiplied by 1000 to give the
        // milliseconds DateUtils expects, e.g. "60" becomes 60000. A null or non-numeric string
        // throws NumberFormatException.
        holder.setTextByString(R.id.ticketIssuingDate_tv, "发放日期：" + DateUtils.formatDateTime(mContext, Long.parseLong(IssuingDate) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        holder.setTextByString(R.id.ticketDeadLine_tv, "截止日期：" + DateUtils.formatDateTime(mContext, Long.parseLong(DeadDate) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        String currentTime = String.valueOf(PublicUtils.getProofReadingTime());
        // The current time goes through its string form into BigDecimal and is compared against
        // vtime exactly as given, so the two values must be in the same unit.
        BigDecimal currentBD = new BigDecimal(currentTime);
        BigDecimal deadLineBD = new BigDecimal(voucher.getVtime());
        //进行大小比较截止时间比当前时间大 则返回 1，那么现在时间小于截止时间 故暂时可以使用
        // 当小于 则是－1 则超过了截止时间 不可用, 当是 0 时则正好临近 也同样可以使用
        int flag = deadLineBD.compareTo(currentBD);
        // BigDecimal.compareTo returns only -1, 0 or 1, so these cases cover every result. For
        // example, vtime 100 against a current time of 150 gives -1, which selects the expired
        // style whatever the balance is.
        switch (flag) {
            case -1:
                viewLL.setBackgroundResource(R.drawable.book_ticket_timeout);
                setDateAndStyleUnableUse(holder,voucher); //上面数据发生变化为不可用状态
                break;
            case 0:
            case 1:
                //判断是否可使用
                if (Integer.parseInt(voucher.getBam()) > 0) {
                    viewLL.setBackgroundResource(R.drawable.book_ticket_bg);
                    setDateAndStyleCanUse(holder,voucher);
                } else {
                    viewLL.setBackgroundResource(R.drawable.book_ticket_used);
                    setDateAndStyleUnableUse(holder,voucher);
                }
                break;
        }
    }

    /**
     * 设置布局
     *
     * @param type
     * @return
     */
    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_personal_voucher;
    }

    /**
     * 当可用时上面部分的颜色和样式
     *
     * @param holder
     * @param voucher
     */
    private void setDateAndStyleCanUse(ViewHolder holder, Voucher voucher) {
        holder.setTextByString(R.id.guiMoneyNum_tv, voucher.getDam());
        holder.setTextColorByInt(R.id.guiMoneyNum_tv, R.color.grey_900);
        holder.setTextByString(R.id.ticketExplain_tv, voucher.getAcname());
        holder.setTextColorByInt(R.id.ticketExplain_tv, R.color.grey_900);
        holder.setTextByString(R.id.availableBalance_tv, "可用余额：" + voucher.getBam());
        holder.setTextColorByInt(R.id.availableBalance_tv, R.color.grey_900);
        holder.setTextColorByInt(R.id.gui_tv, R.color.grey_900);

        holder.setTextColorByInt(R.id.ticketIssuingDate_tv, R.color.grey_900);
        holder.setTextColorByInt(R.id.ticketDeadLine_tv, R.color.grey_900);
    }

    /**
     * Sets the same views as setDateAndStyleCanUse, but in grey_300, and serves both the expired
     * and the zero-balance states. Because the two helpers set every view, a recycled row never
     * keeps colours from its previous voucher.
     */
    private void setDateAndStyleUnableUse(ViewHolder holder,Voucher voucher){
        holder.setTextByString(R.id.guiMoneyNum_tv, voucher.getDam());
        holder.setTextColorByInt(R.id.guiMoneyNum_tv, R.color.grey_300);
        holder.setTextByString(R.id.ticketExplain_tv, voucher.getAcname());
        holder.setTextColorByInt(R.id.ticketExplain_tv, R.color.grey_300);
        holder.setTextByString(R.id.availableBalance_tv, "可用余额：" + voucher.getBam());
        holder.setTextColorByInt(R.id.availableBalance_tv, R.color.grey_300);
        holder.setTextColorByInt(R.id.gui_tv, R.color.grey_300);

        holder.setTextColorByInt(R.id.ticketIssuingDate_tv, R.color.grey_300);
        holder.setTextColorByInt(R.id.ticketDeadLine_tv, R.color.grey_300);
    }
}
