/*
 * Displays FortuneItem prize tiers for a draw result, one row each with the name, winner count and
 * amount, plus an optional bracketed note. Binding stores the position as the row tag, which the
 * holder's click handler passes to the OnResultClickListener.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import app.common.StringUtils;
import com.teltenex.flashlight.lifeServices.FortuneInfo;

import java.util.ArrayList;
import java.util.List;

public class LotteryResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null constructor argument is replaced with an empty list, so getItemCount never sees null.
     */
    List<FortuneInfo.FortuneItem> items;
    private final Context context;

    public LotteryResultAdapter(Context context, List<FortuneInfo.FortuneItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    private OnResultClickListener listener;

    public void setListener(OnResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LotteryResultViewHolder viewHolder = (LotteryResultViewHolder) holder;
        viewHolder.itemView.setTag(position);

        FortuneInfo.FortuneItem item = items.get(position);
        viewHolder.prizeNameView.setText(item.getName());
        viewHolder.prizeNumView.setText(item.getValue());
        // The label is shown as given, with no parsing or arithmetic.
        viewHolder.prizeAmountView.setText(item.getLabel());
        // The note view is shown or hidden on every bind, so a recycled row never keeps a previous
        // note. A note X appears as (X).
        if (!StringUtils.isBlank(item.getNote())) {
            viewHolder.prizeRequireView.setVisibility(View.VISIBLE);
            viewHolder.prizeRequireView.setText("(" + item.getNote() + ")");
        } else {
            viewHolder.prizeRequireView.setVisibility(View.GONE);
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_result_item_layout, parent, false);
        // onBindViewHolder overwrites this tag with the position.
        view.setTag(viewType);

        return new LotteryResultViewHolder(view);
    }

    public class LotteryResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView prizeNameView;
        public TextView prizeNumView;
        public TextView prizeAmountView;
        public TextView prizeRequireView;

        public LotteryResultViewHolder(View view) {
            super(view);
            prizeNameView = view.findViewById(R.id.prize_name);
            prizeNumView = view.findViewById(R.id.prize_num);
            prizeAmountView = view.findViewById(R.id.prize_amount);
            prizeRequireView = view.findViewById(R.id.prize_require);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Ignores taps when no listener is set or when the position is beyond the current list
            // size.
            if (listener != null && items.size() > position) {
                listener.onResultClick(position);
            }
        }
    }

    public interface OnResultClickListener {
        void onResultClick(int position);
    }
}
