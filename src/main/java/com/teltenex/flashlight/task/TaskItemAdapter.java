/*
 * Adapts a list of Banner tasks to RecyclerView rows showing a title, description, "+score" and an
 * action button. Each bind styles the button from the task's action and shared flag, then from its
 * expire time. More than a day left disables the button and shows a day count, while less than a
 * day starts a per-second countdown that re-enables the button when it finishes. Taps on the
 * button report the bound position to an OnItemClickListener.
 */
package com.teltenex.flashlight.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.StringUtils;
import app.reward.Banner;
import app.reward.DateUtils;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表adapter
 */
public class TaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;

    /**
     * The constructor replaces this list with the caller's own list object, so changes the caller
     * makes to that list show here once it notifies the adapter.
     */
    private List<Banner> tasks = new ArrayList<>();

    /**
     * Holds only the most recently started timer, so cancelCountDown stops that one; each holder
     * also keeps its own timer.
     */
    CountDownTimer countDownTimer;

    /**
     * Parses expire times in the device's default time zone, so a string that does not match this
     * pattern leads to the ParseException branch in onBindViewHolder.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Context context;

    public TaskItemAdapter(Context context, List<Banner> listData) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.tasks = listData;
    }

    /**
     * Ticks once a second, writing hours:minutes:seconds into the button; when it finishes it
     * marks the banner as no longer counting down and restores the enabled style and default text.
     */
    private void startCountDown(final TaskViewHolder holder, long millis, final Banner banner) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int hours = TimeUtils.getHours(millisUntilFinished);
                int minutes = TimeUtils.getMinutes(millisUntilFinished);
                int seconds = TimeUtils.getSeconds(millisUntilFinished);
                String countDown = DateUtils.formatTwoDigits(hours) + ":" + DateUtils.formatTwoDigits(minutes) + ":" + DateUtils.formatTwoDigits(seconds);
                holder.gotoSignIn.setText(countDown);
            }

            @Override
            public void onFinish() {
                banner.setCountingDown(false);
                holder.gotoSignIn.setClickable(true);
                holder.gotoSignIn.setEnabled(true);
                holder.gotoSignIn.setText(banner.defaultButtonText);
                holder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
                holder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
            }
        }.start();
        // Stored on the holder so the next bind of the same holder can cancel it.
        holder.timer = countDownTimer;
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.icon)
        public ImageView icon;//图标

        @BindView(R.id.title)
        public TextView title;//任务标题

        @BindView(R.id.des)
        public TextView des;//任务描述

        @BindView(R.id.score)
        public TextView score;//任务积分

        @BindView(R.id.sign_in)
        public TextView gotoSignIn;//去完成

        @BindView(R.id.line)
        public FrameLayout line;//分割线

        CountDownTimer timer;

        public TaskViewHolder(View v) {
            super(v);
            // Reads the view type tag set in onCreateViewHolder; constructing a holder from a view
            // without an Integer tag would fail on unboxing.
            int viewType = (Integer) v.getTag();
            ButterKnife.bind(this, v);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public int getItemCount() {
        return this.tasks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        // A recycled holder may still have a countdown running for an earlier row, and it must be
        // cancelled before the row is reused.
        if (viewHolder.timer != null) {
            viewHolder.timer.cancel();
            viewHolder.timer = null;
        }
        // Overwrites the view-type tag with the position after construction.
        viewHolder.itemView.setTag(position);

        Banner banner = tasks.get(position);
        viewHolder.title.setText(banner.getTitle());
        viewHolder.des.setText(banner.getDescription());
        viewHolder.score.setText("+" + banner.getScore());
        viewHolder.gotoSignIn.setText(banner.getButtonText());
        // Advertising tasks are always enabled; the shared style changes only color and
        // background, so clickable and enabled keep whatever the holder last had.
        if ("Advertising".equals(banner.getAction())) {
            viewHolder.gotoSignIn.setClickable(true);
            viewHolder.gotoSignIn.setEnabled(true);
            viewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
            viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
        } else if (banner.isShared()) {
            viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
            viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_goto_shared);
        } else {
            viewHolder.gotoSignIn.setClickable(true);
            viewHolder.gotoSignIn.setEnabled(true);
            viewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
            viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
        }
        // Applied after the action styling and can override it: more than zero days disables the
        // button with a day count, less time but over one second starts the countdown, and
        // otherwise the earlier styling stays.
        if (!StringUtils.isBlank(banner.getExpireTime())) {
            try {
                long millis = System.currentTimeMillis();
                long expireTime = dateFormat.parse(banner.getExpireTime()).getTime();
                long remainingMillis = expireTime - millis;
                int days = TimeUtils.getDays(remainingMillis);
                if (days > 0) {
                    viewHolder.gotoSignIn.setClickable(false);
                    viewHolder.gotoSignIn.setEnabled(false);
                    viewHolder.gotoSignIn.setText(days + "天后");
                    viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                    viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                } else {
                    if (remainingMillis > 1000) {
                        viewHolder.gotoSignIn.setClickable(false);
                        viewHolder.gotoSignIn.setEnabled(false);
                        viewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                        viewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                        startCountDown(viewHolder, remainingMillis, banner);
                    }
                }
            } catch (ParseException e) {
                // An unparseable expire time is logged and the button keeps its action styling.
                e.printStackTrace();
            }
        }
        // Hides the divider on the last row only.
        if (position == this.tasks.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        viewHolder.gotoSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.inflater.inflate(R.layout.task_item_layout, viewGroup, false);
        // Stored as a tag for the TaskViewHolder constructor to read.
        view.setTag(viewType);
        return new TaskViewHolder(view);

    }


    /**
     * Receives the adapter position of the tapped action button.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
