package com.samsung.vsf.sharedlib;

/**
 * What the app uploads to the voice service: a driver-request reply, a phone notification or a
 * widget's click event. The domain's parser turns it into JSON (createJson /
 * createJsonForSendCommand). Built with SVUploadActionBuilder.
 */
public class SVUploadAction {

    private final String requestId;
    private final int applicationId;
    private final Object queryData;

    private SVUploadAction(String requestId, int applicationId, Object queryData) {
        this.requestId = requestId;
        this.applicationId = applicationId;
        this.queryData = queryData;
    }

    /** The driver request's id, or null when the upload answers none. */
    public String getRequestId() {
        return requestId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    /** The domain object (parsed data, handler result or UserClickEventDetails). */
    public Object getQueryData() {
        return queryData;
    }

    public static class SVUploadActionBuilder {
        private String requestId;
        private int applicationId = -1;
        private Object queryData;

        public SVUploadActionBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public SVUploadActionBuilder setApplicationId(int applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public SVUploadActionBuilder setQueryData(Object queryData) {
            this.queryData = queryData;
            return this;
        }

        public SVUploadAction createSVUploadAction() {
            return new SVUploadAction(requestId, applicationId, queryData);
        }
    }
}
