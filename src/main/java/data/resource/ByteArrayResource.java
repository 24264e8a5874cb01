/*
 * Wraps a non-null byte array as a Glide Resource: get returns the held array itself, the reported
 * size is its length in bytes, and recycle releases nothing.
 */
package data.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    public byte[] get() {
        return this.data;
    }

    public void recycle() {
    }

    public int getSize() {
        return this.data.length;
    }

    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
}
