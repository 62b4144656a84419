package com.samsung.svoiceclientdp;

import com.samsung.vsf.datamanager.DataListener;

import java.io.IOException;

import org.json.JSONException;

/**
 * A data-portal failure with its error code. The reply for it is a VBTList holding an Error
 * element (createXMLResponse), sent to the listener registered for the current request.
 */
public class DPException extends Exception {

    private static final long serialVersionUID = 1L;

    /** No answer from the provider (network or HTTP error). */
    public static final String CODE_NETWORK = "101";
    /** The provider's answer could not be read. */
    public static final String CODE_PARSE = "102";
    /** The domain of the request is unknown. */
    public static final String CODE_DOMAIN = "103";
    /** The place of the request is missing or invalid. */
    public static final String CODE_LOCATION = "104";
    /** Any other failure. */
    public static final String CODE_INTERNAL = "105";
    /** The provider found nothing for the request. */
    public static final String CODE_NO_DATA = "106";

    private static DataListener sListener;

    private final String code;

    public DPException(String code) {
        super(messageFor(code));
        this.code = code;
        DataPortalSvoiceLogger.error("DPException " + code + ": " + getMessage());
    }

    public DPException(Exception cause) {
        super(cause instanceof DPException ? cause.getMessage() : messageFor(codeFor(cause)), cause);
        this.code = codeFor(cause);
        DataPortalSvoiceLogger.error("DPException " + code + ": " + cause);
    }

    public String getCode() {
        return code;
    }

    /** The listener of the request in progress; errors found later are reported to it. */
    public static void registerListener(DataListener listener) {
        sListener = listener;
    }

    public static DataListener getListener() {
        return sListener;
    }

    private static String codeFor(Exception cause) {
        if (cause instanceof DPException) {
            return ((DPException) cause).getCode();
        } else if (cause instanceof IOException) {
            return CODE_NETWORK;
        } else if (cause instanceof JSONException || cause instanceof NumberFormatException) {
            return CODE_PARSE;
        }
        return CODE_INTERNAL;
    }

    private static String messageFor(String code) {
        if (CODE_NETWORK.equals(code)) {
            return "Unable to get data from the provider";
        } else if (CODE_PARSE.equals(code)) {
            return "The provider's response could not be read";
        } else if (CODE_DOMAIN.equals(code)) {
            return "Domain was not correctly specified";
        } else if (CODE_LOCATION.equals(code)) {
            return "Location information is missing or invalid";
        } else if (CODE_NO_DATA.equals(code)) {
            return "No results found";
        }
        return "Internal data portal error";
    }

    /**
     * The error reply: {@code <VBTList><DPVersion/><DomainVersion>1</DomainVersion><Error
     * code="..">msg</Error></VBTList>}, without an XML declaration.
     */
    public static String createXMLResponse(String code, String msg) {
        return "<VBTList><DPVersion>" + DPManager.getInstance().getDPVersion() + "</DPVersion>"
                + "<DomainVersion>1</DomainVersion><Error code=\"" + escape(code) + "\">" + escape(msg)
                + "</Error></VBTList>";
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
