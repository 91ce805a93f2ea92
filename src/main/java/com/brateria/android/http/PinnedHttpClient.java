/*
 * An HttpClient whose https connections accept a server only if the server's certificate chain
 * contains one certificate read from an app asset. createClientConnectionManager registers plain
 * http on port 80 and https on the configured port, backed by TrustSocketFactory. That factory's
 * TLS context uses AssetTrustManager, which loads the asset on every server check and compares it
 * with the presented chain. The constructors only store the asset name and port, which the
 * connection manager reads when it is created.
 */
package com.brateria.android.http;

import android.content.Context;
import android.content.res.AssetManager;

import com.obveren.core.base.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class PinnedHttpClient extends DefaultHttpClient {
    @Deprecated
    private Context context;
    /**
     * Asset path handed to AssetManager.open in checkServerTrusted; the file must hold one X.509
     * certificate that CertificateFactory can parse.
     */
    private String certAssetName;
    /**
     * Port for the https scheme, used when a URL gives none.
     */
    private int port = 443;            //default https port

    @Deprecated
    public PinnedHttpClient(Context context, String assetName) {
        this.context = context;
        this.certAssetName = assetName;
    }

    @Deprecated
    public PinnedHttpClient(Context context, String assetName, int port) {
        this.context = context;
        this.certAssetName = assetName;
        this.port = port;
    }

    public PinnedHttpClient(String assetName) {
        this.certAssetName = assetName;
    }

    public PinnedHttpClient(String assetName, int port) {
        this.certAssetName = assetName;
        this.port = port;
    }

    /* (non-Javadoc)
     * @see org.apache.http.impl.client.AbstractHttpClient#createClientConnectionManager()
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        ClientConnectionManager result = null;
        try {
            // The key store is empty after load(null, null); it only satisfies the
            // SSLSocketFactory constructor, while trust decisions come from AssetTrustManager.
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);
            TrustSocketFactory factory = new TrustSocketFactory(trustStore);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", factory, port));

            // SingleClientConnManager holds one connection at a time, which fits BaseHttpRequest's
            // use of one client per request.
            result = new SingleClientConnManager(getParams(), schemeRegistry);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * SSL socket factory whose context only trusts the certificate
     * bundled in the app's assets.
     */

    private class TrustSocketFactory extends SSLSocketFactory {

        /**
         * TLS context shared by both createSocket overrides; it is initialised with
         * AssetTrustManager alone and no key managers, so no client certificate is offered.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManager tm = new AssetTrustManager();
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Both socket-creating methods are overridden so that plain and layered (proxy-tunnelled)
         * sockets both come from sslContext rather than from the parent's default context.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

    }

    /**
     * This class allows you to have a self-signed certificate loaded into
     * the Android app and use it when validating the cert coming down on a
     * connection
     */
    private class AssetTrustManager implements X509TrustManager {

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        /**
         * Accepts the chain only if the asset certificate equals some chain[i] and each earlier
         * certificate is signed by the next one. For the chain [leaf, intermediate, root] with the
         * asset equal to intermediate, i is 1, leaf is verified with intermediate's key, and the
         * check passes without looking at root. An asset equal to the leaf passes with no
         * signature checks; an empty chain or no match throws.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            CertificateFactory cf;
            boolean certMatched = false;
            try {
                cf = CertificateFactory.getInstance("X.509");
                AssetManager am;
                am = AppContext.get().getAssets();

                // The asset is reopened on every handshake; if it can't be read, the IOException
                // is printed, certMatched stays false and the check still fails.
                InputStream caInput = am.open(certAssetName);
                Certificate ca = cf.generateCertificate(caInput);
                caInput.close();
                for (int i = 0; i < chain.length; i++) {
                    if (ca.equals(chain[i])) {
                        for (int j = 0; j < i; j++) {
                            chain[j].verify(chain[j + 1].getPublicKey());
                        }
                        certMatched = true;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GeneralSecurityException e) {
                // A failed signature check or certificate parse is rethrown as
                // CertificateException, which rejects the handshake.
                throw new CertificateException(e);
            }
            if (certMatched == false)
                throw new CertificateException();
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
