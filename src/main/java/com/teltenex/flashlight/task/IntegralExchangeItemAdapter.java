/*
 * Lists ExchangeItem entries as cards with an image, title, description and an exchange button.
 * Each item's type picks the screen that button opens. Images load through Glide using the
 * adapter's context. The button handler starts the next activity and then overrides the
 * transition, which needs that context to be an Activity.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.reward.ExchangeItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.BuyMemberActivity;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These are the values the activity stores in ExchangeItem.type. Any value other than
     * MEMBER_VIEW_TYPE opens the cash withdrawal screen, not only CASH_VIEW_TYPE.
     */
    public static final int MEMBER_VIEW_TYPE = 1;
    public static final int CASH_VIEW_TYPE = 2;
    private OnExchangeClickListener onExchangeClickListener;
    private List<ExchangeItem> items = new ArrayList<ExchangeItem>();
    private Context context;

    private final LayoutInflater inflater;

    public IntegralExchangeItemAdapter(Context context, List<ExchangeItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list reference is kept, so items the activity adds later show after it
        // calls notifyDataSetChanged.
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        // The position tag replaces the view-type tag set in onCreateViewHolder.
        holder.itemView.setTag(position);
        final ExchangeItem item = items.get(position);
        if (item == null) {
            return;
        }

        // The memory cache stays on, and dontAnimate removes the fade, so a recycled card swaps
        // its image without a transition.
        Glide.with(this.context).load(item.imageUrl).skipMemoryCache(false).dontAnimate().into(viewHolder.img);
        viewHolder.title.setText(item.title);

        viewHolder.scoreText.setText(item.description);


        // A new listener replaces the old one on every bind and captures this bind's item. A
        // recycled card's button therefore always opens the screen for the item it now shows.
        viewHolder.exchangeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                if (item.type == MEMBER_VIEW_TYPE) {
                    intent = new Intent(context, BuyMemberActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, CashWithdrawalActivity.class);
                    context.startActivity(intent);
                }

                ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim); // 界面转场动画


            }
        });


    }


    public void setOnExchangeClickListener(OnExchangeClickListener onExchangeClickListener) {
        this.onExchangeClickListener = onExchangeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.task_integral_exchange_item_layout, parent, false);
        // getItemViewType is not overridden, so viewType is 0 here and both entry types share one
        // layout.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title_text)
        TextView title;

        @BindView(R.id.score_text)
        TextView scoreText;
        @BindView(R.id.exchange_bt)
        TextView exchangeBt;
        @BindView(R.id.img)
        ImageView img;

        public TaskViewHolder(final View itemView) {
            super(itemView);
            int viewType = (Integer) itemView.getTag();

            // 初始化ButterKnife
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void onClick(View v) {

            if (onExchangeClickListener != null) {
                onExchangeClickListener.onExchangeClick((Integer) v.getTag());
            }
        }


    }


    public interface OnExchangeClickListener {
        void onExchangeClick(int position);
    }


}
