package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.Client;
import io.evdavex.predfun.rpc.IllegalURIScheme;
import io.evdavex.predfun.rpc.TransportException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.security.cert.CertificateException;

import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/**
 * Sub command base to be derived by end Rpc commands.
 */
abstract class BaseRpcCommand extends BaseSubCommand {
    /**
     * Positional index 0 is shared by every RPC subcommand, so subclasses number their own
     * parameters from 1.
     */
    @Parameters(index = "0", description = "Prediction server URI to connect.")
    URI uri;

    @Option(names = "--public-key", description = "Path to public key file for connecting to prediction server with.")
    File publicKeyPath;

    /**
     * Create and returns a new rpc client from {@link #uri} and {@link #publicKeyPath}.
     *
     * @return {@link Client}.
     * @throws TransportException       on transport error.
     * @throws CertificateException     on invalid certificate for TLS.
     * @throws IllegalURIScheme         on invalid URI scheme.
     * @throws FileNotFoundException    if public key file is not found.
     */
    Client createClient() throws TransportException, CertificateException, IllegalURIScheme, FileNotFoundException {
        // The key file stream is opened here and handed to the Client; it is never closed in this
        // method, so any ownership lies with the Client. Without a key path, the single-argument
        // constructor is used.
        if (publicKeyPath != null) {
            return new Client(uri, new FileInputStream(publicKeyPath));
        } else {
            return new Client(uri);
        }
    }
}
