/*
 * Shows CashItem rows in a RecyclerView, each with a title, a price line ending in the unit
 * string, and a selected or unselected style taken from the item's selected flag. A row view's tag
 * holds its view type from creation until bind, when onBindViewHolder replaces it with the adapter
 * position. A tap on the row reads that tag and hands the position to the registered
 * OnWithdrawalClickListener. The adapter never changes selected itself, so a caller that flips the
 * flag must notify the adapter before rows restyle.
 */
package com.teltenex.flashlight.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.reward.CashItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

public class CashWithdrawalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnWithdrawalClickListener onItemClickListener;
    /**
     * The constructor replaces this list with the caller's own reference, so later changes to it
     * appear only after a notify call, and a null list makes getItemCount throw.
     */
    private List<CashItem> items = new ArrayList<CashItem>();
    private Context context;

    private final LayoutInflater inflater;
    String unit;

    public CashWithdrawalItemAdapter(Context context, List<CashItem> items, String unit) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.unit = unit;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        // The tag is rewritten on every bind because recycled rows move to new positions, and the
        // click handler treats it as the current position.
        holder.itemView.setTag(position);
        CashItem item = items.get(position);
        // A null entry returns before any view is touched, so a recycled row keeps the text and
        // style of its previous item.
        if (item == null) {
            return;
        }
        viewHolder.numText.setText(item.title);
        // Price and unit are appended to a fixed label; price 5 with unit "X" gives the label
        // followed by "5X".
        viewHolder.scoreText.setText("\u552e\u4ef7:" + item.price + unit);
        // Both branches set both text colors and the background, so a recycled row never keeps the
        // other state's style.
        if (item.selected) {
            viewHolder.numText.setTextColor(Color.parseColor("#FD6E06"));
            viewHolder.scoreText.setTextColor(Color.parseColor("#FD6E06"));
            viewHolder.itemLayout.setBackgroundResource(R.drawable.task_cash_item_selected);
        } else {
            viewHolder.numText.setTextColor(Color.parseColor("#000000"));
            viewHolder.scoreText.setTextColor(Color.parseColor("#7b7b7b"));
            viewHolder.itemLayout.setBackgroundResource(R.drawable.task_cash_select);
        }

    }

    public void setOnItemClickListener(OnWithdrawalClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.task_cash_item_layout, parent, false);
        // getItemViewType is not overridden, so viewType is 0 here; TaskViewHolder's constructor
        // unboxes this tag, so a holder must be built from a view tagged with an Integer.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.num_text)
        TextView numText;
        @BindView(R.id.score_text)
        TextView scoreText;
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;

        public TaskViewHolder(final View itemView) {
            super(itemView);
            int viewType = (Integer) itemView.getTag();

            // 初始化ButterKnife
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (onItemClickListener != null) {
                // Runs only when a listener is set; the position is the tag written by
                // onBindViewHolder.
                onItemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    }


    public interface OnWithdrawalClickListener {
        void onItemClick(int position);
    }
}
