package resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A simple resource wrapping an existing object.
 *
 * @param <T> The type of the wrapped object.
 */
public class SimpleResource<T> implements Resource<T> {
    /**
     * Never null, enforced in the constructor.
     */
    protected final T data;

    public SimpleResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        // Fixed size of 1, so cache size accounting counts each wrapped object as one unit
        // regardless of its real memory.
        return 1;
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // Runtime class of the data, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
