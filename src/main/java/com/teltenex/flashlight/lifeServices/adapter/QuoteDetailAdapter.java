/*
 * Binds ArticleRecord entries into scrollable rows, one field per column id, with the title in
 * id_name and the click listener attached on each bind.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;

import com.teltenex.flashlight.R;

import app.model.ArticleRecord;

import java.util.List;

public class QuoteDetailAdapter extends MoveRecyclerAdapter<ArticleRecord> {
    private BaseViewHolder.OnItemClickListener listener;

    public QuoteDetailAdapter(Context context, List<ArticleRecord> items, int layoutId, BaseViewHolder.OnItemClickListener listener) {
        super(context, items, layoutId);
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, ArticleRecord item) {
        // Every value goes through setText as text, including the cover and image URL fields. All
        // fourteen ids must exist in the layout; each is looked up once per holder and then taken
        // from BaseViewHolder's cache on later binds.
        holder.setText(R.id.id_name, item.getTitle())
                .setText(R.id.id_tv_latestpri, item.getSubtitle())
                .setText(R.id.id_tv_change, item.getContent())
                .setText(R.id.id_tv_maxpri, item.getSummary())
                .setText(R.id.id_tv_minpri, item.getCover())
                .setText(R.id.id_tv_buypri, item.getImageUrl())
                .setText(R.id.id_tv_buyvol, item.getAuthor())
                .setText(R.id.id_tv_sellpri, item.getPublishTime())
                .setText(R.id.id_tv_sellvol, item.getSource())
                .setText(R.id.id_tv_open, item.getCategory())
                .setText(R.id.id_tv_lastclear, item.getTag())
                .setText(R.id.id_tv_position, item.getDetailUrl())
                .setText(R.id.id_tv_zengcang, item.getKeyword())
                .setText(R.id.id_tv_time, item.getDescription())
                .setListener(listener);
    }
}
