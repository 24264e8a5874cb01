/*
 * Shows withdrawal options as rows and reports which row was tapped. Each row is bound from the
 * items list with its amount, its price plus unit, and colours that follow the item's selected
 * flag. A tap sends the row's last bound position to the registered listener. The list passed to
 * the constructor is used directly, so the caller changes it and then notifies the adapter.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

import model.CashWithdrawalItem;

/**
 * 积分兑换Item
 */
public class CashWithdrawalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<CashWithdrawalItem> items = new ArrayList<CashWithdrawalItem>();

    public final LayoutInflater inflater;

    public OnItemClickListener listener;

    /**
     * Suffix appended after each price.
     */
    public String unit;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CashWithdrawalItemAdapter(Context context, List<CashWithdrawalItem> items, String unit) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Replaces the initial empty list; a null list here makes getItemCount throw.
        this.items = items;
        this.unit = unit;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder itemHolder = (TaskViewHolder) holder;
        // Overwritten with the position on every bind; the click handler reads it back, so the
        // third row (position 2) reports 2.
        holder.itemView.setTag(Integer.valueOf(position));

        CashWithdrawalItem item = items.get(position);
        // A null entry leaves the texts and colours a recycled row held before, though its tag
        // already has the new position.
        if (item == null) {
            return;
        }

        // 提现金额
        itemHolder.numText.setText(item.amount);

        // With price 50 and unit "x" this shows "售价:50x".
        itemHolder.scoreText.setText("售价:" + item.price + unit);

        // Both branches set every colour and the background, so a recycled row never keeps the
        // other state's look.
        if (item.selected) {
            itemHolder.numText.setTextColor(Color.parseColor("#FD6E06"));
            itemHolder.scoreText.setTextColor(Color.parseColor("#FD6E06"));
            itemHolder.itemLayout.setBackgroundResource(R.drawable.task_cash_item_selected);
        } else {
            itemHolder.numText.setTextColor(Color.parseColor("#000000"));
            itemHolder.scoreText.setTextColor(Color.parseColor("#7b7b7b"));
            itemHolder.itemLayout.setBackgroundResource(R.drawable.task_cash_select);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.task_cash_item_layout, parent, false);
        // TaskViewHolder's constructor unboxes this tag, so it must be set before the holder is
        // built. viewType is always 0 here because no other view type is declared.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.num_text)
        public TextView numText;

        @BindView(R.id.score_text)
        public TextView scoreText;

        @BindView(R.id.item_layout)
        public LinearLayout itemLayout;

        public TaskViewHolder(View itemView) {
            super(itemView);
            int type = (Integer) itemView.getTag();
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored.
            if(listener != null) {
                listener.onItemClick((Integer) v.getTag());
            }
        }
    }
}
