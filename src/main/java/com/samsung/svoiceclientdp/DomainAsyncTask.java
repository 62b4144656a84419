/*
 * Calls DomainManager.requestHandler on a background thread and records any failure, or a null or
 * empty result, as a DPException. On the main thread, onPostExecute then picks a listener and
 * hands either the reply or an XML error reply to DPManager.sendResponseToClient. mDomainManager
 * is set in doInBackground and read in onPostExecute, so the task must be executed with a domain.
 */
package com.samsung.svoiceclientdp;

import android.os.AsyncTask;

import com.samsung.vsf.datamanager.DataListener;

/**
 * Runs one domain's request off the main thread and hands the VBTList reply (or the error reply)
 * to the domain's listener.
 */
public class DomainAsyncTask extends AsyncTask<DomainManager, Void, String> {

    private DomainManager mDomainManager;
    private DPException mError;

    @Override
    protected String doInBackground(DomainManager... domains) {
        // Only the first domain passed to execute is used.
        mDomainManager = domains[0];
        try {
            String result = mDomainManager.requestHandler();
            if (result == null || result.isEmpty()) {
                // The empty result is still returned, but the set error makes onPostExecute send
                // the no-data error reply instead.
                mError = new DPException(DPException.CODE_NO_DATA);
            }
            return result;
        } catch (Exception e) {
            // Any other exception is wrapped, so onPostExecute always has a code and message to
            // report.
            mError = e instanceof DPException ? (DPException) e : new DPException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        DataListener listener = null;
        try {
            listener = mDomainManager.getmDataListener();
        } catch (Exception e) {
            DataPortalSvoiceLogger.error("no listener: " + e);
        }
        if (listener == null) {
            // Falls back to the listener held by DPException when the domain has none or cannot
            // give one.
            listener = DPException.getListener();
        }
        if (listener == null) {
            // With no listener anywhere, the reply is dropped without notice.
            return;
        }
        if (mError != null) {
            result = DPException.createXMLResponse(mError.getCode(), mError.getMessage());
        }
        DPManager.sendResponseToClient(mDomainManager, listener, result);
    }
}
