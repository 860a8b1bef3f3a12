/*
 * Starts a PredictionServer on a free local port with a temporary data directory before each test,
 * and stops it afterwards. The test checks that a Client is open once created, reports closed
 * after setTimeout, and is open again after its next listModels call.
 */
package io.evdavex.predfun.rpc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Client.setTimeout closes the connection; the next call reconnects. */
public class ClientReconnectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PredictionServer server;
    private Thread serving;
    private int port;

    @Before
    public void startServer() throws Exception {
        // Binding port 0 lets the OS choose a free port, which is released at the end of the try
        // so the server can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File properties = tmp.newFile("server.properties");
        // Backslashes become forward slashes so that a Windows path survives being read back as a
        // properties value, where backslash is an escape character.
        Files.write(properties.toPath(), ("net.host=127.0.0.1\nnet.port=" + port + "\ndata.path="
                + tmp.newFolder("data").getPath().replace("\\", "/") + "\n").getBytes("UTF-8"));
        server = new PredictionServer(new Config(properties.getPath()));
        server.start();
        // serve runs on its own thread so the test can go on to make client calls.
        serving = new Thread(server::serve);
        serving.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Waits at most ten seconds for the serving thread to end after stop.
        serving.join(10000);
    }

    @Test
    public void setTimeoutClosesAndTheNextCallReconnects() throws Exception {
        try (Client client = new Client("thrift://127.0.0.1:" + port)) {
            assertTrue(client.isOpen());
            assertTrue(client.listModels().isEmpty());
            // setTimeout returns the same client, which allows chaining.
            assertSame(client, client.setTimeout(5000));
            assertFalse(client.isOpen());
            assertTrue(client.listModels().isEmpty());
            assertTrue(client.isOpen());
        }
    }
}
