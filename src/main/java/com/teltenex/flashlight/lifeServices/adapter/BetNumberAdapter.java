/*
 * Shows a list of number strings as selectable rows and reports taps to an OnBetClickListener.
 * Only the selected row has its icon and line views visible. A tap stores the new index, rebinds
 * every row so the highlight moves, and then calls the listener. Each row's position travels from
 * onBindViewHolder to the click handler through the item view's tag.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.StringUtils;

import com.teltenex.flashlight.R;

public class BetNumberAdapter extends RecyclerView.Adapter<BetNumberAdapter.BetHolder> {
    private Activity activity;
    private OnBetClickListener listener;
    /**
     * Index of the highlighted row; the constructor replaces this default with its type argument.
     */
    private int selectedPosition = 0;
    String[] numbers;

    class BetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public FrameLayout line;
        public TextView numText;

        public BetHolder(View itemView) {
            super(itemView);
            this.numText = (TextView) itemView.findViewById(R.id.num_text);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.line = (FrameLayout) itemView.findViewById(R.id.line);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // The tag was set in onBindViewHolder, so it holds the position from the row's latest
            // bind.
            int position = ((Integer) v.getTag()).intValue();
            // With no listener set, a tap changes nothing, not even the highlight.
            if (BetNumberAdapter.this.listener != null) {
                BetNumberAdapter.this.selectedPosition = position;
                BetNumberAdapter.this.notifyDataSetChanged();
                BetNumberAdapter.this.listener.onItemClick(v, position);
            }
        }
    }

    public BetNumberAdapter(Activity activity, int type, String[] numbers) {
        this.activity = activity;
        this.selectedPosition = type;
        this.numbers = numbers;
    }

    public void onBindViewHolder(BetHolder holder, int position) {
        holder.itemView.setTag(Integer.valueOf(position));
        boolean selected = position == this.selectedPosition;
        holder.icon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Blank entries leave the text view as it was. Any other entry is parsed as an int, so a
        // non-numeric one makes parseInt throw. The number is shown with one suffix above 50 and
        // another otherwise: "60" shows with the first suffix, "50" with the second.
        if (!StringUtils.isBlank(this.numbers[position])) {
            int n = Integer.parseInt(this.numbers[position]);
            StringBuilder sb;
            if (n > 50) {
                sb = new StringBuilder();
                sb.append(this.numbers[position]);
                sb.append("期");
                holder.numText.setText(sb.toString());
            } else {
                sb = new StringBuilder();
                sb.append(this.numbers[position]);
                sb.append("个");
                holder.numText.setText(sb.toString());
            }
        }
    }

    public BetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BetHolder(LayoutInflater.from(this.activity).inflate(R.layout.life_settint_bet_item_layout, parent, false));
    }

    public void setListener(OnBetClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        if (this.numbers == null) {
            return 0;
        }
        return this.numbers.length;
    }

    public interface OnBetClickListener {
        void onItemClick(View view, int i);
    }
}
