/*
 * Reads a text file from the app's assets into one string, line by line.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public String readAssetText(Context context, String asset) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader in = new BufferedReader(new InputStreamReader(am.open(asset)));
            String line;
            // readLine strips line terminators, so the lines come back joined end to end; on an
            // IOException the text read so far, possibly empty, is returned.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
