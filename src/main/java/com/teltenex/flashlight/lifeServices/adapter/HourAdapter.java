/*
 * Shows hourly almanac entries as rows, each with the hour, a description, and the suitable and
 * avoid texts. Only the first row shows its two line views. The LayoutInflater is created once in
 * the constructor and reused for every row.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Almanac.HourlyAlmanac;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    List<HourlyAlmanac> items;

    public HourAdapter(Context context, List<HourlyAlmanac> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so later calls to items.get and size need no null
        // checks.
        if (this.items == null) {
            this.items = new ArrayList();
        }
    }

    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds HourHolder.
        HourHolder hourHolder = (HourHolder) holder;
        holder.itemView.setTag(Integer.valueOf(position));
        HourlyAlmanac item = this.items.get(position);
        hourHolder.hourText.setText(item.getHours());
        hourHolder.desText.setText(item.getDescription());
        hourHolder.yiText.setText(item.getSuitable());
        hourHolder.jiText.setText(item.getAvoid());
        // Both line views show only on the first row.
        hourHolder.leftLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        hourHolder.firstLine.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.life_huangli_shichen_item_layout, parent, false);
        // The tag must be set before the holder is built, because the HourHolder constructor
        // unboxes it and would throw on a view with no Integer tag.
        v.setTag(Integer.valueOf(viewType));
        return new HourHolder(v);
    }

    /**
     * Holds the row's views, looked up once per inflated view so that binding needs no
     * findViewById calls.
     */
    class HourHolder extends RecyclerView.ViewHolder {
        TextView desText;
        FrameLayout firstLine;
        TextView hourText;
        FrameLayout leftLine;
        TextView jiText;
        TextView yiText;

        public HourHolder(View itemView) {
            super(itemView);
            ((Integer) itemView.getTag()).intValue();
            this.leftLine = (FrameLayout) itemView.findViewById(R.id.left_line);
            this.firstLine = (FrameLayout) itemView.findViewById(R.id.first_line);
            this.hourText = (TextView) itemView.findViewById(R.id.hour_text);
            this.desText = (TextView) itemView.findViewById(R.id.des_text);
            this.yiText = (TextView) itemView.findViewById(R.id.yi_text);
            this.jiText = (TextView) itemView.findViewById(R.id.ji_text);
        }
    }
}
