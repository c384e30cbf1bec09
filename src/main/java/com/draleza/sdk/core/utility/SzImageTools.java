/*
 * Loads an image from a content Uri as a bitmap no larger than a given side, and turns a bitmap
 * into Base64 JPEG text. getThumbnail opens the stream twice through decode, first for the size
 * only, then for the pixels.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SzImageTools {

    /**
     * 读取图片并缩放, 最长边不超过maxSide
     */
    public static Bitmap getThumbnail(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the side, divided once more by two, still reaches
            // maxSide. With side 4000 and maxSide 800 it goes 1 to 2 (2000) to 4 (1000), then
            // stops because 500 is below 800, so decoding yields 1000 and the scaling below
            // finishes the job.
            while (side / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) {
                return null;
            }
            // A scale of 1 or more means the decoded image already fits; Math.max(1, …) keeps a
            // very thin image from getting a zero dimension, which createScaledBitmap rejects.
            float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale >= 1) {
                return bitmap;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 drops any alpha channel; NO_WRAP keeps the Base64 text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
