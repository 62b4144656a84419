/*
 * Keeps a list of strings backed by one file per key, so entries survive restarts. Loading reads
 * the file's trimmed, non-empty lines into the list. Each add appends one line and closes the file
 * again, and clear deletes the file and leaves an empty one in its place.
 */
package com.samsung.android.scloud.oem.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileSavedList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;
    static final String SCLOUD_LOCAL_URI = "/scloud/";
    private static final String FILE = "_processedFile";
    private File processedKeyFile;
    private FileWriter fw;
    private String mTAG = "FileSavedList_";

    private FileSavedList(Context context, String key) {
        mTAG += key;
        BufferedReader br = null;
        try {
            File fn = new File(context.getFilesDir() + SCLOUD_LOCAL_URI);
            if (!fn.exists()) {
                boolean success = fn.mkdir();
                LOG.i(mTAG, "isDirectoryMade : " + success);
            }

            // For key "contacts" the file is the files directory plus
            // "/scloud/contacts_processedFile".
            processedKeyFile = new File(context.getFilesDir() + SCLOUD_LOCAL_URI + key + FILE);
            LOG.i(mTAG, "create : " + context.getFilesDir() + SCLOUD_LOCAL_URI + key + FILE + ", " + processedKeyFile.exists() + ", " + processedKeyFile.length());

            if (processedKeyFile.exists() && processedKeyFile.length() > 0) {
                List<String> prevData = new ArrayList<>();

                br = new BufferedReader(new FileReader(processedKeyFile));
                for (String line; (line = br.readLine()) != null; ) {
                    // Blank or whitespace-only lines are dropped, so an empty entry added earlier
                    // is not restored.
                    line = line.trim();
                    if (!line.isEmpty()) {
                        LOG.i(mTAG, "read : " + line);
                        prevData.add(line);
                    }
                }
                // ArrayList.addAll copies the lines without calling the overridden add, so
                // restored lines are not written to the file a second time.
                this.addAll(prevData);
                LOG.i(mTAG, "Add prev data : " + prevData.size());
            }
            // Opening in append mode creates the file if it is missing but keeps any existing
            // contents.
            fw = new FileWriter(processedKeyFile, true);
            fw.close();

        } catch (IOException e) {
            e.printStackTrace();
            LOG.e(mTAG, "FileSavedList err", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static FileSavedList load(Context context, String key) {
        return new FileSavedList(context, key);
    }

    @Override
    public boolean add(String object) {
        try {
            fw = new FileWriter(processedKeyFile, true);
            try {
                // Each entry takes one line, so an entry that contains a line break is read back
                // as several entries.
                fw.write(object + "\n");
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOG.e(mTAG, "FileSavedList err", e);
        }
        // The entry is added to memory even when the file write failed, so the list and the file
        // can then differ.
        return super.add(object);
    }

    @Override
    public void clear() {
        try {
            fw.close();
            // The file is deleted and then recreated empty.
            LOG.i(mTAG, "clear this : " + processedKeyFile.exists() + ", " + processedKeyFile.delete());
            fw = new FileWriter(processedKeyFile, true);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            LOG.e(mTAG, "FileSavedList err", e);
        }
        super.clear();
    }
}
