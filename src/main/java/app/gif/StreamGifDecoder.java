/*
 * Decodes an animated GIF from an InputStream by reading the whole stream into memory. It wraps
 * the bytes in a ByteBuffer and hands them to the ByteBuffer GIF decoder supplied at construction.
 * handles() is the gate: it accepts a stream only when animation is not disabled in the options
 * and the header parsers identify the data as GIF. decode() then does the buffering and
 * delegation.
 */
package app.gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
  private static final String TAG = "StreamGifDecoder";
  private final ArrayPool byteArrayPool;
  private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
  private final List<ImageHeaderParser> parsers;

  public StreamGifDecoder(
      List<ImageHeaderParser> parsers,
      ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
      ArrayPool byteArrayPool) {
    this.parsers = parsers;
    this.byteBufferDecoder = byteBufferDecoder;
    this.byteArrayPool = byteArrayPool;
  }

  /**
   * Copies the stream into a byte array in 16 KB chunks until read() returns -1. Any IOException
   * is logged at WARN level when that level is loggable, and it makes the result null rather than
   * a partial array.
   */
  private static byte[] readStream(InputStream source) {
    ByteArrayOutputStream output = new ByteArrayOutputStream(16384);
    try {
      byte[] buffer = new byte[16384];
      while (true) {
        int read = source.read(buffer);
        if (read != -1) {
          output.write(buffer, 0, read);
        } else {
          break;
        }
      }
      output.flush();
    } catch (IOException e) {
      if (Log.isLoggable(TAG, Log.WARN)) {
        Log.w(TAG, "Error reading data from stream", e);
      }
      return null;
    }
    return output.toByteArray();
  }

  @Override
  public Resource<GifDrawable> decode(
      @NonNull InputStream source,
      int width,
      int height,
      @NonNull Options options) throws IOException {
    byte[] data = readStream(source);
    // A read failure becomes a null resource instead of an exception.
    if (data == null) {
      return null;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return this.byteBufferDecoder.decode(byteBuffer, width, height, options);
  }

  @Override
  public boolean handles(
      @NonNull InputStream source,
      @NonNull Options options) throws IOException {
    // Checking the option first means that when animation is disabled, this returns false without
    // reading the stream header through the parsers.
    return (
        !options.get(GifOptions.DISABLE_ANIMATION).booleanValue()) &&
      ImageHeaderParserUtils.getType(this.parsers, source, this.byteArrayPool) == ImageHeaderParser.ImageType.GIF;
  }
}
