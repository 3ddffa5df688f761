/*
 * Gives tests two ways to catch or serve the app's gallery pictures. install routes writes to
 * media-store rows 1 to 20 into in-memory streams gathered in pictures. offer registers a
 * MediaStoreProvider backed by PNG files in the public DCIM/Camera folder. The provider's files
 * list is its only row table: query, openFile and getType all read row id n as files.get(n - 1),
 * and insert appends, so a saved picture becomes row files.size().
 */
package com.syromex.tianmei.web;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's gallery: the media store has no provider here (Robolectric numbers the inserted
 * rows 1, 2, ... per screen), so the picture written to each row lands in a byte array.
 * With {@link #offer}, the media store instead holds a few pictures (PNG files in the camera
 * folder) that photo pickers list and open, and takes the pictures the app saves into that folder.
 */
public final class Gallery {
    /**
     * One stream is added each time a row's output stream is opened, in opening order, so size()
     * counts saved pictures. install clears it, and tests also clear it between steps.
     */
    static final List<ByteArrayOutputStream> pictures = new ArrayList<>();

    private Gallery() {
    }

    static void install() {
        pictures.clear();
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Only rows 1 through 20 get a supplier, so a 21st inserted row has no stream registered
        // here.
        for (int row = 1; row <= 20; row++) {
            // The supplier runs on every open rather than once, so reopening the same row adds
            // another entry to pictures.
            resolver.registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + row), () -> {
                ByteArrayOutputStream picture = new ByteArrayOutputStream();
                pictures.add(picture);
                return picture;
            });
        }
    }

    /** A media-store provider serving the album, with count pictures in it (plain colours, 600x400). */
    public static void offer(int count) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        int[] colours = {Color.rgb(200, 60, 60), Color.rgb(60, 140, 200), Color.rgb(70, 170, 90), Color.rgb(220, 170, 40)};
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // The built provider is registered under MediaStore.AUTHORITY, so the app's media-store
        // URIs reach it instead of the output-stream suppliers.
        MediaStoreProvider store = Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        store.dir = dir;
        for (int i = 1; i <= count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            // Colours cycle by index: picture 1 gets the first colour, picture 4 the last, and
            // picture 5 wraps back to the first.
            bitmap.eraseColor(colours[(i - 1) % colours.length]);
            // Names run IMG_0001, IMG_0002 and so on. From i = 10 the name gains a digit, giving
            // IMG_00010.
            File file = new File(dir, "IMG_000" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            store.files.add(file);
        }
    }

    /** The media store: every query (images or files) answers the pictures, row id n for the n-th; the album holds no video. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Position i holds row id i + 1. Entries are only appended, so the ids of existing rows
         * never shift.
         */
        final List<File> files = new ArrayList<>();
        File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // The Bundle form passes on only the SQL limit. Any selection or sort arguments in the
            // bundle are dropped before the five-argument query runs.
            String limit = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            return page(query(uri, projection, null, null, null), limit);
        }

        /** The rows of a "N offset M" limit clause (all rows without one). */
        private static Cursor page(Cursor all, String limit) {
            // find() searches anywhere in the text, so "10 offset 20" gives count 10 from row 20,
            // and "5" gives count 5 from row 0. A null or empty limit has no digits and returns
            // the cursor unchanged.
            Matcher m = Pattern.compile("(\\d+)(?:\\s+offset\\s+(\\d+))?").matcher(limit == null ? "" : limit);
            if (!m.find()) return all;
            int offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            int count = Integer.parseInt(m.group(1));
            MatrixCursor page = new MatrixCursor(all.getColumnNames());
            // Stops at count rows or when moveToPosition runs out, so an offset past the end
            // yields an empty page.
            for (int r = offset; r < offset + count && all.moveToPosition(r); r++) {
                Object[] row = new Object[all.getColumnCount()];
                // Cells that are not strings are read as longs, which fits the Long and Integer
                // values that value() produces.
                for (int c = 0; c < row.length; c++) row[c] = all.getType(c) == Cursor.FIELD_TYPE_STRING ? all.getString(c) : all.getLong(c);
                page.addRow(row);
            }
            all.close();
            return page;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection is cloned before aliases are stripped, so the caller's array is left
            // unchanged. Without a projection, seven default columns are used.
            String[] columns = projection != null ? projection.clone()
                    : new String[]{"_id", "_data", "mime_type", "_size", "width", "height", "_display_name"};
            for (int c = 0; c < columns.length; c++) {
                // Splitting on " as " in any case keeps the alias: "count(*) AS count" becomes
                // "count", which value() answers with 1.
                String[] as = columns[c].split("(?i) as ");
                columns[c] = as[as.length - 1].trim();
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            // Any URI with a "video" segment gets the column header and no rows.
            if (uri.getPathSegments().contains("video")) return cursor;
            // A numeric last segment selects one row, as for .../images/media/3. Otherwise only is
            // -1 and every file is listed.
            long only = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
            // Rows come out newest first: with three files the order is ids 3, 2, 1.
            for (int i = files.size() - 1; i >= 0; i--) {
                if (only != -1 && only != i + 1) continue;
                Object[] row = new Object[columns.length];
                BitmapFactory.Options size = new BitmapFactory.Options();
                // Reads only width, height and MIME type from the file header, without decoding
                // the pixels.
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(files.get(i).getPath(), size);
                for (int c = 0; c < columns.length; c++) row[c] = value(columns[c], i + 1, files.get(i), size);
                cursor.addRow(row);
            }
            // The sort order may carry a limit, as in "date_added DESC limit 20 offset 40".
            // Everything after " limit " is handed to page.
            return order != null && order.contains(" limit ") ? page(cursor, order.substring(order.indexOf(" limit ") + 7)) : cursor;
        }

        /**
         * Columns not listed get 0. Every row is in bucket 1, named Camera, and each date column
         * is the file's modification time in seconds.
         */
        private static Object value(String column, long id, File f, BitmapFactory.Options size) {
            switch (column) {
                case "_id": return id;
                case "_data": return f.getPath();
                // outMimeType stays null when the bounds cannot be read, and image/png is reported
                // instead.
                case "mime_type": return size.outMimeType != null ? size.outMimeType : "image/png";
                case "media_type": return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                case "_size": return f.length();
                case "width": return size.outWidth;
                case "height": return size.outHeight;
                case "_display_name": return f.getName();
                case "bucket_id": return 1L;
                case "bucket_display_name": return "Camera";
                case "date_added": case "date_modified": case "datetaken": return f.lastModified() / 1000;
                case "count": return 1;
                default: return 0;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Row id n maps to file n - 1. An id outside 1..size raises FileNotFoundException.
            int i = (int) ContentUris.parseId(uri) - 1;
            if (i < 0 || i >= files.size()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(files.get(i), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            int i = (int) ContentUris.parseId(uri) - 1;
            // Only names ending in .jpg report JPEG. insert gives that ending to image/jpeg saves.
            return i >= 0 && i < files.size() && files.get(i).getName().endsWith(".jpg") ? "image/jpeg" : "image/png";
        }

        /** A new picture (written through openFile) in the camera folder, named as values say. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            // Without a display name, the file is named SAVED_ plus the count before adding. The
            // extension is .jpg for image/jpeg and .png for any other type. The file is created on
            // disk when the returned URI is opened for writing.
            files.add(new File(dir, (name != null ? name : "SAVED_" + files.size()) + ("image/jpeg".equals(type) ? ".jpg" : ".png")));
            // The returned id is the new size, which is the appended file's index plus one,
            // matching the id rule of query and openFile.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed here, and delete and update both report zero rows affected.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
