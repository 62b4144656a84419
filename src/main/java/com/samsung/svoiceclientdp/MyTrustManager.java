/*
 * Validates server certificate chains in two stages: the platform's default X509 trust manager
 * must accept the chain, and then the leaf certificate's issuer must match one of two fixed name
 * patterns or pass the issuer/subject text test in isTrustCert. Client certificates are accepted
 * without any check.
 */
package com.samsung.svoiceclientdp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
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
        // Runs first, so a chain the platform trust store rejects throws here before any name
        // matching; chain[0] is the leaf whose issuer is examined below.
        defaultTrustManager().checkServerTrusted(chain, authType);
        X509Certificate cert = chain[0];
        String name = cert.getIssuerDN().getName();
        // Each pattern needs all three of its CN, OU and O fragments to appear somewhere in the
        // issuer DN string, in any order.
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
     * Each call builds a new factory; init with a null KeyStore makes it use the platform's
     * default trust store, and setup failures are rethrown as CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    /**
     * Is trusted cert.
     *
     * @param issuer issuer.
     * @param subject subject.
     * @return boolean
     */

    private static boolean isTrustCert(String issuer, String subject) {
        // indexOf must be greater than zero, so text found at position 0 does not count: an issuer
        // string that begins with the searched text gives 0 and the method returns false.
        return ((null != issuer) && (0 < issuer.indexOf("GeoTrust Inc.")) && (null != subject) && (0 < subject.indexOf("深圳市活力天汇科技有限公司"))) ? true : false;
    }

}
