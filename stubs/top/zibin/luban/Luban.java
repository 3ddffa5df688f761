// Stand-in for Luban (top.zibin:Luban, not served by any registry): image compression off the main thread. Files of at
// most ignoreBy KB, or rejected by the filter, come back as they are; others are decoded with a sample size chosen from
// their dimensions, turned upright from their EXIF orientation and written as JPEG (quality 60) into the target dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Luban {
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses each loaded file in turn; every file gets onStart and then onSuccess or onError. */
        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            for (File file : new ArrayList<>(files)) {
                if (listener != null) main.post(listener::onStart);
                WORKER.execute(() -> {
                    try {
                        File result = compress(file);
                        if (listener != null) main.post(() -> listener.onSuccess(result));
                    } catch (Throwable e) {
                        if (listener != null) main.post(() -> listener.onError(e));
                    }
                });
            }
        }

        private File compress(File source) throws IOException {
            String path = source.getAbsolutePath();
            if (filter != null && !filter.apply(path)) return source;
            if (source.length() <= ignoreKb * 1024L) return source;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) throw new IOException("not a decodable image: " + path);
            // This stub reads the EXIF rotation of every image that decodes, whereas Luban turns
            // only JPEG sources upright and leaves other formats unrotated.
            int degrees = new ExifInterface(path).getRotationDegrees();
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (upright != bitmap) bitmap.recycle();
                bitmap = upright;
            }
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        /** Luban's rule: keep ordinary photos near 1280 px on the long side, more for very long images. */
        private static int sampleSize(int width, int height) {
            // Unlike Luban, which rounds an odd width or height up to the next even number before
            // choosing the sample size, this stub uses the decoded bounds as they are, so an image
            // whose side sits just below a threshold, such as 1663 px, can get a different sample
            // size here.
            int longSide = Math.max(width, height), shortSide = Math.min(width, height);
            if (longSide <= 0) return 1;
            double scale = (double) shortSide / longSide;
            if (scale > 0.5625) {
                if (longSide < 1664) return 1;
                if (longSide < 4990) return 2;
                if (longSide < 10240) return 4;
                return Math.max(1, longSide / 1280);
            }
            if (scale > 0.5) return Math.max(1, longSide / 1280);
            return (int) Math.max(1, Math.ceil(longSide / (1280.0 / scale)));
        }
    }
}
