package resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

/**
 * A no-op {@link Transformation} that returns the original resource.
 *
 * <p>Use this class when you want to not apply a transformation, but need a reference to an object
 * that represents this lack of transformation.
 *
 * @param <T> The type of the resource that will be returned.
 */
public final class NoOpTransformation<T> implements Transformation<T> {

    /**
     * One shared instance serves every type parameter; it holds no state, so the unchecked cast in
     * getInstance is harmless.
     */
    private static final Transformation<?> INSTANCE = new NoOpTransformation<>();

    private NoOpTransformation() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> NoOpTransformation<T> getInstance() {
        return (NoOpTransformation<T>) NoOpTransformation.INSTANCE;
    }

    @Override
    @NonNull
    public Resource<T> transform(
            @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        // Same resource is returned, so nothing new is created and the caller must not recycle it
        // twice.
        return resource;
    }

    /**
     * Writing nothing keeps cache keys identical to those of an untransformed resource.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
