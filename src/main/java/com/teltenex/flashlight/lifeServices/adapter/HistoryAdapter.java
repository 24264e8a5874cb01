/*
 * Shows Measurement items as rows and forwards the tapped row's index to an OnItemClickListener.
 * Each row's title comes from the item's unit and its date text from the item's value. The
 * position passes from onBindViewHolder to the click handler through the item view's tag.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.model.Measurement;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日");
    List<Measurement> items;
    private OnItemClickListener listener;

    public class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateText;
        public TextView desText;
        public TextView titleText;

        public HistoryHolder(View itemView) {
            super(itemView);
            this.dateText = (TextView) itemView.findViewById(R.id.date_text);
            this.titleText = (TextView) itemView.findViewById(R.id.title_text);
            this.desText = (TextView) itemView.findViewById(R.id.des_text);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            int position = ((Integer) v.getTag()).intValue();
            // The size check drops a tap whose index is no longer in the list, for example when
            // items were removed before the views were rebound.
            if (HistoryAdapter.this.listener != null && HistoryAdapter.this.items.size() > position) {
                HistoryAdapter.this.listener.onItemClick(position);
            }
        }
    }

    public HistoryAdapter(Context context, List<Measurement> items) {
        this.context = context;
        this.items = items;
        // A null list is swapped for an empty one, so getItemCount and the click check never see
        // null.
        if (this.items == null) {
            this.items = new ArrayList();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only builds HistoryHolder.
        HistoryHolder historyHolder = (HistoryHolder) holder;
        // This tag replaces the view-type tag set in onCreateViewHolder, and it is what onClick
        // reads back.
        holder.itemView.setTag(Integer.valueOf(position));
        Measurement item = this.items.get(position);
        historyHolder.titleText.setText(item.getUnit());
        historyHolder.dateText.setText(item.getValue());
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_today_history_item_layout, parent, false);
        v.setTag(Integer.valueOf(viewType));
        return new HistoryHolder(v);
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }
}
