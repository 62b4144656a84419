package com.samsung.svoiceclientdp;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class MyTrustManager implements X509TrustManager {
    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], String authType)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    /**
     * checkServerTrusted.
     *
     * @param chain chain.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        X509Certificate cert = chain[0];
        String name = cert.getIssuerDN().getName();
        if ((name.contains("CN=geo.weather.com.cn") && name.contains("OU=weather.com.cn") && name.contains("O=CMA"))
                || (name.contains("CN=Symantec Class 3 Secure Server CA - G4")
                        && name.contains("OU=Symantec Trust Network") && name.contains("O=Symantec Corporation"))
                || isTrustCert(cert.getIssuerX500Principal().getName(), String.valueOf(cert.getSubjectX500Principal().getName()))) {
            return;
        } else {
            throw new CertificateException("It is not geo.weather.com.cn request  and  not mss.rsscc.com request");
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Is trusted cert.
     *
     * @param issuer issuer.
     * @param subject subject.
     * @return boolean
     */

    private static boolean isTrustCert(String issuer, String subject) {
        return ((null != issuer) && (0 < issuer.indexOf("GeoTrust Inc.")) && (null != subject) && (0 < subject.indexOf("深圳市活力天汇科技有限公司"))) ? true : false;
    }

}
