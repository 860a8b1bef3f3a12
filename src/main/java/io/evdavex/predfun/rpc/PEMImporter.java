package io.evdavex.predfun.rpc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/*
 * A class to convert PEM formatted certificate and private key files to a Java KeyStore.
 */

class PEMImporter {

  private static final String DEFAULT_KEY_NAME = "key";

  /**
   * Creates a KeyStore object from PEM data.
   * 
   * @param privateKeyPem
   *        A pem formatted key or null to import only certificates.
   * @param certificatePem
   *        One or more pem formatted certificates.
   * @param password
   *        keystore password.
   * @return KeyStore a new KeyStore object
   * @throws CertificateException
   * @throws IOException
   * @throws InvalidKeySpecException
   */
  public static KeyStore createKeyStore(InputStream privateKeyPem, InputStream certificatePem, String password) throws CertificateException, IOException,
      InvalidKeySpecException {
    KeyStore keystore;
    try {
      keystore = KeyStore.getInstance("JKS");
      // Loading with a null stream initialises an empty keystore; setKeyEntry and
      // setCertificateEntry throw KeyStoreException on a keystore that was never loaded.
      keystore.load(null);
    } catch (KeyStoreException e) {
      throw new CertificateException("Could not create KeyStore", e);
    } catch (NoSuchAlgorithmException e) {
      throw new CertificateException("Could not create KeyStore", e);
    }

    // Certificates are parsed before the key, so a malformed certificate input fails the call even
    // when a valid key is supplied.
    X509Certificate[] certificates = createCertificates(certificatePem);
    if (privateKeyPem != null) {
      PrivateKey key = createPrivateKey(privateKeyPem);

      try {
        // The whole chain goes under the single alias "key", in file order, so the first
        // certificate must be the one matching the private key. The password protects this entry
        // and is also the one createKeyStoreStream uses for the store.
        keystore.setKeyEntry(DEFAULT_KEY_NAME, key, password.toCharArray(), certificates);
      } catch (KeyStoreException e) {
        throw new CertificateException("Could modify KeyStore", e);
      }
    } else {
      // Without a key, each certificate becomes a trusted entry named key_0, key_1, and so on, in
      // file order.
      int index = 0;
      for (X509Certificate certificate : certificates) {
        String alias = DEFAULT_KEY_NAME + "_" + index;
        try {
          keystore.setCertificateEntry(alias, certificate);
          index++;
        } catch (KeyStoreException e) {
          throw new CertificateException("Could modify KeyStore", e);
        }
      }
    }

    return keystore;
  }

  /**
   * Creates a KeyStore from PEM data and returns a stream to it's binary representation.
   * 
   * @param privateKeyPem
   *        A pem formatted key or null to import only certificates.
   * @param certificatePem
   *        One or more pem formatted certificates.
   * @param password
   *        keystore password.
   * @return a stream to the binary representation of the keystore.
   * @throws CertificateException
   * @throws IOException
   * @throws InvalidKeySpecException
   */
  public static InputStream createKeyStoreStream(InputStream privateKeyPem, InputStream certificatePem, String password) throws CertificateException, IOException,
      InvalidKeySpecException {
    KeyStore keyStore = createKeyStore(privateKeyPem, certificatePem, password);

    return createKeyStoreStream(keyStore, password);
  }

  /**
   * Creates a Java KeyStore stream from the provided keyStore object.
   * 
   * @param keyStore
   *        a keyStore object.
   * @param password
   *        keystore password.
   * @return a stream to the binary representation of the keystore.
   * @throws CertificateException
   * @throws IOException
   */
  public static InputStream createKeyStoreStream(KeyStore keyStore, String password) throws CertificateException, IOException {
    ByteArrayOutputStream keyStoreOut = new ByteArrayOutputStream();

    try {
      keyStore.store(keyStoreOut, password.toCharArray());
    } catch (KeyStoreException e) {
      throw new CertificateException("Could store KeyStore", e);
    } catch (NoSuchAlgorithmException e) {
      throw new CertificateException("Could store KeyStore", e);
    }

    // The store is held fully in memory, and the returned stream reads a copy of those bytes.
    keyStoreOut.flush();
    return new ByteArrayInputStream(keyStoreOut.toByteArray());
  }

  /**
   * Creates a PrivateKey object from provided PEM data.
   * 
   * @param privateKeyPem
   * @return a java.security.PrivateKey object.
   * @throws IOException
   * @throws InvalidKeySpecException
   */
  private static PrivateKey createPrivateKey(InputStream privateKeyPem) throws IOException, InvalidKeySpecException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(privateKeyPem));

    String line = reader.readLine();
    // The marker must be on the very first line, so leading blank lines or text before it are
    // rejected.
    if (line == null || !line.contains("BEGIN PRIVATE KEY")) {
      reader.close();
      throw new IllegalArgumentException("No PRIVATE KEY found");
    }
    StringBuffer buffer = new StringBuffer();
    // Resetting to an empty string keeps the BEGIN line out of the buffer while still entering the
    // loop. Reading stops at the END marker or end of input, and anything after END is ignored.
    line = "";
    while (line != null && !line.contains("END PRIVATE KEY")) {
      buffer.append(line);
      line = reader.readLine();
    }
    reader.close();
    String base64Text = buffer.toString();
    // The joined body is Base64 for DER PKCS#8, the unencrypted form that the "BEGIN PRIVATE KEY"
    // header denotes.
    byte[] bytes = Base64.decodeBase64(base64Text);
    return generatePrivateKeyFromDER(bytes);
  }

  /**
   * Creates a list Certificate objects from the provided PEM encoded data.
   * 
   * @param certificatePem
   * @return A list of Certificate objects.
   * @throws IOException
   * @throws CertificateException
   */
  private static X509Certificate[] createCertificates(InputStream certificatePem) throws IOException, CertificateException {

    List<X509Certificate> result = new ArrayList<X509Certificate>();
    BufferedReader reader = new BufferedReader(new InputStreamReader(certificatePem));

    String line = reader.readLine();
    // Only the first line is checked for a marker; later certificates are found inside the loop.
    if (line == null || !line.contains("BEGIN CERTIFICATE")) {
      reader.close();
      throw new IllegalArgumentException("No CERTIFICATE found");
    }
    StringBuffer buffer = new StringBuffer();

    // Several certificates may be concatenated. Each END line decodes the collected body and
    // starts a new buffer. Other header lines starting with "----" are skipped so that only Base64
    // text is collected.
    while (line != null) {
      if (line.contains("END CERTIFICATE")) {
        String base64Text = buffer.toString();
        byte[] bytes = Base64.decodeBase64(base64Text);
        X509Certificate cert = generateCertificateFromDER(bytes);
        result.add(cert);
        buffer = new StringBuffer();
      } else {
        if (!line.startsWith("----")) {
          buffer.append(line);
        }
      }
      line = reader.readLine();
    }
    reader.close();
    // If no END line follows the BEGIN line, no certificate is decoded and the array is empty.
    return result.toArray(new X509Certificate[result.size()]);
  }

  /**
   * Generates a RSAPrivateKey object from provided DER encoded key bytes.
   * 
   * @param keyBytes
   * @return
   * @throws InvalidKeySpecException
   */
  private static RSAPrivateKey generatePrivateKeyFromDER(byte[] keyBytes) throws InvalidKeySpecException {
    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
    KeyFactory factory;
    try {
      factory = KeyFactory.getInstance("RSA");
      // Only RSA keys are accepted; a PKCS#8 key of another algorithm fails in generatePrivate
      // with InvalidKeySpecException.
      return (RSAPrivateKey) factory.generatePrivate(spec);
    } catch (NoSuchAlgorithmException e) {
      throw new InvalidKeySpecException("Could not create private key", e);
    }
  }

  /**
   * Generates a Certificate object from provided DER encoded certificate bytes.
   * 
   * @param certBytes
   * @return A certificate object.
   * @throws CertificateException
   */
  private static X509Certificate generateCertificateFromDER(byte[] certBytes) throws CertificateException {
    CertificateFactory factory = CertificateFactory.getInstance("X.509");
    return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));
  }

}
