/*
 * Wraps the platform's default X509 trust manager: the constructor looks it up once and every
 * check is passed straight to it. Certificate failures come back as the unchecked
 * SecurityException, keeping the original message and cause, instead of the checked
 * CertificateException.
 */
package com.qualavo.nfelib.nfe;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's default trust store
class PlatformTrustManager implements X509TrustManager {
    final NFeUtils utils;
    private final X509TrustManager platformManager;

    PlatformTrustManager(NFeUtils utils) {
        this.utils = utils;
        this.platformManager = platformTrustManager();
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the platform default trust store;
     * the first X509TrustManager among the returned managers is used, and if none exists or the
     * lookup fails the constructor throws IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            platformManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new SecurityException(e.getMessage(), e);
        }
    }


    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            platformManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new SecurityException(e.getMessage(), e);
        }
    }


    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns whatever issuers the platform manager reports, unchanged.
        return platformManager.getAcceptedIssuers();
    }
}
