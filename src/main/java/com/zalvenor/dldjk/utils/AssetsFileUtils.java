package com.zalvenor.dldjk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bundled asset files as files the player can open, and a still frame of a video.
 */
public class AssetsFileUtils {

    private static final String TAG = "assets_file";

    /**
     * Copies the asset into the cache folder (once) and gives the copy's path, or null when the
     * asset can't be read or written.
     */
    public static String copyAssetsFileToCache(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        File temp = new File(context.getCacheDir(), fileName + ".tmp");
        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + fileName + " failed " + e);
            temp.delete();
            return null;
        }
        // Renamed only when complete, so an interrupted copy is never taken for the file.
        return temp.renameTo(file) ? file.getAbsolutePath() : null;
    }

    /**
     * The frame nearest timeUs (microseconds) of the video at path, or null when none can be read.
     */
    public static Bitmap getVideoFrameAtTime(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Log.e(TAG, "frame of " + path + " failed " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
