/*
 * Builds a TLS socket factory whose context checks peers through a custom trust manager backed by
 * the configured key store and certificates.
 */
package unnamed;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory {

  public static final SSLSocketFactory createSocketFactory(SslConfig sslConfig) throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext sslContext = SSLContext.getInstance("TLS");
    TrustedCertificateStore cStore = new TrustedCertificateStore(sslConfig.getKeyStore(), sslConfig.getCertificates());
    // Passing null for the key managers and the random source lets the context fall back to the
    // platform defaults.
    sslContext.init(null, new TrustManager[] { new TrustManagerImpl(cStore, sslConfig) }, null);

    return sslContext.getSocketFactory();
  }
}
