/*
 * Glide ResourceDecoder that maps each File to itself. handles accepts every model and option set,
 * and decode wraps the same File in a FileFetcher, ignoring width, height and options.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileModelLoader implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileFetcher(model);
    }
}
