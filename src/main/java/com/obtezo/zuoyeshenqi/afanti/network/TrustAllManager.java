/*
 * Checks client and server certificate chains by delegating to the platform's default X509 trust
 * manager, which is looked up once in the constructor. If the factory offers no X509 trust
 * manager, both checks throw CertificateException and no accepted issuers are reported.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager  {
    final TrustAllSocketFactory trustSocketFactory;
    final ConnectionManager connectionManager;
    private X509TrustManager defaultTrustManager;
    /**
     * Throws if the default algorithm is unavailable or the factory cannot be initialized.
     */
    TrustAllManager(TrustAllSocketFactory trustSoketFactory_,
    		ConnectionManager connectMgr_) throws NoSuchAlgorithmException, KeyStoreException
    {
        trustSocketFactory = trustSoketFactory_;
        connectionManager = connectMgr_;
        // certificates are checked against the system's trusted authorities
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // The first X509TrustManager returned is used, and any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                defaultTrustManager = (X509TrustManager) manager;
                break;
            }
        }
    }
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException	{
        // Without a delegate, every chain is rejected rather than accepted.
        if (defaultTrustManager == null)
            throw new CertificateException("No default trust manager");
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException	{
        if (defaultTrustManager == null)
            throw new CertificateException("No default trust manager");
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() 	{
        // Returns an empty array rather than null when no delegate was found.
        return defaultTrustManager == null ? new X509Certificate[0] : defaultTrustManager.getAcceptedIssuers();
    }
}
