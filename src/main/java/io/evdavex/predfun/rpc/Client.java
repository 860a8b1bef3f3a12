/*
 * Public client for a prediction server that lists, finds, deploys and removes models and runs
 * single or batch regression and classification. Each call forwards to a ClientImpl, which holds
 * the Thrift connection, wraps replies in ModelInfo or prediction objects, and converts the Thrift
 * exceptions raised into this package's exception types. Catch blocks list the specific Thrift
 * exceptions before TException, which Thrift-generated exceptions extend; Java rejects a subclass
 * catch placed after its superclass's, and any remaining TException becomes GenericRpcException.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TClassificationPrediction;
import io.evdavex.predfun.thrift.TDuplicateModelId;
import io.evdavex.predfun.thrift.TInvalidModelData;
import io.evdavex.predfun.thrift.TMissingInput;
import io.evdavex.predfun.thrift.TModelInfo;
import io.evdavex.predfun.thrift.TModelNotFound;
import io.evdavex.predfun.thrift.TRegressionPrediction;
import io.evdavex.predfun.thrift.TWrongModelType;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public class Client implements Closeable {
	/**
	 * Holds the connection and reconnect state; every method delegates to it.
	 */
	private ClientImpl clientImpl;

	/**
	 * Parses the text as a URI; a malformed one throws URISyntaxException unchanged, and a failed
	 * connection becomes TransportException.
	 */
	public Client(String url) throws URISyntaxException, TransportException, IllegalURIScheme {
		try {
			this.clientImpl = new ClientImpl(url);
		} catch (TTransportException e) {
			throw new TransportException(e);
		} catch (IllegalURIScheme e) {
			// Rethrown as a new IllegalURIScheme carrying only the message.
			throw new IllegalURIScheme(e.getMessage());
		}
	}

	public Client(URI uri) throws TransportException, IllegalURIScheme {
		try {
			this.clientImpl = new ClientImpl(uri);
		} catch (TTransportException e) {
			throw new TransportException(e);
		} catch (IllegalURIScheme e) {
			throw new IllegalURIScheme(e.getMessage());
		}
	}

	/**
	 * Trusts the certificate read from the stream for TLS connections; unreadable certificate data
	 * surfaces as CertificateException.
	 */
	public Client(URI uri, InputStream certificate) throws TransportException, CertificateException, IllegalURIScheme {
		try {
			this.clientImpl = new ClientImpl(uri, certificate);
		} catch (TTransportException e) {
			throw new TransportException(e);
		} catch (IllegalURIScheme e) {
			throw new IllegalURIScheme(e.getMessage());
		}
	}

	/**
	 * Same as the stream form; a missing file also surfaces as CertificateException.
	 */
	public Client(URI uri, File certificate) throws TransportException, CertificateException, IllegalURIScheme {
		try {
			this.clientImpl = new ClientImpl(uri, certificate);
		} catch (TTransportException e) {
			throw new TransportException(e);
		} catch (IllegalURIScheme e) {
			throw new IllegalURIScheme(e.getMessage());
		}
	}

	/**
	 * The new timeout closes the current connection, so it applies from the next call, which
	 * reconnects; returns this for chaining.
	 */
	public Client setTimeout(int timeout) {
		clientImpl.setTimeout(timeout);
		return this;
	}

	/**
	 * Reports whether the current transport is open; service calls reopen a closed one on their
	 * own.
	 */
	public boolean isOpen() {
		return clientImpl.isOpen();
	}

	@Override
	public void close() throws IOException {
		// After close, the next service call reconnects rather than failing, since ClientImpl
		// checks the transport first.
		clientImpl.close();
	}

	/**
	 * Converts each server entry into a ModelInfo in order; an empty server list gives an empty
	 * list.
	 */
	public List<ModelInfo> listModels() throws GenericRpcException {
		try {
            final List<TModelInfo> infos = clientImpl.listModels();
            List<ModelInfo> models = new ArrayList<ModelInfo>(); 
            for (TModelInfo info : infos) {
                models.add(new ModelInfo(info));
            }
            return models;
		} catch (TException e) {
			throw new GenericRpcException(e);
		}
	}

	public ModelInfo findModel(String modelId) throws ModelNotFound, GenericRpcException {
		try {
			return new ModelInfo(clientImpl.findModel(modelId));
		} catch (TModelNotFound e) {
			throw new ModelNotFound(e.getMessage());
		} catch (TException e) {
		    throw new GenericRpcException(e);
        }
	}

	/**
	 * Sends the model bytes under the id; an id already in use gives DuplicateModelId, and bytes
	 * the server rejects give InvalidModelData.
	 */
	public ModelInfo deployModel(String modelId, ByteBuffer dlm) throws DuplicateModelId, InvalidModelData, GenericRpcException {
		try {
			return new ModelInfo(clientImpl.deployModel(modelId, dlm));
		} catch (TDuplicateModelId e) {
			throw new DuplicateModelId(e.getMessage());
		} catch (TInvalidModelData e) {
            throw new InvalidModelData(e.getMessage());
        } catch (TException e) {
            throw new GenericRpcException(e);
        }
	}

	public void removeModel(String modelId) throws ModelNotFound, GenericRpcException {
		try {
			clientImpl.removeModel(modelId);
		} catch (TModelNotFound e) {
			throw new ModelNotFound(e.getMessage());
		} catch (TException e) {
            throw new GenericRpcException(e);
        }
	}

	/**
	 * Sends the Thrift request held inside the PredictionRequest; an unknown model, a wrong model
	 * type or absent inputs map to the matching exceptions.
	 */
	public RegressionPrediction regress(PredictionRequest request)
			throws ModelNotFound, WrongModelType, MissingInput, GenericRpcException {
		try {
			return new RegressionPrediction(clientImpl.regress(request.tRequest));
		} catch (TModelNotFound e) {
			throw new ModelNotFound(e.getMessage());
		} catch (TWrongModelType e) {
			throw new WrongModelType(e.getMessage());
		} catch (TMissingInput e) {
			throw new MissingInput(e.getMessage());
		} catch (TException e) {
            throw new GenericRpcException(e);
        }
	}

	public ClassificationPrediction classify(PredictionRequest request) throws ModelNotFound, WrongModelType, MissingInput, GenericRpcException {
		try {
			return new ClassificationPrediction(clientImpl.classify(request.tRequest));
		} catch (TModelNotFound e) {
			throw new ModelNotFound(e.getMessage());
		} catch (TWrongModelType e) {
			throw new WrongModelType(e.getMessage());
		} catch (TMissingInput e) {
			throw new MissingInput(e.getMessage());
		} catch (TException e) {
            throw new GenericRpcException(e);
        }
	}

	/**
	 * Returns one RegressionPrediction per server result, in the order the server returns them.
	 */
	public List<RegressionPrediction> batchRegress(BatchPredictionRequest request)
			throws ModelNotFound, WrongModelType, MissingInput, GenericRpcException {
		try {
			final List<TRegressionPrediction> result = clientImpl.batchRegress(request.tRequest);
			ArrayList<RegressionPrediction> predictions = new ArrayList<RegressionPrediction>(); 
            for (TRegressionPrediction prediction : result) {
                predictions.add(new RegressionPrediction(prediction));
            }
			return predictions;
		} catch (TModelNotFound e) {
		    throw new ModelNotFound(e.getMessage());
		} catch (TWrongModelType e) {
			throw new WrongModelType(e.getMessage());
		} catch (TMissingInput e) {
			throw new MissingInput(e.getMessage());
		} catch (TException e) {
            throw new GenericRpcException(e);
        }
	}

	/**
	 * Same mapping as batchRegress, but wraps each result as a ClassificationPrediction.
	 */
	public List<ClassificationPrediction> batchClassify(BatchPredictionRequest request)
			throws ModelNotFound, WrongModelType, MissingInput, GenericRpcException {
		try {
			final List<TClassificationPrediction> result = clientImpl.batchClassify(request.tRequest);
            ArrayList<ClassificationPrediction> predictions = new ArrayList<ClassificationPrediction>(); 
            for (TClassificationPrediction prediction : result) {
                predictions.add(new ClassificationPrediction(prediction));
            }
            return predictions;
		} catch (TModelNotFound e) {
			throw new ModelNotFound(e.getMessage());
		} catch (TWrongModelType e) {
			throw new WrongModelType(e.getMessage());
		} catch (TMissingInput e) {
			throw new MissingInput(e.getMessage());
		} catch (TException e) {
            throw new GenericRpcException(e);
        }
	}    
}
