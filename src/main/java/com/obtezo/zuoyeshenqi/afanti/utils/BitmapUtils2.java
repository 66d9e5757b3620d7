/*
 * Decodes in two passes. A bounds-only pass reads the width and height, calculateInSampleSize
 * picks a power-of-two step from them, and a second pass decodes the sampled pixels. Streams are
 * first buffered into a byte array because they cannot be read twice, while files are simply
 * opened twice. The many other public names are aliases of loadBitmap and of the stream
 * decodeBitmap.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from files and streams, sampled down to about a target size.
 */
public class BitmapUtils2 {

    /**
     * The largest power of two that keeps both sides at or above the target size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image within the target on both sides stays at 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Example: 4000x3000 with a 1000x1000 target gives halves of 2000x1500. Step 1 passes,
            // so the step becomes 2. At step 2, 1000 passes but 750 does not, so the result is 2
            // and a 2000x1500 bitmap.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A mutable ARGB_8888 copy, as RenderScript's blur needs; null when the copy fails.
     */
    public static Bitmap convertConfig(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Another name for calculateInSampleSize.
     */
    public static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return calculateInSampleSize(options, reqWidth, reqHeight);
    }

    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, and no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        // A missing or undecodable file gives null.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        return loadBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String path) {
        // 1000x1000 is the default target, the same one the sampled stream decode uses.
        return loadBitmap(path, 1000, 1000);
    }

    /**
     * The stream is read once into memory, then decoded with the sample size its bounds give.
     */
    public static Bitmap decodeBitmap(InputStream in, int reqWidth, int reqHeight) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole stream into memory in 8192-byte chunks, and does not close the
            // caller's stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            Logger.error("BitmapUtils2", "decodeBitmap, error: " + e.toString());
            // A read error gives null, the same as a failed decode.
            return null;
        }
    }

    /**
     * sampled: decode to about 1000x1000; otherwise at full size.
     */
    public static Bitmap decodeBitmap(InputStream in, boolean sampled) {
        if (sampled) {
            return decodeBitmap(in, 1000, 1000);
        }
        // There is no bounds pass here, so the bitmap keeps its full size.
        return BitmapFactory.decodeStream(in);
    }

    /**
     * Writes the picture at uri (an album pick) to path as JPEG quality 80, at full size. A picture
     * that does not decode fails with a NullPointerException.
     */
    public static void saveAsJpeg(Context context, Uri uri, String path) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        // The source is closed once the bitmap is decoded, before the file is written.
        in.close();
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }

    public static Bitmap decodeStream(InputStream in, boolean sampled) {
        return decodeBitmap(in, sampled);
    }

    public static Bitmap decodeSampled(InputStream in, int reqWidth, int reqHeight) {
        return decodeBitmap(in, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(InputStream in, int reqWidth, int reqHeight) {
        return decodeBitmap(in, reqWidth, reqHeight);
    }

    public static Bitmap decodeScaledBitmap(InputStream in, int reqWidth, int reqHeight) {
        return decodeBitmap(in, reqWidth, reqHeight);
    }
}
