/*
 * Turns a list of ScoreRecord entries into a RecyclerView that mixes month header rows and score
 * rows, with each record's getItemType choosing which kind it is. onCreateViewHolder inflates one
 * of two layouts and tags the root view with the view type. TaskViewHolder reads that tag back so
 * it looks up only the child views that layout holds. onBindViewHolder then retags the same root
 * with the bound position, so a click hands the current position to the registered
 * OnItemClickListener. The constructor keeps the caller's list by reference, so later changes to
 * that list show up once the adapter is notified.
 */
package com.teltenex.flashlight.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.reward.DateUtils;
import app.reward.ScoreRecord;

public class TaskItemAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that ScoreRecord.getItemType is expected to return; any other value leaves
     * onCreateViewHolder with no layout to inflate.
     */
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private List<ScoreRecord> items = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Formats item timestamps as month-day and 24-hour time, e.g. 03-07 14:05, using the default
     * locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private OnItemClickListener itemClickListener;



    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout titleLine;
        FrameLayout scoreLine;
        TextView titleText;
        TextView dateText;
        TextView scoreText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // This runs before any bind, so the tag still holds the view type set by
            // onCreateViewHolder rather than a position. Group rows only have a date view, so the
            // other fields stay null for them.
            int type = (int) itemView.getTag();
            if (type == VIEW_TYPE_GROUP) {
                dateText = (TextView) itemView.findViewById(R.id.date);
            } else {
                titleLine = (FrameLayout) itemView.findViewById(R.id.title_line);
                scoreLine = (FrameLayout) itemView.findViewById(R.id.score_line);
                titleText = (TextView) itemView.findViewById(R.id.title_text);
                dateText = (TextView) itemView.findViewById(R.id.date_text);
                scoreText = (TextView) itemView.findViewById(R.id.score_text);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // By click time onBindViewHolder has replaced the type tag with the adapter
                // position, so this cast yields the row index.
                itemClickListener.onItemClick((Integer) v.getTag());
            }
        }


    }


    public TaskItemAdapter2(Context context, List<ScoreRecord> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder vh = (TaskViewHolder) holder;
        // Overwrites the type tag set at creation; the holder's fields were already resolved in
        // its constructor, so after this only the click handler reads the tag.
        vh.itemView.setTag(position);
        ScoreRecord record = items.get(position);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(record.getTime());
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_GROUP:
                // Header text is the year, a dash and the formatted month; Calendar months are
                // zero-based, so a time in month index 2 passes 3 to DateUtils.formatMonth.
                vh.dateText.setText(cal.get(Calendar.YEAR) + "-" + DateUtils.formatMonth(cal.get(Calendar.MONTH) + 1));
                break;
            case VIEW_TYPE_ITEM:

                vh.titleText.setText(record.getTitle());
                vh.dateText.setText(dateFormat.format(cal.getTime()));
                // Exchange and Withdraw records show the score with a minus sign and all other
                // types with a plus, e.g. a score of 50 reads -50 or +50.
                vh.scoreText.setText(record.getType().equals("Exchange") || record.getType().equals("Withdraw") ? "-" + record.getScore() : "+" + record.getScore());
                // Status 4 draws both texts in one muted color and shows the title and score line
                // overlays. The else branch resets all four properties because a recycled holder
                // keeps whatever the previous row set.
                if (record.getStatus() == 4) {
                    vh.scoreText.setTextColor(Color.parseColor("#949494"));
                    vh.titleText.setTextColor(Color.parseColor("#949494"));
                    vh.titleLine.setVisibility(View.VISIBLE);
                    vh.scoreLine.setVisibility(View.VISIBLE);
                } else {
                    vh.titleLine.setVisibility(View.GONE);
                    vh.scoreLine.setVisibility(View.GONE);
                    vh.titleText.setTextColor(Color.BLACK);
                    vh.scoreText.setTextColor(Color.parseColor(record.getType().equals("Exchange") || record.getType().equals("Withdraw") ? "#8BC34A" : "#fdb758"));
                }

                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View cellItemView = null;
        switch (type) {
            case VIEW_TYPE_GROUP:

                cellItemView = inflater.inflate(R.layout.task_detailed_group_item_layout, parent, false);

                break;
            case VIEW_TYPE_ITEM:

                cellItemView = inflater.inflate(R.layout.task_detailed_item_layout, parent, false);

                break;
        }
        // Reached only for a type that matches neither view-type constant.
        if (cellItemView == null) {
            return null;
        }
        // The holder constructor reads this tag, so it has to be set before TaskViewHolder is
        // built.
        cellItemView.setTag(type);
        return new TaskViewHolder(cellItemView);

    }



    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
