/*
 * Downloads a URL over HTTP into a file with blocking I/O, returning true only when the server
 * answers 200 and the whole body has been copied. Any exception or OutOfMemoryError is logged,
 * deletes the partly written file and yields false. Both streams are closed in finally whatever
 * the outcome.
 */
package com.teltenex.flashlight.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    public static boolean downloadFile(Context context, String urlPath, 
            String savePath, String fileName) {
        URL url;
        // Creates the target directory tree if missing; the result of mkdirs is not checked, so a
        // failure surfaces later as an IOException when the file is opened.
        File saveDir = new File(savePath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        
        // fileName is appended to savePath directly, so savePath needs its trailing separator,
        // e.g. "/sdcard/dl/" plus "a.apk".
        File saveFile = new File(savePath + fileName);
        FileOutputStream fos = null;
        InputStream is = null;
        
        try {
            url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                // A non-200 status returns before the output file is created, so no empty file is
                // left behind.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                fos = new FileOutputStream(saveFile);
                byte[] buffer = new byte[4096];
                is = conn.getInputStream();
                int read;
                // Copies in 4 KB chunks until read signals end of stream with -1.
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                return true;
            }
            
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (saveFile.exists()) {
                saveFile.delete();
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (saveFile.exists()) {
                saveFile.delete();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (saveFile.exists()) {
                saveFile.delete();
            }
            return false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (saveFile.exists()) {
                saveFile.delete();
            }
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
