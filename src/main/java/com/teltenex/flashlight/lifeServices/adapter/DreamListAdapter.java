/*
 * Feeds a ListView from a list of FortuneInfo, showing each entry's detail as the title and its
 * tip as the description. getView reuses or inflates the row, binds a new holder and fills both
 * text fields; a null list yields no rows.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.FortuneInfo;

import java.util.List;

public class DreamListAdapter extends BaseAdapter {
    private List<FortuneInfo> items;
    private LayoutInflater inflater;

    public DreamListAdapter(List<FortuneInfo> items, Context context) {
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
        // Position doubles as id, so ids follow rows, not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Null parent when inflating, so the row root's layout_ attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.life_dream_listview_item, null);
        }
        FortuneInfo item = (FortuneInfo) getItem(position);
        // Bound anew on every call, even for a reused row, so both lookups run each time.
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvTitle.setText(item.getDetail());
        holder.tvDes.setText(item.getTip());
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
