// Stand-in for the cloud-backup client library's file copier
// (com.samsung.android.scloud.oem.lib.FileTool): copies a file into a stream or a stream into a
// file, reporting the bytes copied so far to a PDMProgressListener.
package com.samsung.android.scloud.oem.lib;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTool {

    public interface PDMProgressListener {
        void transferred(long now, long total);
    }

    private static final int BUFFER_SIZE = 8192;

    /** Copies the file at path (size bytes long) into out. */
    public static void writeToFile(String path, long size, FileOutputStream out,
            PDMProgressListener listener) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            copy(in, out, size, listener);
        }
        out.flush();
    }

    /** Copies in into a new file at path; size may be -1 when the length is unknown. */
    public static void writeToFile(FileInputStream in, long size, String path,
            PDMProgressListener listener) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            copy(in, out, size, listener);
        }
    }

    private static void copy(InputStream in, OutputStream out, long size,
            PDMProgressListener listener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            if (listener != null) {
                listener.transferred(done, size);
            }
        }
    }
}
