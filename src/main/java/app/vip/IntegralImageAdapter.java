/*
 * Binds a list of IntegralImage items into RecyclerView rows. Each row shows a Glide-loaded image
 * and, for items whose status is 0, a light strip that slides across once. Each row's index is
 * stored as its view tag, so the nested holder's click handler reads the tag back to find the item
 * and passes it to the ItemClickListener. A null list is replaced by an empty one, so the item
 * count is 0 rather than a failure.
 */
package app.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

import model.IntegralImage;

public class IntegralImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<IntegralImage> images;
    private final Context context;
    private ItemClickListener listener;

    public IntegralImageAdapter(Context context, List<IntegralImage> images) {
        this.context = context;
        this.images = images;
        if (images == null) {
            this.images = new ArrayList<>();
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(IntegralImage item);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position; onCreateViewHolder also stores that type as the view's tag.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IntegralViewHolder vHolder = (IntegralViewHolder) holder;
        // Click handling reads this tag, so it is refreshed on every bind.
        holder.itemView.setTag(position);
        IntegralImage item = images.get(position);
        if (item == null)
            return;

        // The placeholder depends on list size: 1 gives vip_img1, 2 or 4 give vip_img2, and 3 or 5
        // and more give vip_img3.
        int size = getItemCount();
        int imgId = 0;
        if (size == 1) {
            imgId = R.drawable.vip_img1;
        } else if (size != 3 && size <= 4) {
            imgId = R.drawable.vip_img2;
        } else {
            imgId = R.drawable.vip_img3;
        }
        Glide.with(context).load(item.image)
                .placeholder(imgId)
                .skipMemoryCache(false).dontAnimate()
                .into(vHolder.imageView);

        // Status 0 shows and animates the light. Any other status hides it, which also clears it
        // on a reused holder.
        if (item.status == 0) {
            vHolder.lightLeft.setVisibility(View.VISIBLE);
            startSlideAnimation(vHolder.lightLeft);
        } else
            vHolder.lightLeft.setVisibility(View.GONE);
    }

    /**
     * Moves the view horizontally from one own width left of its place to one width right, over
     * 500 ms. With no repeat count set it plays once, and the listener hides the view when it
     * ends.
     */
    private void startSlideAnimation(View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        animation.setRepeatMode(Animation.RESTART);
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Restarts the slide on an existing holder and ignores null.
     */
    public void animateHolder(IntegralViewHolder holder) {
        if (holder != null)
            startSlideAnimation(holder.lightLeft);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vip_integral_imgs_item_layout, parent, false);
        if (v != null)
            v.setTag(viewType);

        return new IntegralViewHolder(v);
    }

    public class IntegralViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public ImageView imageView;
        public ImageView lightLeft;

        public IntegralViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView =itemView.findViewById(R.id.vip_img);
            lightLeft=itemView.findViewById(R.id.light_left);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds the position from the last bind. The size check skips positions
                // past the end of the current list.
                int position = (int) v.getTag();
                if (images != null && images.size() > position) {
                    listener.onItemClick(images.get(position));
                }
            }

        }
    }
}
