/*
 * Apache SSLSocketFactory whose sockets come from a private TLS context that checks certificates
 * through a TrustAllManager. The inherited hostname verifier is applied to sockets layered over an
 * existing connection.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
	/**
	 * Initialized after super returns and before the constructor body runs, so it is ready for the
	 * init call below.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
    final ConnectionManager connectionManager;
    public TrustAllSocketFactory(ConnectionManager mgr, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);
        connectionManager = mgr;
        TrustAllManager tm = new TrustAllManager(this, mgr);
        // Passes no key managers and no random source, so only the trust manager is set.
        sslContext.init(null, new TrustManager[] {tm}, null);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Checks the host name against the peer certificate and throws on a mismatch before the
        // socket is returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
