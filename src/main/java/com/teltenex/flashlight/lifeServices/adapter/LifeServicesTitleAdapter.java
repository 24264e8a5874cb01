/*
 * Shows a sectioned RecyclerView of LifeApp entries: entries of app type "title_type" render as
 * headers, and all others as icon-and-name cells. getItemViewType picks the type for each
 * position, and onCreateViewHolder inflates the matching layout. One holder class serves both
 * kinds by looking up the title, name and icon views. Binding stores the position as the row's
 * tag, and taps on either kind pass the position and its LifeApp to the listener.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;

import app.common.StringUtils;
import app.model.LifeApp;

import java.util.ArrayList;
import java.util.List;

public class LifeServicesTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 0;   // 标题视图
    public static final int TYPE_ITEM = 1;   // 普通列表项

    /**
     * Never null after construction, because a null argument is replaced with an empty list.
     */
    List<LifeApp> items;
    private final Context context;

    public LifeServicesTitleAdapter(Context context, List<LifeApp> items) {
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
        LifeApp lifeApp = items.get(position);
        // getAppType must be non-null, since equals is called on it. The same test in
        // onBindViewHolder has to agree with this one so that a header row always gets the header
        // layout.
        if (lifeApp.getAppType().equals("title_type")) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TitleServicesViewHolder viewHolder = (TitleServicesViewHolder) holder;
        viewHolder.itemView.setTag(position);

        LifeApp lifeApp = items.get(position);
        // Header rows only set titleView and return early, so they never touch the name and icon
        // views.
        if (lifeApp.getAppType().equals("title_type")) {
            viewHolder.titleView.setText(lifeApp.getName());
            return;
        }

        String name = lifeApp.getName();
        String appId = lifeApp.getId();
        // A literal backslash-n pair in the name becomes a line break.
        viewHolder.nameView.setText(name.replace("\\n", "\n"));

        // The id "more" uses the bundled more drawable. Other non-blank ids load the icon through
        // Glide with a placeholder, and a blank id sets no icon at all.
        if (!StringUtils.isBlank(appId)) {
            if (appId.equals("more")) {
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.life_img_more));
            } else {
                Glide.with(context).load(lifeApp.getIcon()).placeholder(R.drawable.life_head_portrait).into(viewHolder.iconView);

            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        int layoutId = viewType == TYPE_TITLE ? R.layout.life_services_title_layout : R.layout.life_services_item_layout;
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // onBindViewHolder replaces this viewType tag with the position, which onClick then reads
        // as an int.
        view.setTag(viewType);

        return new TitleServicesViewHolder(view);
    }

    public class TitleServicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView nameView;
        public ImageView iconView;


        /**
         * Looks up all three views whichever layout was inflated. Views missing from that layout
         * come back null from findViewById, and only the matching branch of onBindViewHolder uses
         * each one.
         */
        public TitleServicesViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_text);
            nameView = view.findViewById(R.id.name);
            iconView = view.findViewById(R.id.icon);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Header rows are clickable too, and the listener receives them like any other entry.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LifeApp lifeApp);
    }
}
