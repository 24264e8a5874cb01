package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A chained view helper (in the manner of AQuery): find(id) selects a view under the root, and
 * setText / loadImage act on the selected view. Each call returns the subclass type T.
 */
public class SelfTypedBuilder<T extends SelfTypedBuilder<T>> {

    private final Context context;
    private final View root;
    private View current;

    public SelfTypedBuilder(Activity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public SelfTypedBuilder(Activity activity, View container) {
        this.context = activity;
        this.root = container;
        this.current = container;
    }

    public SelfTypedBuilder(Context context) {
        this.context = context;
        this.root = null;
        this.current = null;
    }

    public SelfTypedBuilder(View container) {
        this.context = container.getContext();
        this.root = container;
        this.current = container;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T find(int id) {
        current = root == null ? null : root.findViewById(id);
        return self();
    }

    public T setText(CharSequence text) {
        if (current instanceof TextView) {
            ((TextView) current).setText(text);
        }
        return self();
    }

    /** Loads the picture at url into the selected ImageView; the flags choose memory and disk caching. */
    public T loadImage(String url, boolean memoryCache, boolean fileCache) {
        if (current instanceof ImageView && url != null && url.length() > 0) {
            Glide.with(context).load(url)
                    .skipMemoryCache(!memoryCache)
                    .diskCacheStrategy(fileCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .into((ImageView) current);
        }
        return self();
    }
}
