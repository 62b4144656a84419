// Stand-in for the cloud-backup client library's quick backup-and-restore client interface
// (com.samsung.android.scloud.oem.lib.qbnr.ISCloudQBNRClient), which an app implements so the
// cloud service can back up and restore its data through a file descriptor.
package com.samsung.android.scloud.oem.lib.qbnr;

import android.content.Context;
import android.os.ParcelFileDescriptor;

public interface ISCloudQBNRClient {

    interface QuickBackupListener {
        void onProgress(long done, long total);

        void complete(boolean result);
    }

    String getLabel(Context context);

    String getDescription(Context context);

    boolean isSupportBackup(Context context);

    boolean isEnableBackup(Context context);

    void backup(Context context, ParcelFileDescriptor pfd, QuickBackupListener listener);

    void restore(Context context, ParcelFileDescriptor pfd, QuickBackupListener listener);
}
