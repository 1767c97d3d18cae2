/*
 * Shows each of the user's vouchers in the shared text-row layout: "¥" and the value as title, the
 * end date as subtitle and the point cost on the right. setData replaces the whole list and
 * refreshes it; the rows have no listener.
 */
package com.melnono.handheld_melnono.business.me.adapter;

import android.content.Context;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.me.bean.VoucherData;
import com.melnono.handheld_melnono.view.CommonAdapter;

import java.util.ArrayList;

/** The user's vouchers: value, last day and what they cost. */
public class VoucherAdapter extends CommonAdapter<VoucherData.UsableVoucher> {

    public VoucherAdapter(Context context) {
        super(new ArrayList<VoucherData.UsableVoucher>(), R.layout.item_text_row);
    }

    public void setData(ArrayList<VoucherData.UsableVoucher> data) {
        setDataAndNotify(data);
    }

    @Override
    public void convert(ViewHolder holder, VoucherData.UsableVoucher item, int position) {
        holder.setText(R.id.tv_row_title, "¥" + item.quota + " 代金券");
        holder.setText(R.id.tv_row_subtitle, "有效期至 " + item.EndDate);
        holder.setText(R.id.tv_row_right, item.Point + "积分");
    }
}
