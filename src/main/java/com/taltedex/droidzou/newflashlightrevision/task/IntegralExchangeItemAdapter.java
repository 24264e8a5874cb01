/*
 * Fills a grid of exchange options, each with an image, title, description and an exchange button.
 * Tapping the button opens a screen chosen by the item's type: TYPE_MEMBER opens
 * BuyMemberActivity, and any other value opens CashWithdrawalActivity. Both paths use the same
 * custom transition. The context must be an Activity, because it is cast to one for that
 * transition.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.commonVip.BuyMemberActivity;

import java.util.ArrayList;
import java.util.List;

import image.ImageRequestBuilder;

import model.ExchangeItem;

/**
 * 积分兑换Item
 */
public class IntegralExchangeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with each item's type when its exchange button is tapped.
     */
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_CASH = 2;

    public Context context;
    public List<ExchangeItem> items = new ArrayList<ExchangeItem>();

    public final LayoutInflater inflater;

    public OnExchangeClickListener listener;

    public void setListener(OnExchangeClickListener listener) {
        this.listener = listener;
    }

    public IntegralExchangeItemAdapter(Context context, List<ExchangeItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Replaces the initial empty list, so a null argument makes getItemCount throw.
        this.items = items;
    }

    public interface OnExchangeClickListener {
        void onExchangeClick(int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskViewHolder itemHolder = (TaskViewHolder) holder;
        holder.itemView.setTag(Integer.valueOf(position));

        // Final so the click listener below can capture it. A null entry returns before the image,
        // texts and listener are set, so a recycled row keeps its old ones.
        final ExchangeItem item = items.get(position);
        if (item == null) {
            return;
        }

        // 设置图片显示
        ImageRequestBuilder
                .with(context)
                .load(item.imageUrl)
                .skipMemoryCache(false)
                .applyOptions()
                .into(itemHolder.img);

        // 标题文字
        itemHolder.title.setText(item.title);
        itemHolder.scoreText.setText(item.description);

        // Each bind sets a new listener that replaces the previous item's, so a tap always acts on
        // the item now shown.
        itemHolder.exchangeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // For the fixed entries, type 1 opens the member screen and type 2 the cash
                // screen; a type of 0 would also open the cash screen.
                if(item.type == TYPE_MEMBER) { // 会员兑换
                    intent = new Intent(context, BuyMemberActivity.class);
                } else {
                    intent = new Intent(context, CashWithdrawalActivity.class);
                }
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.task_integral_exchange_item_layout, parent, false);
        // TaskViewHolder's constructor unboxes this tag, so it must be set before the holder is
        // created.
        view.setTag(viewType);
        return new TaskViewHolder(view);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.img)
        public ImageView img;

        @BindView(R.id.title_text)
        public TextView title;

        @BindView(R.id.score_text)
        public TextView scoreText; // 积分

        @BindView(R.id.exchange_bt)
        public TextView exchangeBt; // 积分兑换

        public TaskViewHolder(View itemView) {
            super(itemView);
            int type = (Integer) itemView.getTag();
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
            // Reports the position stored in the clicked view's tag, but only when a listener is
            // set.
            if(listener != null) {
                listener.onExchangeClick((Integer) v.getTag());
            }
        }
    }
}
