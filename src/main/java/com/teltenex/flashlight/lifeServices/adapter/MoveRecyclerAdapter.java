/*
 * Base RecyclerView adapter for rows that each contain a horizontally scrollable LinearLayout with
 * id id_move_layout. Each new row is inflated from the given layout, and its scrollable section is
 * scrolled to the current shared offset and stored in moveLayouts, so outside code can scroll all
 * sections together. Subclasses only supply bindItem to fill a row from its item.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价表适配器
 */

public abstract class MoveRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<T> items;
    private int layoutId;
    private ArrayList<View> moveLayouts = new ArrayList<>();//被移动的lin的集合
    private LayoutInflater inflater;
    private int scrollX;//移动view的滑动的距离

    /**
     * Returns the live list, not a copy, so callers can scroll every stored section and keep the
     * columns aligned.
     */
    public ArrayList<View> getMoveLayouts() {
        return moveLayouts;
    }

    public MoveRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions index straight into items; a null list is safe only because getItemCount then
        // reports zero.
        bindItem(holder, items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated against the parent without attaching, so the row's layout params are honoured
        // and RecyclerView adds the view itself.
        final View view = inflater.inflate(layoutId, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(view);
        // Every layout passed in must contain id_move_layout as a LinearLayout; otherwise this
        // cast fails or scrollTo hits null.
        LinearLayout moveLin = baseViewHolder.findView(R.id.id_move_layout);
        // New rows start at the last offset given to setScrollX, so a row created after scrolling
        // lines up with the rest; after setScrollX(120), a fresh row opens scrolled 120 px.
        moveLin.scrollTo(scrollX, 0);
        // One entry per created holder, not per bound item, so the list size follows how many
        // holders the RecyclerView creates.
        moveLayouts.add(moveLin);//把被移动layout加入集合
        return baseViewHolder;
    }

    public abstract void bindItem(BaseViewHolder holder, T item);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //设置当前的滑动距离
    public void setScrollX(int scrollX) {
        // Only rows created later pick this up; existing sections are not moved here.
        this.scrollX = scrollX;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
