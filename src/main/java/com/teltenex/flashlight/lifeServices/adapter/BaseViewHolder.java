/*
 * A RecyclerView holder that caches child views by id and forwards taps and long presses on the
 * whole row to an OnItemClickListener, passing the row's adapter position. The setters look up a
 * child through findView, apply one change and return the holder, so calls can be chained and
 * ended with setListener. The listener is optional; until one is set, clicks are ignored.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
    private OnItemClickListener listener;
    /**
     * Child views keyed by resource id, filled lazily by findView so each id is searched in the
     * row at most once while it resolves.
     */
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Both listeners sit on the row itself, so a tap anywhere in the item reports its
        // position.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        views = new SparseArray<>();
    }

    /**
     * 寻找view
     *
     * @param id 资源id
     * @return view
     */
    public <T extends View> T findView(int id) {
        // A stored null reads the same as a missing entry, so an id not found in the row is
        // searched again on the next call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for a TextView at an ImageView id fails with
        // ClassCastException where the caller assigns the result.
        return (T) view;
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图片
     *
     * @param id  资源id
     * @param res 图片
     * @return BaseViewHolder
     */
    public BaseViewHolder setImageRes(int id, int res) {
        ImageView imageView = findView(id);
        imageView.setImageResource(res);
        return this;
    }

    /**
     * 设置文本
     *
     * @param id  资源id
     * @param seq 文本
     * @return BaseViewHolder
     */

    public BaseViewHolder setText(int id, CharSequence seq) {
        TextView textView = findView(id);
        textView.setText(seq);
        return this;
    }

    /**
     * 设置可见性或者隐藏
     *
     * @param id         资源id
     * @param visibility 隐藏 VISIBLE
     * @return BaseViewHolder
     */
    public BaseViewHolder setVisibility(int id, int visibility) {
        View view = findView(id);
        view.setVisibility(visibility);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating; that value
            // is passed on unchanged.
            listener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(getAdapterPosition());
        }
        // Returning false leaves the long press unconsumed, so the row may also report a click
        // when the finger lifts.
        return false;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

}
