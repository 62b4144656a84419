/*
 * Shared keys and codes for update and download reporting: string keys, the two package names, and
 * integer status and exception codes.
 */
package com.samsung.samsungapps;

public class StubConstants {
    public static final String EXCEPTION = "UPDATE_DOWNLOAD_EXCEPTION";
    public static final int EXCEPTION_DOWNLOAD = 12;
    public static final int EXCEPTION_UPDATE = 11;
    public static final String PLM_PACKAGE_NAME = "com.samsung.svoice.sync";
    public static final String RATIO = "DOWNLOAD_RATIO";
    public static final String SEND_APP_SIZE = "SEND_APP_SIZE";
    public static final String SVOICE_PACKAGE_NAME = "com.samsung.voiceserviceplatform";
    public static final String STATUS = "DOWNLOAD_STATUS";
    /**
     * Status codes run from 0 to 10 with no repeats, and the exception codes 11 and 12 sit above
     * that range, so no value means two things.
     */
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_ERROR_CANCELED = 7;
    public static final int STATUS_ERROR_DOWNLOAD_FAIL = 10;
    public static final int STATUS_ERROR_INSTALL_FAIL = 9;
    public static final int STATUS_ERROR_LATEST = 5;
    /**
     * DownloadThread sends this value to sendDownloadStatus when no network is connected.
     */
    public static final int STATUS_ERROR_NETWORK = 8;
    public static final int STATUS_ERROR_NO_CONTENTS = 6;
    public static final int STATUS_INSTALLED = 4;
    public static final int STATUS_INSTALLING = 3;
    public static final int STATUS_UPDATE = 0;
}
