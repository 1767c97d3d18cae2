/*
 * Shows one points change per row of the shared text-row layout: the reason as title, the date as
 * subtitle and the signed amount on the right, each as the server's string unchanged. setData
 * replaces the whole list and refreshes it; the Context argument is not kept.
 */
package com.melnono.handheld_melnono.business.me.adapter;

import android.content.Context;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.me.bean.IntegrationDetailData;
import com.melnono.handheld_melnono.view.CommonAdapter;

import java.util.ArrayList;

/** The points history: why, when and by how much. */
public class MyIntegrationAdapter extends CommonAdapter<IntegrationDetailData.UserPointList> {

    public MyIntegrationAdapter(Context context) {
        super(new ArrayList<IntegrationDetailData.UserPointList>(), R.layout.item_text_row);
    }

    public void setData(ArrayList<IntegrationDetailData.UserPointList> data) {
        setDataAndNotify(data);
    }

    @Override
    public void convert(ViewHolder holder, IntegrationDetailData.UserPointList item, int position) {
        holder.setText(R.id.tv_row_title, item.Reason);
        holder.setText(R.id.tv_row_subtitle, item.Date);
        holder.setText(R.id.tv_row_right, item.Point);
    }
}
