/*
 * Fills each scrollable row with a ScheduleItem: the name goes into id_name and the remaining
 * fields into fixed view ids of the row layout, and the row's click listener is attached at bind
 * time.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;

import com.teltenex.flashlight.R;

import app.model.ScheduleItem;

import java.util.List;

public class OptionQuoteAdapter extends MoveRecyclerAdapter<ScheduleItem> {
    private BaseViewHolder.OnItemClickListener listener;

    public OptionQuoteAdapter(Context context, List<ScheduleItem> items, int layoutId, BaseViewHolder.OnItemClickListener listener) {
        super(context, items, layoutId);
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, ScheduleItem item) {
        // The layout passed to the constructor must contain all nine ids, or findView returns null
        // and setText throws. setListener runs on every bind, so a recycled holder reports to this
        // adapter's listener, which may be null.
        holder.setText(R.id.id_name, item.getName())
                .setText(R.id.id_tv_latestpri, item.getLocation())
                .setText(R.id.id_tv_openpri, item.getStartTime())
                .setText(R.id.id_tv_maxpri, item.getEndTime())
                .setText(R.id.id_tv_minpri, item.getNote())
                .setText(R.id.id_tv_limit, item.getCategory())
                .setText(R.id.id_tv_yespri, item.getColor())
                .setText(R.id.id_tv_totalvol, item.getStatus())
                .setText(R.id.id_tv_time, item.getRemark())
                .setListener(listener);
    }
}
