package data.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.u_2;

import util.Preconditions;

public class ByteArrayResource implements u_2<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    public byte[] get() {
        return this.data;
    }

    /**
     * Nothing to release.
     */
    public void c() {
    }

    /**
     * The length of the held array in bytes; an empty array gives 0.
     */
    public int d() {
        return this.data.length;
    }

    @NonNull
    public Class<byte[]> e() {
        return byte[].class;
    }
}
