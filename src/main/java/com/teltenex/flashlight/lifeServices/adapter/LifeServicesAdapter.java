/*
 * Feeds a RecyclerView with LifeApp entries, each shown as an icon and a name from
 * life_services_item_layout. The caller supplies the list through the constructor or through
 * setItemsWithMore, which cuts it to seven entries and appends a built-in "more" entry.
 * onBindViewHolder stores the adapter position as the row view's tag. Each holder's click handler
 * reads that tag back and passes the position and its LifeApp to the listener set through
 * setListener.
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

public class LifeServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used by both binding and click handling. The constructor replaces this initial empty list,
     * so passing null leaves it null and getItemCount would then fail.
     */
    List<LifeApp> items = new ArrayList<>();
    private final Context context;

    public LifeServicesAdapter(Context context, List<LifeApp> items) {
        this.context = context;
        this.items = items;
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //设置带更多的列表
    public void setItemsWithMore(List<LifeApp> items) {
        // Requires at least seven items, otherwise subList throws IndexOutOfBoundsException. The
        // result is a view of the passed list, so the entry added below is reflected in that list
        // too.
        this.items = items.subList(0, 7);

        LifeApp lifeApp = new LifeApp();
        lifeApp.setId("more");
        lifeApp.setName("更多");
        lifeApp.setAppType("MORE");
        lifeApp.setIcon("");
        // The synthetic entry's id "more" is what onBindViewHolder checks to show the bundled more
        // drawable instead of loading an icon.
        this.items.add(lifeApp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LifeServicesViewHolder viewHolder = (LifeServicesViewHolder) holder;
        // Overwrites the viewType tag set in onCreateViewHolder; onClick casts this tag back to
        // int.
        viewHolder.itemView.setTag(position);

        LifeApp lifeApp = items.get(position);
        String name = lifeApp.getName();
        // Turns the two characters backslash and n into a real line break, so a name stored as
        // Bus\nCard shows on two lines.
        viewHolder.nameView.setText(name.replace("\\n", "\n"));
        String appId = lifeApp.getId();
        // A blank id sets no icon, so a recycled holder keeps its previous row's image. Any other
        // id loads getIcon() through Glide, which shows the placeholder until the image arrives.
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
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_item_layout, parent, false);
        view.setTag(viewType);
        return new LifeServicesViewHolder(view);
    }

    public class LifeServicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView nameView;


        public LifeServicesViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            nameView = view.findViewById(R.id.name);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The size check drops taps whose stored position no longer maps to an item after the
            // list shrinks.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LifeApp lifeApp);
    }
}
