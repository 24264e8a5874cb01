/*
 * Shows a list of AppEntry rows in a RecyclerView and reports taps to an optional
 * ItemClickListener. Each row is tagged with its position when bound, and the holder's click
 * handler reads that tag back to find the entry. A null list is replaced with an empty one, so the
 * count is then zero.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

import app.event.AppEntry;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<AppEntry> items;
    ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(AppEntry item);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        return 0;
    }


    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeedBackViewHolder holder = (FeedBackViewHolder) viewHolder;
        viewHolder.itemView.setTag(position);
        AppEntry item = this.items.get(position);
        holder.titleView.setText(item.getPackageName());
        holder.numView.setText(item.getIconUrl());
        // setBackgroundResource takes a resource id, so the version code value is used as a
        // drawable id.
        holder.iconView.setBackgroundResource(item.getVersionCode());
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.feed_back_item_layout, parent, false);
        // The holder constructor casts this tag to Integer, so it must be set before the holder is
        // built; onBindViewHolder later replaces it with the row position.
        v.setTag(viewType);
        return new FeedBackViewHolder(v);
    }

    public FeedbackAdapter(Context context, List<AppEntry> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList();
        }
    }

    public class FeedBackViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;

        public TextView numView;

        public FeedBackViewHolder(View v) {
            super(v);
            int viewType = ((Integer) v.getTag()).intValue();
            this.titleView = v.findViewById(R.id.title_text);
            this.iconView = v.findViewById(butterknife.R.id.icon);
            this.numView = v.findViewById(R.id.num_text);
            v.setOnClickListener(this);
        }


        public void onClick(View v) {
            if (FeedbackAdapter.this.listener != null) {
                int position = ((Integer) v.getTag()).intValue();
                // The tag holds the position from the last bind; the size check avoids an
                // out-of-range get if the list has shrunk since.
                if (position < FeedbackAdapter.this.items.size()) {
                    FeedbackAdapter.this.listener.onItemClick(FeedbackAdapter.this.items.get(position));
                }
            }
        }
    }
}
