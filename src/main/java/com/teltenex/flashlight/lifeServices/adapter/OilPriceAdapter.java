/*
 * Shows ProfileInfo items as rows of five text views, one city cell and four price cells, and
 * forwards the tapped row's index to an OnItemClickListener. The bound position is stored on the
 * item view's tag. The holder's click handler reads it back and checks it against the list size
 * before calling the listener.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ProfileInfo;

public class OilPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private OnItemClickListener listener;
    List<ProfileInfo> items;

    public OilPriceAdapter(Context context, List<ProfileInfo> items) {
        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so getItemCount and the click check never see null.
        if (this.items == null) {
            this.items = new ArrayList();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        OilPriceHolder oilPriceHolder = (OilPriceHolder) holder;
        // This tag overwrites the view-type tag from onCreateViewHolder; onClick relies on it
        // holding the bound position.
        holder.itemView.setTag(Integer.valueOf(position));
        ProfileInfo item = this.items.get(position);
        // Each text view takes one ProfileInfo getter: name for the city, then gender, birthday,
        // time and location for the 92, 95, 98 and 0 cells.
        oilPriceHolder.cityText.setText(item.getName());
        oilPriceHolder.price92Text.setText(item.getGender());
        oilPriceHolder.price95Text.setText(item.getBirthday());
        oilPriceHolder.price98Text.setText(item.getTime());
        oilPriceHolder.price0Text.setText(item.getLocation());
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_oil_price_item_layout, parent, false);
        v.setTag(Integer.valueOf(viewType));
        return new OilPriceHolder(v);
    }

    public class OilPriceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cityText;
        public TextView price0Text;
        public TextView price92Text;
        public TextView price95Text;
        public TextView price98Text;

        /**
         * The holder registers itself as the click listener once, at creation, and keeps it
         * through recycling.
         */
        public OilPriceHolder(View itemView) {
            super(itemView);
            this.cityText = (TextView) itemView.findViewById(R.id.oil_price_city);
            this.price92Text = (TextView) itemView.findViewById(R.id.oil_price_92h);
            this.price95Text = (TextView) itemView.findViewById(R.id.oil_price_95h);
            this.price98Text = (TextView) itemView.findViewById(R.id.oil_price_98h);
            this.price0Text = (TextView) itemView.findViewById(R.id.oil_price_0h);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            int position = ((Integer) v.getTag()).intValue();
            // A tap is ignored when no listener is set or when its index is past the end of the
            // current list.
            if (OilPriceAdapter.this.listener != null && OilPriceAdapter.this.items.size() > position) {
                OilPriceAdapter.this.listener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
