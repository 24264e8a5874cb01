/*
 * Shows a mixed list of FortuneInfo entries as section headers and lottery draw rows. An entry
 * whose content is "3" or "4" is a header: getItemViewType returns TYPE_TITLE, onCreateViewHolder
 * inflates the title layout, and binding only writes the subtitle. Other entries show the subtitle
 * and issue, getLucky as the date line and getAnalysis as remarks. getSuggestion supplies
 * comma-separated balls, colored by which lottery name the subtitle contains. Positions stored as
 * row tags let the shared holder's click handler report taps, headers included, to the listener.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LotteryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 0;   // 是标题
    public static final int TYPE_ITEM = 1;   // 普通项
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Never null once constructed, because a null argument becomes an empty list.
     */
    List<FortuneInfo> items;
    private final Context context;

    public LotteryListAdapter(Context context, List<FortuneInfo> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FortuneInfo item = items.get(position);
        // equals is called on getContent, so it must be non-null here, while onBindViewHolder uses
        // the null-safe form. Both tests must agree so that header positions always get header
        // holders.
        if (item.getContent().equals("3") || item.getContent().equals("4")) return TYPE_TITLE;
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LotteryListViewHolder viewHolder = (LotteryListViewHolder) holder;
        viewHolder.itemView.setTag(position);

        FortuneInfo fortuneInfo = items.get(position);
        // Header rows set only titleView and return before touching the draw views.
        if ("3".equals(fortuneInfo.getContent()) || "4".equals(fortuneInfo.getContent())) {
            viewHolder.titleView.setText(fortuneInfo.getSubtitle());
            return;
        }

        // E.g. subtitle 双色球 and caution 123 give 双色球  [123期], with two spaces before the bracket.
        viewHolder.lotteryNameView.setText(fortuneInfo.getSubtitle() + "  [" + fortuneInfo.getCaution() + "期]");
        viewHolder.lotteryDateView.setText(fortuneInfo.getLucky());
        viewHolder.remarksView.setText(fortuneInfo.getAnalysis());
        String content = fortuneInfo.getSuggestion();

        // Without a comma nothing below runs, and a recycled holder keeps its previous balls.
        if (!StringUtils.isBlank(content) && content.contains(",")) {
            String[] result = content.split(",");
            // Balls four to eight are hidden on every bind and shown again for each index reached,
            // so a five-number draw leaves the last three hidden.
            viewHolder.result4View.setVisibility(View.GONE);
            viewHolder.result5View.setVisibility(View.GONE);
            viewHolder.result6View.setVisibility(View.GONE);
            viewHolder.result7View.setVisibility(View.GONE);
            viewHolder.result8View.setVisibility(View.GONE);

            // Indexes 0 to 4 are red. Index 5 is blue only when the subtitle contains 大乐透, index 6
            // is blue when it contains 双色球 or 大乐透, and index 7 is always blue. So 大乐透 with
            // 1,2,3,4,5,6,7 gives five red and two blue, while 双色球 gives six red and one blue.
            // Parts past the eighth are ignored.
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
                    // getSubtitle must be non-null whenever the draw reaches the sixth or seventh
                    // ball.
                    if (fortuneInfo.getSubtitle().contains("大乐透")) {
                        viewHolder.result6View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }
                }
                if (i == 6) {
                    viewHolder.result7View.setVisibility(View.VISIBLE);
                    viewHolder.result7View.setText(result[i]);
                    viewHolder.result7View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    if (fortuneInfo.getSubtitle().contains("双色球") || fortuneInfo.getSubtitle().contains("大乐透")) {
                        viewHolder.result7View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }

                }
                if (i == 7) {
                    viewHolder.result8View.setVisibility(View.VISIBLE);
                    viewHolder.result8View.setText(result[i]);
                    viewHolder.result8View.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // 根据 viewType 加载不同的布局
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_list_title_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_list_item_layout, parent, false);
        }
        // Replaced by the position during binding; onClick reads it as an int.
        view.setTag(viewType);

        return new LotteryListViewHolder(view);
    }

    public class LotteryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView lotteryNameView;
        public TextView lotteryDateView;
        public TextView result1View;
        public TextView result2View;
        public TextView result3View;
        public TextView result4View;
        public TextView result5View;
        public TextView result6View;
        public TextView result7View;
        public TextView result8View;
        public TextView remarksView;


        /**
         * One holder type covers both layouts. findViewById returns null for views the inflated
         * layout lacks, and onBindViewHolder only uses the views of the matching kind.
         */
        public LotteryListViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_text);

            lotteryNameView = view.findViewById(R.id.lottery_name);
            lotteryDateView = view.findViewById(R.id.lottery_date);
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
            // Header rows are clickable and report their position like draw rows. Stale positions
            // past the end of the list are dropped.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
