/*
 * Shows ZodiacPairData entries in a ListView using the same row layout as the dream list: the male
 * sign as title, the female sign as multi-line description, and the row image hidden. getView
 * reuses or inflates the row, binds a new holder and fills it; a null list gives no rows.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.ZodiacPairData;

import java.util.List;

public class PostCodeListAdapter extends BaseAdapter {
    /**
     * Package-private, so other classes in this package can reach the list directly.
     */
    List<ZodiacPairData> items;
    private LayoutInflater inflater;

    public PostCodeListAdapter(List<ZodiacPairData> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; an index outside the list throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the dream list row layout, so that layout must contain tv_img as an ImageView
            // for the holder to bind.
            convertView = inflater.inflate(R.layout.life_dream_listview_item, null);
        }
        ZodiacPairData item = (ZodiacPairData) getItem(position);
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvTitle.setText(item.getMaleSign());
        // Single-line mode is turned off on each bind so long text wraps; a reused row keeps the
        // setting.
        holder.tvDes.setSingleLine(false);
        holder.tvDes.setText(item.getFemaleSign());
        // GONE rather than INVISIBLE, so the image takes no space in the row.
        holder.tvImg.setVisibility(View.GONE);
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_img)
        ImageView tvImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
