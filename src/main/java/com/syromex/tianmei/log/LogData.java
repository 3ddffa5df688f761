/*
 * Keeps the app's log folder "log" under the files directory behind one lazily created instance.
 * append adds timestamped lines to app.log, and zipDir packs the whole folder into log.zip, which
 * sits in the parent directory. Both methods are synchronized on the same FileHelper, so a zip
 * made by this process never interleaves with a write. getInstance needs IApp.getInstance() to be
 * ready.
 */
package com.syromex.tianmei.log;

import com.syromex.tianmei.app.IApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log files: YFLogHelper appends to them, the feedback screen zips them for upload.
 */
public class LogData {
    private static LogData instance;
    private final FileHelper fileHelper;

    private LogData() {
        fileHelper = new FileHelper(new File(IApp.getInstance().getFilesDir(), "log"));
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized LogData getInstance() {
        if (instance == null) {
            instance = new LogData();
        }
        return instance;
    }

    public FileHelper getFileHelper() {
        return fileHelper;
    }

    public static class FileHelper {
        private final File dir;

        FileHelper(File dir) {
            this.dir = dir;
        }

        public synchronized void append(String line) throws IOException {
            // The folder is created on demand, so a deleted folder is recreated on the next line.
            dir.mkdirs();
            // Append mode: each call opens the file, adds one line ending in "\n" and closes it
            // again.
            try (FileWriter writer = new FileWriter(new File(dir, "app.log"), true)) {
                writer.write(line + "\n");
            }
        }

        /**
         * Zips every file of the log folder into one archive beside it and returns it.
         */
        public synchronized File zipDir() throws IOException {
            dir.mkdirs();
            // The archive is placed outside the folder so it does not zip itself. Each call
            // overwrites the previous archive.
            File zip = new File(dir.getParentFile(), "log.zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                File[] files = dir.listFiles();
                // listFiles returns null when the folder cannot be read, and the result is then an
                // empty archive.
                for (File file : files == null ? new File[0] : files) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of file, which ends the copy loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            }
            return zip;
        }
    }
}
