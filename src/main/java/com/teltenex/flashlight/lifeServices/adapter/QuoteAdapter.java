/*
 * Binds AlmanacDay entries into the scrollable rows of a MoveRecyclerAdapter, placing the lunar
 * date in id_name and the other date fields in their column ids.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;

import com.teltenex.flashlight.R;

import app.model.AlmanacDay;

import java.util.List;

public class QuoteAdapter extends MoveRecyclerAdapter<AlmanacDay> {
    private BaseViewHolder.OnItemClickListener listener;

    public QuoteAdapter(Context context, List<AlmanacDay> items, int layoutId, BaseViewHolder.OnItemClickListener listener) {
        super(context, items, layoutId);
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, AlmanacDay item) {
        // All ten ids must exist in the layout, or findView returns null and setText throws. The
        // listener is set on every bind, recycled holders included, and each id is found once per
        // holder and then served from BaseViewHolder's cache.
        holder.setText(R.id.id_name, item.getLunarDate())
                .setText(R.id.id_tv_midpri, item.getWeekDay())
                .setText(R.id.id_tv_buypri, item.getZodiacSign())
                .setText(R.id.id_tv_sellpri, item.getSolarDate())
                .setText(R.id.id_tv_maxpri, item.getGanZhi())
                .setText(R.id.id_tv_minpri, item.getMonthGanZhi())
                .setText(R.id.id_tv_todayopen, item.getDayGanZhi())
                .setText(R.id.id_tv_closeyes, item.getHour())
                .setText(R.id.id_tv_quantpri, item.getLunarMonth())
                .setText(R.id.id_tv_time, item.getYearGanZhi())
                .setListener(listener);
    }
}
