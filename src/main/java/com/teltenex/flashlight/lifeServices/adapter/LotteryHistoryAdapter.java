/*
 * Renders past lottery draws from DreamResult records. Each row shows the issue, a date line, the
 * redemption deadline, sales and pool remarks, and up to eight number balls. The DreamResult
 * getters are reused for these fields: getType gives the issue, getSubject the date line,
 * getInterpretation the deadline, getImage the sales figure and getTip the pool. getContent gives
 * the comma-separated numbers, and getTitle gives a code that decides which balls are blue.
 * Binding sets the position as the row tag, and the holder's click handler passes it to the
 * OnItemClickListener.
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
import app.model.DreamResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LotteryHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Never null after construction, because a null argument becomes an empty list.
     */
    List<DreamResult> items;
    private final Context context;

    public LotteryHistoryAdapter(Context context, List<DreamResult> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    private OnItemClickListener listener;

    public void setListener(LotteryHistoryAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LotteryHistoryAdapter.LotteryHistoryViewHolder viewHolder = (LotteryHistoryAdapter.LotteryHistoryViewHolder) holder;
        viewHolder.itemView.setTag(position);
        DreamResult lottery = items.get(position);

        // The issue is wrapped as [<type>期].
        viewHolder.lotteryNameView.setText("[" + lottery.getType() + "期]");
        viewHolder.lotteryDateView.setText(lottery.getSubject());
        viewHolder.exDateView.setText("兑奖截止:" + lottery.getInterpretation());
        // Both remark parts depend on getImage being non-blank, so a blank getImage drops the pool
        // as well. When both appear they are separated by four spaces, e.g. 本期销售额:300元    奖池:900元.
        String remarks = "";
        if (!StringUtils.isBlank(lottery.getImage())) {
            remarks += "本期销售额:" + lottery.getImage() + "元";
        }
        if (!StringUtils.isBlank(lottery.getImage())) {
            remarks += "    奖池:" + lottery.getTip() + "元";
        }
        viewHolder.remarksView.setText(remarks);

        String content = lottery.getContent();

        // Only content containing a comma is drawn. Otherwise every ball view keeps whatever a
        // recycled holder last showed.
        if (!StringUtils.isBlank(content) && content.contains(",")) {
            String[] result = content.split(",");
            // Balls four to eight are hidden at the start of each bind and shown again only for
            // indexes the draw reaches. A shorter draw on a recycled holder therefore shows no
            // stale extras. Balls one to three are never hidden.
            viewHolder.result4View.setVisibility(View.GONE);
            viewHolder.result5View.setVisibility(View.GONE);
            viewHolder.result6View.setVisibility(View.GONE);
            viewHolder.result7View.setVisibility(View.GONE);
            viewHolder.result8View.setVisibility(View.GONE);

            // Each index maps to one fixed view. With a title containing "ssq", the draw
            // 01,02,03,04,05,06,07 gives six red balls and a blue seventh. A title containing
            // "dlt" makes both the sixth and seventh blue. Parts beyond the eighth are ignored.
            for (int i = 0; i < result.length; i++) {
                if (i == 0) {
                    viewHolder.result1View.setText(result[i]);
                    viewHolder.result1View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 1) {
                    viewHolder.result2View.setText(result[i]);
                    viewHolder.result2View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 2) {
                    viewHolder.result3View.setText(result[i]);
                    viewHolder.result3View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 3) {
                    viewHolder.result4View.setVisibility(View.VISIBLE);
                    viewHolder.result4View.setText(result[i]);
                    viewHolder.result4View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 4) {
                    viewHolder.result5View.setVisibility(View.VISIBLE);
                    viewHolder.result5View.setText(result[i]);
                    viewHolder.result5View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 5) {
                    viewHolder.result6View.setVisibility(View.VISIBLE);
                    viewHolder.result6View.setText(result[i]);
                    viewHolder.result6View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    // getTitle must be non-null whenever the draw reaches the sixth or seventh
                    // ball.
                    if (lottery.getTitle().contains("dlt")) {
                        viewHolder.result6View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }
                }
                if (i == 6) {
                    viewHolder.result7View.setVisibility(View.VISIBLE);
                    viewHolder.result7View.setText(result[i]);
                    viewHolder.result7View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    if (lottery.getTitle().contains("ssq") || lottery.getTitle().contains("dlt")) {
                        viewHolder.result7View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }

                }
                if (i == 7) {
                    viewHolder.result8View.setVisibility(View.VISIBLE);
                    viewHolder.result8View.setText(result[i]);
                    // The eighth ball is blue whatever the title.
                    viewHolder.result8View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_history_list_item_layout, parent, false);
        // onBindViewHolder replaces this tag with the position.
        view.setTag(viewType);

        return new LotteryHistoryAdapter.LotteryHistoryViewHolder(view);
    }

    public class LotteryHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView lotteryNameView;
        public TextView lotteryDateView;
        public TextView exDateView;
        public TextView result1View;
        public TextView result2View;
        public TextView result3View;
        public TextView result4View;
        public TextView result5View;
        public TextView result6View;
        public TextView result7View;
        public TextView result8View;
        public TextView remarksView;


        public LotteryHistoryViewHolder(View view) {
            super(view);
            lotteryNameView = view.findViewById(R.id.lottery_name);
            lotteryDateView = view.findViewById(R.id.lottery_date);
            exDateView = view.findViewById(R.id.lottery_exdate);
            result1View = view.findViewById(R.id.result_1);
            result2View = view.findViewById(R.id.result_2);
            result3View = view.findViewById(R.id.result_3);
            result4View = view.findViewById(R.id.result_4);
            result5View = view.findViewById(R.id.result_5);
            result6View = view.findViewById(R.id.result_6);
            result7View = view.findViewById(R.id.result_7);
            result8View = view.findViewById(R.id.result_8);
            remarksView = view.findViewById(R.id.remarks);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Taps whose stored position is past the current size are dropped.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
