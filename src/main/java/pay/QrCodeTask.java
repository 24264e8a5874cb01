package pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the payment code text as a QR image into the view off the UI thread, then posts 14 to the
 * handler; 244 if the code cannot be drawn.
 */
public class QrCodeTask extends AsyncTask<String, Void, Bitmap> {
    private final Context context;
    private final ImageView imageView;
    private final Handler handler;

    public QrCodeTask(Context context, ImageView imageView, Handler handler) {
        this.context = context;
        this.imageView = imageView;
        this.handler = handler;
    }

    @Override
    protected Bitmap doInBackground(String... codes) {
        // 220 dp square, e.g. 660 px at density 3.0.
        int size = Math.round(220 * context.getResources().getDisplayMetrics().density);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(codes[0], BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            handler.sendEmptyMessage(244);
            return;
        }
        imageView.setImageBitmap(bitmap);
        handler.sendEmptyMessage(14);
    }
}
