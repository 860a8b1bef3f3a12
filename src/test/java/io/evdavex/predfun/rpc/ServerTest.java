/*
 * Starts a PredictionServer in-process on a free port with its data directory under a temporary
 * folder. It drives the server through the Client API, the command-line client commands, a TLS
 * endpoint and a second server process. config writes the properties file and sets port, and start
 * must be given that config. The @After method stops the server and unloads every model cached in
 * ModelFactory, so that state does not carry over between tests. Deploy, list, find, regress,
 * classify and remove are checked both for their results and for the exception each bad call
 * raises.
 */
package io.evdavex.predfun.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.evdavex.predfun.Examples;
import io.evdavex.predfun.ModelFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PredictionServer server;
    private int port;

    /**
     * Each call picks a fresh free port and rewrites server.properties in the temporary root, so
     * port always refers to the last config built. Extra lines are appended as further properties.
     */
    private Config config(String... extra) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File properties = new File(tmp.getRoot(), "server.properties");
        try (FileWriter writer = new FileWriter(properties)) {
            writer.write("net.host=127.0.0.1\nnet.port=" + port + "\ndata.path=" + tmp.getRoot() + "/data\n");
            for (String line : extra) {
                writer.write(line + "\n");
            }
        }
        return new Config(properties.getPath());
    }

    private void start(Config config) throws Exception {
        server = new PredictionServer(config);
        server.start();
        // serve runs on a background thread that is never joined; the server is ended only by
        // stop() in the @After method.
        new Thread(server::serve).start();
    }

    @After
    public void stop() throws IOException {
        if (server != null) {
            server.stop();
        }
        // The keys are copied into a list before unloading, so the loop does not walk the live map
        // while models are unloaded.
        for (String name : new ArrayList<>(ModelFactory.getCachedModels().keySet())) {
            ModelFactory.unloadModel(name);
        }
    }

    /**
     * Builds the string row for the two inputs that both example models take.
     */
    private static Map<String, String> row(String x1, String x2) {
        Map<String, String> row = new HashMap<>();
        row.put("x1", x1);
        row.put("x2", x2);
        return row;
    }

    /**
     * replaced is passed on to Examples.dlm. In this test it comes as a file name followed by its
     * new content, such as metadata.yaml and a YAML string.
     */
    private ByteBuffer dlm(String name, String... replaced) throws IOException {
        return Utils.getByteBufferFromFile(Examples.dlm(name, tmp.getRoot(), replaced).getPath());
    }

    @Test
    public void servesTheClientCalls() throws Exception {
        start(config());
        try (Client client = new Client("thrift://127.0.0.1:" + port)) {
            // The regression model is deployed with metadata that names score and grade fields,
            // which the returned info reports.
            ModelInfo info = client.deployModel("reg", dlm("regression", "metadata.yaml",
                    "!io.evdavex.beans.Metadata {modelType: REGRESSION, inputFields: [x1, x2], targetField: y,"
                            + " scoreField: y_SCORE, gradeField: y_GRADE}"));
            assertEquals(ModelType.REGRESSION, info.getType());
            assertTrue(info.isScore() && info.isGrade());
            client.deployModel("cls", dlm("classification"));
            try {
                // Deploying again under an id already in use raises DuplicateModelId.
                client.deployModel("cls", dlm("classification"));
                fail();
            } catch (DuplicateModelId e) {
            }
            try {
                // A buffer holding CSV text instead of a model archive is refused with
                // InvalidModelData.
                client.deployModel("bad", ByteBuffer.wrap("x1,x2\n".getBytes(StandardCharsets.UTF_8)));
                fail();
            } catch (InvalidModelData e) {
            }
            // a model without metadata or of an unknown type is refused, and its id stays free
            for (String metadata : new String[] { "", "!io.evdavex.beans.Metadata {modelType: SURVIVAL}" }) {
                try {
                    client.deployModel("odd", dlm("regression", "metadata.yaml", metadata));
                    fail();
                } catch (InvalidModelData e) {
                }
            }
            // Deploying under odd succeeds after both refusals, so the id was not taken by them.
            // It is removed at once so that the listing below holds only cls and reg.
            client.deployModel("odd", dlm("regression"));
            client.removeModel("odd");

            List<String> ids = new ArrayList<>();
            for (ModelInfo i : client.listModels()) {
                ids.add(i.getId());
            }
            // The ids are sorted so the check does not depend on the order listModels returns.
            ids.sort(null);
            assertEquals(Arrays.asList("cls", "reg"), ids);
            ModelInfo cls = client.findModel("cls");
            // The classification model's classes are no and yes, and it reports no score field.
            assertEquals(Arrays.asList("no", "yes"), cls.getClasses());
            assertFalse(cls.isScore());
            try {
                client.findModel("nope");
                fail();
            } catch (ModelNotFound e) {
            }

            // y = 1 + 2*x1 + 3*x2, explained by the contributions 2*x1 and 3*x2
            RegressionPrediction regression = client.regress(new PredictionRequest("reg", row("1", "2"), true));
            // Row (1, 2) gives 1 + 2 + 6 = 9, and x2 contributes 3*2 = 6.
            assertEquals(9.0, regression.getPrediction(), 0.0);
            assertEquals(6.0, regression.getExplanation().get("x2"), 0.0);
            BatchInputs rows = new BatchInputs(Arrays.asList("x1", "x2"),
                    Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("-2", "0.5")));
            List<RegressionPrediction> regressions = client.batchRegress(new BatchPredictionRequest("reg", rows, true));
            // The second row (-2, 0.5) gives 1 - 4 + 1.5 = -1.5, and x1 contributes 2*-2 = -4.
            assertEquals(-1.5, regressions.get(1).getPrediction(), 0.0);
            assertEquals(-4.0, regressions.get(1).getExplanation().get("x1"), 0.0);
            BatchInputs same = new BatchInputs(Arrays.asList("x1", "x2"),
                    Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("1", "2")));
            // Two identical rows must give equal RegressionPrediction objects, so the set holds
            // one.
            assertEquals(1, new HashSet<>(client.batchRegress(new BatchPredictionRequest("reg", same, true))).size());

            // the class of the larger of sigmoid(-(x1 + x2)) and sigmoid(x1 + x2)
            ClassificationPrediction classification = client.classify(new PredictionRequest("cls", row("1", "1"), true));
            assertEquals("yes", classification.getPrediction());
            assertEquals(1.0, classification.getExplanation().get("x1"), 0.0);
            List<ClassificationPrediction> classes = client.batchClassify(new BatchPredictionRequest("cls", rows, true));
            assertEquals("yes", classes.get(0).getPrediction());
            // Row (-2, 0.5) sums to -1.5, so sigmoid(-(x1 + x2)) is the larger and no wins. x2's
            // contribution is 0.5, the same as its value.
            assertEquals("no", classes.get(1).getPrediction());
            assertEquals(0.5, classes.get(1).getExplanation().get("x2"), 0.0);

            try {
                // Calling regress on a classification model, or batchClassify on a regression
                // model, raises WrongModelType.
                client.regress(new PredictionRequest("cls", row("1", "1")));
                fail();
            } catch (WrongModelType e) {
            }
            try {
                client.batchClassify(new BatchPredictionRequest("reg", rows));
                fail();
            } catch (WrongModelType e) {
            }
            try {
                // An empty row lacks the model's inputs and raises MissingInput.
                client.regress(new PredictionRequest("reg", new HashMap<>()));
                fail();
            } catch (MissingInput e) {
            }

            client.removeModel("reg");
            try {
                // Removing an id that is already gone raises ModelNotFound, as findModel does for
                // an unknown id.
                client.removeModel("reg");
                fail();
            } catch (ModelNotFound e) {
            }
            // Only cls is left.
            assertEquals(1, client.listModels().size());
        }
    }

    @Test
    public void clientCommandsTalkToTheServer() throws Exception {
        start(config());
        String uri = "thrift://127.0.0.1:" + port;
        String regression = Examples.dlm("regression", tmp.getRoot()).getPath();
        assertEquals("Model \"reg\" loaded.\n", Examples.run("deploy", uri, regression, "--model-id", "reg"));
        Examples.run("deploy", uri, Examples.dlm("classification", tmp.getRoot()).getPath(), "--model-id", "cls");
        assertEquals("cls\nreg\n", sortedLines(Examples.run("list", uri)));
        assertEquals("TModelInfo(id:reg, type:REGRESSION, inputs:[x1, x2], target:y)\n", Examples.run("find", uri, "reg"));
        // list --print-fields must print the same lines as running find on each model.
        assertEquals(sortedLines(Examples.run("find", uri, "cls") + Examples.run("find", uri, "reg")),
                sortedLines(Examples.run("list", uri, "--print-fields")));
        File explanation = new File(tmp.getRoot(), "explanation.csv");
        // The regress command heads its column TARGET rather than y. The third line of the
        // explanation file is the second data row, (0.5, -1).
        assertEquals("TARGET\r\n9.0\r\n-1.0\r\n7.0\r\n", Examples.run("regress", uri, "reg", Examples.csv("regression"),
                "--batch", "--explain", explanation.getPath()));
        assertTrue(java.nio.file.Files.readAllLines(explanation.toPath()).get(2).startsWith("x1,1.0,x2,-3.0,,"));
        assertEquals("TARGET\r\nyes\r\nno\r\nyes\r\n", Examples.run("classify", uri, "cls", Examples.csv("classification")));
        Examples.run("remove", uri, "reg");
        assertEquals("cls\n", Examples.run("list", uri));
    }

    /**
     * Sorts the lines so the comparison ignores the order in which models are printed. The result
     * ends with a newline, like the command output.
     */
    private static String sortedLines(String text) {
        String[] lines = text.split("\n");
        Arrays.sort(lines);
        return String.join("\n", lines) + "\n";
    }

    @Test
    public void servesThriftOverTls() throws Exception {
        String tls = new File("src/test/resources/tls").getAbsolutePath();
        // The server's certificate and key come from test resources, and the same cert.pem is
        // handed to the client as --public-key.
        start(config("tls.certificate=" + tls + "/cert.pem", "tls.privateKey=" + tls + "/key.pem"));
        String uri = "thrift+tls://localhost:" + port;
        String key = tls + "/cert.pem";
        Examples.run("deploy", uri, Examples.dlm("regression", tmp.getRoot()).getPath(), "--model-id", "reg", "--public-key", key);
        assertEquals("TARGET\r\n9.0\r\n-1.0\r\n7.0\r\n",
                Examples.run("regress", uri, "reg", Examples.csv("regression"), "--public-key", key));
    }

    @Test
    public void refusesASecondServerOnTheDataPathAndRestoresTheModels() throws Exception {
        Config config = config();
        start(config);
        try (Client client = new Client("thrift://127.0.0.1:" + port)) {
            client.deployModel("reg", dlm("regression"));
        }
        // Launches a separate JVM with the same classpath and properties file. It must exit within
        // 60 seconds with status 1 and report on stderr that it could not acquire the data lock.
        Process second = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                PredictionServer.class.getName(), tmp.getRoot() + "/server.properties").start();
        assertTrue(second.waitFor(60, TimeUnit.SECONDS));
        assertEquals(1, second.exitValue());
        assertTrue(new String(second.getErrorStream().readAllBytes()).contains("Could not acquire data lock"));

        // stop() also unloads every cached model, so the model listed after the restart must have
        // been restored from the data path.
        stop();
        start(config);
        try (Client client = new Client("thrift://127.0.0.1:" + port)) {
            assertEquals("reg", client.listModels().get(0).getId());
        }
    }
}
