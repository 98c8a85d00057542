/*
 * Builds TLS pieces that defer to the platform's defaults. defaultTrustManager takes the first
 * X509TrustManager from a TrustManagerFactory set up with the system trust store.
 * SystemTrustManager wraps it, createSocketFactory builds a TLS SSLContext around that wrapper,
 * and SystemHostnameVerifier passes each check to HttpsURLConnection's default verifier.
 */
package com.weltazo.tool;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * Returns null if the TLS context cannot be created or initialised. This includes the case
     * where SystemTrustManager finds no default trust manager, so callers must check.
     */
    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // The only trust manager given is the wrapper, so server chains are judged by the
            // system trust store through its delegate.
            sc.init(null, new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
            sf = sc.getSocketFactory();
        } catch (Exception ignore) {
        }
        return sf;
    }

    /**
     * 创建信任管理器，使用系统默认的证书校验
     */
    public static X509TrustManager createTrustManager() {
        // Each call builds a new factory and does a fresh lookup; nothing is cached.
        return defaultTrustManager();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            // The cast selects the KeyStore overload of init.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                // The first X509TrustManager returned wins; any later ones are ignored.
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Checked setup errors are rethrown unchecked, so callers of this method need no
            // throws clause.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * 使用系统默认主机名校验的HostnameVerifier
     */
    public static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on every call, so a later change made through
            // HttpsURLConnection.setDefaultHostnameVerifier takes effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static class SystemTrustManager implements X509TrustManager {
        /**
         * Resolved once, when the wrapper is constructed, so a missing default trust manager makes
         * the constructor throw IllegalStateException.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
