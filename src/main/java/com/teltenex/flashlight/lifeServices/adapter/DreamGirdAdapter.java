/*
 * Feeds a GridView of dream categories from a list of FortuneInfo, one cell per entry. getView
 * reuses or inflates the cell layout, binds a new ButterKnife holder to it, sets the label from
 * the entry's subtitle and picks the icon background by comparing that subtitle with a fixed set
 * of category titles. A null list shows an empty grid; getItem and getView expect positions inside
 * the list.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.FortuneInfo;

import java.util.List;

/**
 * GridView 解梦列表Adapter
 */
public class DreamGirdAdapter extends BaseAdapter {
    /**
     * Kept by reference, so later changes to the caller's list are what the grid reads on its next
     * redraw.
     */
    private List<FortuneInfo> items;
    private LayoutInflater inflater;

    public DreamGirdAdapter(List<FortuneInfo> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the position, so the same id can belong to a different entry after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the grid.
            convertView = inflater.inflate(R.layout.life_dream_girdview_item, null);
        }
        FortuneInfo item = (FortuneInfo) getItem(position);
        // A new holder binds on every call, including reused cells, so both view lookups run each
        // time.
        ViewHolder holder = new ViewHolder(convertView);
        // The subtitle serves as both icon key and label; a null subtitle throws at the first
        // equals in setTypeIcon.
        String title = item.getSubtitle();
        setTypeIcon(title, holder, convertView);
        holder.dreamTypeText.setText(item.getSubtitle());
        return convertView;
    }

    /**
     * The checks are separate ifs, not else-if, so every comparison runs. A title that matches
     * none leaves the background as it was, which on a reused cell is the icon of the entry shown
     * there before.
     */
    private void setTypeIcon(String title, ViewHolder holder, View item) {
        if (title.equals("娱乐类")) {
            // Drawables are read from the cell view's resources. Example: subtitle 娱乐类 sets
            // life_img_recreation as the icon's background, not its image source.
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_recreation);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("宗教类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_religion);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("山水类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_landscape);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("恐怖类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_terror);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("情爱类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_love);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("疾病类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_illness);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("身体类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_body);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("食物类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_food);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("运动类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_sports);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("动物类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_animalia);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("鬼神类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_construct);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("活动类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_active);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("建筑类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_buildings);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("其他类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_other);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("人物类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_people);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("生活类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_life);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("物品类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_item_type);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("植物类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_botany);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("植物类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_botany);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
        if (title.equals("自然类")) {
            Drawable leftDrawable = item.getResources().getDrawable(R.drawable.life_img_nature);
            holder.dreamTypeIcon.setBackground(leftDrawable);
        }
    }

    /**
     * Holds the two cell views; a new instance is created for each getView call.
     */
    static class ViewHolder {
        @BindView(R.id.dream_type_icon)
        ImageView dreamTypeIcon;
        @BindView(R.id.dream_type_text)
        TextView dreamTypeText;

        ViewHolder(View view) {
            // bind fills both fields from the @BindView ids through the matching binding class and
            // throws if either id is absent.
            ButterKnife.bind(this, view);
        }
    }
}
