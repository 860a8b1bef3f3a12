/*
 * Thrift implementation of the prediction service interface that owns one binary-protocol
 * connection, plain or TLS depending on the URI scheme. Constructors validate the scheme,
 * optionally turn a PEM certificate into an in-memory trust store, and connect at once. Each
 * service method first calls maybeReconnect, which rebuilds the client from the kept URI, trust
 * store and timeout when the transport is closed. setTimeout and close rely on this by simply
 * closing the transport.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.log.Logger;
import io.evdavex.predfun.log.LoggerFactory;
import io.evdavex.predfun.thrift.TBatchPredictionRequest;
import io.evdavex.predfun.thrift.TClassificationPrediction;
import io.evdavex.predfun.thrift.TDuplicateModelId;
import io.evdavex.predfun.thrift.TInvalidModelData;
import io.evdavex.predfun.thrift.TMissingInput;
import io.evdavex.predfun.thrift.TModelInfo;
import io.evdavex.predfun.thrift.TModelNotFound;
import io.evdavex.predfun.thrift.TPredictionRequest;
import io.evdavex.predfun.thrift.TPredictionServer;
import io.evdavex.predfun.thrift.TRegressionPrediction;
import io.evdavex.predfun.thrift.TWrongModelType;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ClientImpl implements TPredictionServer.Iface, Closeable {
	private static final Logger logger = LoggerFactory.getLogger(ClientImpl.class);
	/**
	 * Replaced whenever maybeReconnect finds the transport closed.
	 */
	private TPredictionServer.Client client;
	/**
	 * Null for connections without a custom certificate; when set, every reconnect builds TLS
	 * parameters from it.
	 */
	private KeyStore trustStore;
	/**
	 * Kept so reconnects reach the same host, port and scheme.
	 */
	private URI uri;
	/**
	 * 60 seconds, in milliseconds (60000), given to every transport the client builds.
	 */
	private int timeout = (int) TimeUnit.SECONDS.toMillis(60);
	/**
	 * One fixed password both creates the trust store and opens its serialized stream, so the two
	 * uses must share the same value.
	 */
	private static final String DEFAULT_PASSWORD = "P@ssw0rd!";
	private static final List<String> VALID_SCHEMES = Arrays.asList("thrift", "thrift+tls");

	public ClientImpl(String url) throws URISyntaxException, TTransportException, IllegalURIScheme {
		this.uri = validateURI(new URI(url));
		this.trustStore = null;
		// createClient opens the transport here, so an unreachable server fails the constructor
		// with TTransportException.
		this.client = createClient(this.uri);
	}

	public ClientImpl(URI uri) throws TTransportException, IllegalURIScheme {
		this.uri = validateURI(uri);
		this.trustStore = null;
		this.client = createClient(this.uri);
	}

	public ClientImpl(URI uri, InputStream certificate) throws TTransportException, CertificateException, IllegalURIScheme {
		this.uri = validateURI(uri);
		this.trustStore = createTrustStore(certificate, DEFAULT_PASSWORD);
		this.client = createClient(this.uri, trustStoreAsStream(this.trustStore, DEFAULT_PASSWORD), DEFAULT_PASSWORD);
	}

	public ClientImpl(URI uri, File certificate) throws TTransportException, CertificateException, IllegalURIScheme {
		this.uri = validateURI(uri);
		try {
			// A missing file surfaces as CertificateException, the same type used for unreadable
			// certificate data.
			this.trustStore = createTrustStore(new FileInputStream(certificate), DEFAULT_PASSWORD);
		} catch (FileNotFoundException e) {
			throw new CertificateException("Coud not open certificate", e);
		}
		this.client = createClient(this.uri, trustStoreAsStream(this.trustStore, DEFAULT_PASSWORD), DEFAULT_PASSWORD);
	}

	/**
	 * The timeout is read only in createTransport, so closing here forces the next call to
	 * reconnect with the new value.
	 */
	public ClientImpl setTimeout(int timeout) {
		this.timeout = timeout;
		try {
			close();
		} catch (IOException e) {
			// OK. Will be reconnected when needed
		}
		return this;
	}

	public boolean isOpen() {
		return client.getInputProtocol().getTransport().isOpen();
	}

	/**
	 * Leaves the client object in place; maybeReconnect later sees the closed transport and builds
	 * a new one.
	 */
	@Override
	public void close() throws IOException {
		TTransport inputTransport = this.client.getInputProtocol().getTransport();
		TTransport outputTransport = this.client.getInputProtocol().getTransport();

		if (inputTransport == outputTransport) { // Only close once if transport
													// is same for input and
													// output
			inputTransport.close();
		} else {
			try {
				inputTransport.close();
			} finally {
				outputTransport.close();
			}
		}
	}

	/**
	 * Every service method starts with maybeReconnect, so a connection closed by close or
	 * setTimeout is rebuilt before the request is sent.
	 */
	public List<TModelInfo> listModels() throws TException {
		maybeReconnect();
		return client.listModels();
	}

	public TModelInfo findModel(String modelId) throws TModelNotFound, TException {
		maybeReconnect();
		return client.findModel(modelId);
	}

	public TModelInfo deployModel(String modelId, ByteBuffer dlm) throws TDuplicateModelId, TInvalidModelData, TException {
		maybeReconnect();
		return client.deployModel(modelId, dlm);
	}

	public void removeModel(String modelId) throws TModelNotFound, TException {
		maybeReconnect();
		client.removeModel(modelId);
	}

	public TRegressionPrediction regress(TPredictionRequest request)
			throws TModelNotFound, TMissingInput, TWrongModelType, TException {
		maybeReconnect();
		return client.regress(request);
	}

	public TClassificationPrediction classify(TPredictionRequest request)
			throws TModelNotFound, TMissingInput, TWrongModelType, TException {
		maybeReconnect();
		return client.classify(request);
	}

	public List<TRegressionPrediction> batchRegress(TBatchPredictionRequest request)
			throws TModelNotFound, TMissingInput, TWrongModelType, TException {
		maybeReconnect();
		return client.batchRegress(request);
	}

	public List<TClassificationPrediction> batchClassify(TBatchPredictionRequest request)
			throws TModelNotFound, TMissingInput, TWrongModelType, TException {
		maybeReconnect();
		return client.batchClassify(request);
	}

	/**
	 * Does nothing while the transport is open. Otherwise it takes the certificate path when a
	 * trust store exists, so a TLS client with a custom certificate keeps using it after
	 * reconnecting.
	 */
	private void maybeReconnect() throws TTransportException {
		if (!isOpen()) {
			if (trustStore != null) {
				try {
					// A fresh stream is serialized from the kept KeyStore for each connection
					// rather than reusing one already read.
					client = createClient(uri, trustStoreAsStream(trustStore, DEFAULT_PASSWORD), DEFAULT_PASSWORD);
				} catch (CertificateException e) {
					throw new TTransportException("Certificate became invalid", e);
				}
			} else {
				client = createClient(uri);
			}
		}
	}

	private TPredictionServer.Client createClient(URI uri) throws TTransportException {
		return createClient(uri, null, null);
	}

	/**
	 * A null trustStore and password mean no custom certificate; createTransport then uses default
	 * TLS trust or a plain socket.
	 */
	private TPredictionServer.Client createClient(URI uri, InputStream trustStore, String trustStorePassword)
			throws TTransportException {
		logger.debug("createClient() " + uri);
		TTransport transport = createTransport(uri, trustStore, trustStorePassword);
		TProtocol protocol = new TBinaryProtocol(transport);
		TPredictionServer.Client connectedClient = new TPredictionServer.Client(protocol);
		logger.info("Connected to uri {}", uri);
		return connectedClient;
	}

	private InputStream trustStoreAsStream(KeyStore trustStore, String password) throws CertificateException {
		try {
			return PEMImporter.createKeyStoreStream(trustStore, password);
		} catch (IOException e) {
			throw new CertificateException("Could not create TrustStore", e);
		}
	}

	private KeyStore createTrustStore(InputStream certificate, String password) throws CertificateException {
		try {
			return PEMImporter.createKeyStore(null, certificate, password);
		} catch (IOException e) {
			throw new CertificateException("Could not read certificate", e);
		} catch (InvalidKeySpecException e) {
			throw new CertificateException("Could not read certificate", e);
		}
	}

	private URI validateURI(URI uri) throws IllegalURIScheme {
		String scheme = uri.getScheme();
		if ((scheme != null) && VALID_SCHEMES.contains(scheme.toLowerCase())) {
			return uri;
		} else {
			throw new IllegalURIScheme("Invalid URL scheme '" + uri + "'");
		}
	}

	private TTransport createTransport(URI uri, InputStream trustStore, String trustStorePassword)
			throws TTransportException {
		String host = uri.getHost();
		// URI.getPort gives -1 when the URI names no port.
		int port = uri.getPort();
		// Any scheme containing tls counts as secure; after validation, that is only thrift+tls.
		boolean secure = uri.getScheme().toLowerCase().contains("tls");

		// A certificate with a plain thrift URI is ignored apart from this warning, since the
		// plain branch below never reads it.
		if (!secure && (trustStore != null)) {
			logger.warn("Certificate used with insecure client");
		}

		// With a certificate, the loaded trust store and its password go in as TLS parameters;
		// without one, the factory's default overload is used.
		if (secure && (trustStore != null)) {
			TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();
			params.setTrustStore(trustStore, trustStorePassword);
			return TSSLTransportFactory.getClientSocket(host, port, timeout, params);
		} else if (secure) {
			return TSSLTransportFactory.getClientSocket(host, port, timeout);
		} else {
			// The plain socket is opened here, since a new TSocket is not yet connected.
			TTransport transport = new TSocket(host, port, timeout);
			transport.open();
			return transport;
		}
	}

}
