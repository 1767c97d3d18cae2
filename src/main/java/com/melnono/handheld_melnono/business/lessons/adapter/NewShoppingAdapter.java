/*
 * Each Lessons item is bound to a three-text row: the title, the sale text, and the price after ¥.
 * saleText checks the start countdown first, so a course whose sale has not started shows 距开售 even
 * when lSaleEnd is also set.
 */
package com.melnono.handheld_melnono.business.lessons.adapter;

import android.content.Context;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.business.lessons.bean.Lessons;
import com.melnono.handheld_melnono.view.CommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A course row: its title, its price, and the sale countdown while there is one. */
public class NewShoppingAdapter extends CommonAdapter<Lessons> {

    public NewShoppingAdapter(Context context) {
        super(new ArrayList<Lessons>(), R.layout.item_text_row);
    }

    public void setData(List<Lessons> data) {
        setDataAndNotify(data);
    }

    @Override
    public void convert(ViewHolder holder, Lessons item, int position) {
        holder.setText(R.id.tv_row_title, item.title);
        holder.setText(R.id.tv_row_subtitle, saleText(item));
        holder.setText(R.id.tv_row_right, "¥" + item.price);
    }

    /** "距开售 01:02:03" before the sale, "距结束 …" during it, "合集" for a collection. */
    public static String saleText(Lessons item) {
        if (item.lSaleStart > 0) {
            return "距开售 " + clock(item.lSaleStart);
        }
        if (item.lSaleEnd > 0) {
            return "距结束 " + clock(item.lSaleEnd);
        }
        // With no countdown left, only isCollect equal to 1 gives text; any other value leaves the
        // subtitle empty.
        return item.isCollect == 1 ? "合集" : "";
    }

    private static String clock(long seconds) {
        // Hours are not wrapped at 24: 3723 seconds gives 01:02:03, and 90061 gives 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
