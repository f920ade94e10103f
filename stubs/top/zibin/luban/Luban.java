// Stand-in for Luban 1.x's image compression (not served), written from the app's calls:
// Luban.get(context).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(l).launch().
// It compresses for real: decodes with BitmapFactory sampling so the long side stays within
// 1280 px, scales the rest of the way, and writes a JPEG at quality 60 into the cache dir, on a
// worker thread; the listener is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses the loaded file on a new thread for each launch and posts onStart, then onSuccess or
 * onError, to the main thread in that order.
 */
public class Luban {
    public static final int THIRD_GEAR = 3;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;
    private OnCompressListener listener;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), "luban_disk_cache"));
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** Only the third gear is used by the app, and it is the one this stand-in compresses with. */
    public Luban putGear(int gear) {
        // The gear argument is ignored, so every call compresses the same way; in Luban 1.x,
        // FIRST_GEAR picked a different compression from THIRD_GEAR.
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress(file);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image file: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int sampledLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (sampledLong > MAX_SIDE) {
            float scale = MAX_SIDE / (float) sampledLong;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File out = File.createTempFile("luban", ".jpg", cacheDir);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
