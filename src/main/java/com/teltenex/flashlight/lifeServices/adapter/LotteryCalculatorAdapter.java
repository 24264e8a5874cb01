/*
 * Lists FortuneItem prize tiers for a lottery calculator, one row per tier with its name, count,
 * unit bonus, total and requirement note. onBindViewHolder first resets every row to grey with a
 * total of 0. When the count is a positive number, it fills in count times unit bonus and switches
 * the three figures to the highlight color. Rows store their position as the view tag so the
 * holder's click handler can report it to the OnPrizeClickListener.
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

public class LotteryCalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by an empty list when the constructor gets null.
     */
    List<FortuneInfo.FortuneItem> items;
    private final Context context;

    public LotteryCalculatorAdapter(Context context, List<FortuneInfo.FortuneItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    private OnPrizeClickListener listener;

    public void setListener(OnPrizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LotteryCalculatorViewHolder viewHolder = (LotteryCalculatorViewHolder) holder;
        viewHolder.itemView.setTag(position);

        FortuneInfo.FortuneItem item = items.get(position);
        viewHolder.prizeNameView.setText(item.getName());
        viewHolder.prizeNumView.setText(item.getValue());
        viewHolder.singleBonusView.setText(item.getLabel());
        // The defaults are written first because holders are recycled. Without them, a row with no
        // count would keep the total and colors of a previous row.
        viewHolder.prizeAmountView.setText("0");
        viewHolder.prizeRequireView.setText(item.getNote());

        viewHolder.prizeAmountView.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        viewHolder.prizeNumView.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        viewHolder.singleBonusView.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));

        String prizeNum = item.getValue();
        // getValue must parse as an int, otherwise Integer.parseInt throws NumberFormatException.
        // A blank value, or a count of zero or less, keeps the grey defaults.
        if (!StringUtils.isBlank(prizeNum)) {
            if (Integer.parseInt(prizeNum) > 0) {
                // Commas are stripped from the label before parsing, so a count of 2 with a label
                // of 5,000 shows 10000. The product is an int and wraps around past
                // Integer.MAX_VALUE.
                viewHolder.prizeAmountView.setText(String.valueOf(Integer.parseInt(prizeNum) * Integer.parseInt(item.getLabel().replace(",", ""))));
                viewHolder.prizeAmountView.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
                viewHolder.prizeNumView.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
                viewHolder.singleBonusView.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_calculator_item_layout, parent, false);
        // onBindViewHolder replaces this viewType tag with the position that onClick reads.
        view.setTag(viewType);

        return new LotteryCalculatorViewHolder(view);
    }

    public class LotteryCalculatorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView prizeNameView;
        public TextView prizeNumView;
        public TextView prizeAmountView;
        public TextView prizeRequireView;
        public TextView singleBonusView;

        public LotteryCalculatorViewHolder(View view) {
            super(view);
            prizeNameView = view.findViewById(R.id.prize_name);
            prizeNumView = view.findViewById(R.id.prize_num);
            prizeAmountView = view.findViewById(R.id.prize_amount);
            prizeRequireView = view.findViewById(R.id.prize_require);
            singleBonusView = view.findViewById(R.id.single_bonus);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Only the position is reported, so the listener must look up the item itself. Taps
            // whose position is past the list size are ignored.
            if (listener != null && items.size() > position) {
                listener.onPrizeClick(position);
            }
        }
    }

    public interface OnPrizeClickListener {
        void onPrizeClick(int position);
    }
}
