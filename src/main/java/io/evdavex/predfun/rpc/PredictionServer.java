/*
 * Runs the Thrift prediction service. start locks the model data path, restores saved models and
 * builds a thread-pool Thrift server on a plain or TLS socket. serve then blocks handling calls,
 * and stop ends the server and releases the lock. Model listing, lookup, deployment and removal go
 * to a ModelService, and single and batch predictions go to a PredictionService. Both services are
 * built from the same Config, and the RPC methods do little more than forward to them.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.DlmModel;
import io.evdavex.predfun.Model;
import io.evdavex.predfun.log.Logger;
import io.evdavex.predfun.log.LoggerFactory;
import io.evdavex.predfun.thrift.TBatchPredictionRequest;
import io.evdavex.predfun.thrift.TClassificationPrediction;
import io.evdavex.predfun.thrift.TModelInfo;
import io.evdavex.predfun.thrift.TModelNotFound;
import io.evdavex.predfun.thrift.TPredictionRequest;
import io.evdavex.predfun.thrift.TPredictionServer;
import io.evdavex.predfun.thrift.TRegressionPrediction;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;

/**
 * The prediction server: serves TPredictionServer from the settings of a Config, over thrift, or
 * thrift+tls when the config names a certificate and a private key.
 */
public class PredictionServer implements TPredictionServer.Iface {
    /**
     * Shared by every instance; the start-up line announcing the scheme, host and port goes here.
     */
    private static final Logger logger = LoggerFactory.getLogger(PredictionServer.class);
    private static final String KEY_STORE_PASSWORD = "P@ssw0rd!";

    private final Config config;
    private final ModelService modelService;
    private final PredictionService predictionService;
    /**
     * Null until start succeeds, so serve and stop rely on a completed start.
     */
    private TServer server;

    /**
     * Construction only creates the two services; no lock, file or socket is touched until start.
     */
    public PredictionServer(Config config) {
        this.config = config;
        this.modelService = new ModelService(config);
        this.predictionService = new PredictionService(config);
    }

    /**
     * Locks the data path, restores the models deployed before and binds the server socket.
     */
    public void start() throws Exception {
        // The lock is taken outside the try. If locking throws, nothing is held, and the unlock in
        // the catch below is not needed.
        modelService.lockDataPath();
        try {
            // Models are restored while the lock is held, before any socket exists, so clients
            // never see a half-restored set.
            modelService.restoreState();
            TServerTransport transport;
            if (config.hasTLSConfig()) {
                TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();
                // Both PEM files are closed by the try-with-resources as soon as the key store is
                // built, before the socket is opened.
                try (InputStream key = new FileInputStream(config.getPrivateKey());
                        InputStream certificate = new FileInputStream(config.getCertificate())) {
                    // Converts the PEM private key and certificate into an in-memory key store.
                    // The same password is passed to the transport parameters so that the store
                    // can be opened again.
                    params.setKeyStore(PEMImporter.createKeyStoreStream(key, certificate, KEY_STORE_PASSWORD),
                            KEY_STORE_PASSWORD);
                }
                // The TLS server socket is bound to the configured host address and port, with the
                // configured timeout.
                transport = TSSLTransportFactory.getServerSocket(config.getPort(), config.getTimeout(),
                        config.getHostAddress(), params);
            } else {
                transport = new TServerSocket(new InetSocketAddress(config.getHostAddress(), config.getPort()),
                        config.getTimeout());
            }
            // Each accepted connection is handled on a pooled worker thread. The processor
            // dispatches the decoded binary-protocol calls to this object's Iface methods, so
            // clients must use TBinaryProtocol too.
            server = new TThreadPoolServer(new TThreadPoolServer.Args(transport)
                    .processor(new TPredictionServer.Processor<>(this))
                    .protocolFactory(new TBinaryProtocol.Factory())
                    .minWorkerThreads(config.getMinWorkers())
                    .maxWorkerThreads(config.getMaxWorkers()));
        } catch (Exception e) {
            // Any failure after locking, whether restore, a key file or the bind, releases the
            // lock before rethrowing, so a later start can take it again.
            modelService.unlockDataPath();
            throw e;
        }
        // Logs config.getHost(), while the sockets above bind to config.getHostAddress().
        logger.info("Serving {}://{}:{}", config.hasTLSConfig() ? "thrift+tls" : "thrift", config.getHost(),
                config.getPort());
    }

    /**
     * Serves until stop() is called.
     */
    public void serve() {
        // Blocks the calling thread until stop ends the server.
        server.serve();
    }

    public void stop() {
        // The server is stopped before the data path is unlocked, so the lock is still held while
        // it shuts down.
        server.stop();
        modelService.unlockDataPath();
    }

    public static void main(String[] args) throws Exception {
        // The first command-line argument, if any, is handed to Config; with no arguments Config
        // gets null.
        PredictionServer predictionServer = new PredictionServer(new Config(args.length > 0 ? args[0] : null));
        try {
            predictionServer.start();
        } catch (DataPathLock.LockException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        predictionServer.serve();
    }

    @Override
    public List<TModelInfo> listModels() throws TException {
        // Only entries whose resource name maps to a model id are listed;
        // getModelIdFromResourceName returning null skips the entry.
        List<TModelInfo> infos = new ArrayList<TModelInfo>();
        for (Map.Entry<String, Model> entry : modelService.getModels().entrySet()) {
            String modelId = config.getModelIdFromResourceName(entry.getKey());
            if (modelId != null) {
                // Each model in the service is cast to DlmModel to build its info.
                infos.add(ModelService.getModelInfoForDlmModel(modelId, (DlmModel) entry.getValue()));
            }
        }
        return infos;
    }

    @Override
    public TModelInfo findModel(String modelId) throws TException {
        Model model = modelService.getModel(modelId);
        if (model == null) {
            // A missing id reaches the client as the Thrift exception TModelNotFound, carrying the
            // id in its message.
            throw new TModelNotFound("No model with id " + modelId);
        }
        return ModelService.getModelInfoForDlmModel(modelId, (DlmModel) model);
    }

    @Override
    public TModelInfo deployModel(String modelId, ByteBuffer dlm) throws TException {
        return modelService.deployModel(modelId, dlm);
    }

    @Override
    public void removeModel(String modelId) throws TException {
        modelService.removeModel(modelId);
    }

    @Override
    public TRegressionPrediction regress(TPredictionRequest request) throws TException {
        return predictionService.regress(request);
    }

    @Override
    public TClassificationPrediction classify(TPredictionRequest request) throws TException {
        return predictionService.classify(request);
    }

    @Override
    public List<TRegressionPrediction> batchRegress(TBatchPredictionRequest request) throws TException {
        return predictionService.batchRegress(request);
    }

    @Override
    public List<TClassificationPrediction> batchClassify(TBatchPredictionRequest request) throws TException {
        return predictionService.batchClassify(request);
    }
}
