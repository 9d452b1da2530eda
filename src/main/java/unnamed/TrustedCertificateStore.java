/*
 * Loads a password-protected BKS keystore of CA certificates from a stream and indexes the
 * certificates by subject name in a HashMap. The constructor must load the keystore before
 * building the map, and the map is built only there. findIssuer uses the map to find a
 * certificate's issuer and check its signature, and matchesStoredCertificate uses it to compare
 * public keys by subject. Load and enumeration failures surface as AssertionError rather than
 * checked exceptions.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * A store of trusted CA certificates.
 */
public class TrustedCertificateStore {

    /**
     * Keyed by subject principal. When two entries share a subject, the one enumerated last wins.
     */
    public final HashMap<Principal, X509Certificate> certificatesByPrincipal;
    public final KeyStore keyStore;

    public TrustedCertificateStore(final InputStream inputStream,
                                   final String keyStorePassword) {
        // Loads a KeyStore containing Trusted Certificate Authorites (CA)
        keyStore = loadKeyStore(inputStream, keyStorePassword);

        // Generates a HashMap of trusted CAs indexed by their respective Principals
        certificatesByPrincipal = buildPrincipalMap(keyStore);
    }

    /**
     * Looks up the stored certificate whose subject equals cert's issuer. It is returned only if
     * its subject differs from cert's own and its public key verifies cert's signature; otherwise
     * the result is null. A self-signed cert therefore gets null, because its issuer match has the
     * same subject as the cert.
     */
    public X509Certificate findIssuer(final X509Certificate cert) {
        final X509Certificate potentialIssuer = certificatesByPrincipal.get(cert.getIssuerX500Principal());
        if (potentialIssuer == null) {
            return null;
        }
        if (!potentialIssuer.getSubjectX500Principal().equals(cert.getSubjectX500Principal())) {
            try {
                cert.verify(potentialIssuer.getPublicKey());
                return potentialIssuer;
            } catch (final GeneralSecurityException e) {
                // Failed verification
            }
        }
        return null;
    }

    public final KeyStore loadKeyStore(final InputStream inputStream,
                                       final String keyStorePassword) {
        KeyStore trustedKeyStore = null;
        try {
            // Loads Bouncy Castle KeyStores used on Android
            trustedKeyStore = KeyStore.getInstance("BKS");

            // Creates a BufferedInputStream
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // Closing the buffered wrapper in finally also closes the caller's stream, even when
            // load throws. A null password fails with NullPointerException, which is not wrapped.
            try {
                // Loads the KeyStore file with its password
                trustedKeyStore.load(bufferedInputStream, keyStorePassword.toCharArray());
            } finally {
                bufferedInputStream.close();
            }
        } catch (final KeyStoreException e) {
            // Each checked failure, such as a wrong password or a runtime without the BKS type, is
            // wrapped in AssertionError.
            throw new AssertionError(e);
        } catch (final NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (final CertificateException e) {
            throw new AssertionError(e);
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
        return trustedKeyStore;
    }

    public final HashMap<Principal, X509Certificate> buildPrincipalMap(final KeyStore keyStore) {
        try {
            final HashMap<Principal, X509Certificate> princialMap = new HashMap<Principal, X509Certificate>();
            final Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                final String alias = aliases.nextElement();
                final X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                // Aliases for which the keystore returns no certificate are skipped.
                if (cert != null) {
                    final Principal principal = cert.getSubjectX500Principal();
                    princialMap.put(principal, cert);
                }
            }
            return princialMap;
        } catch (final KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns true if a certificate with the same public key is known.
     */
    public boolean matchesStoredCertificate(final X509Certificate cert) {
        final X509Certificate storedCert = certificatesByPrincipal.get(cert.getSubjectX500Principal());
        // Only the public key is compared, so other certificate fields may differ and still match.
        return (storedCert != null) && (storedCert.getPublicKey().equals(cert.getPublicKey()));
    }
}
