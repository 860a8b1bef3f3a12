/*
 * Exercises ModelFactory's static model cache: loading by file path, by class-path resource name,
 * from a stream or by a registered extension, plus reload, unload, preload, timed prediction and
 * batch prediction. The cache is shared by every test in the JVM, so each test uses its own
 * temporary files or distinct names such as mf-streamed. SleepyModel is registered for ".mft" once
 * before any test runs. That lets tests create models from any name ending in .mft without a file,
 * and lets the timeout test hold a prediction open. The regression example's predictions fit y = 1
 * + 2*x1 + 3*x2, which the expected values below follow.
 */
package io.evdavex.predfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.evdavex.predfun.cli.client.Main;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Registered for ".mft": echoes x, sleeping "sleep" ms first. */
    public static class SleepyModel extends Model {
        /**
         * Static, so it carries over between tests; it reaches zero once any SleepyModel
         * prediction is interrupted during its sleep, which the timeout test awaits.
         */
        static final CountDownLatch interrupted = new CountDownLatch(1);

        public SleepyModel(String name) throws java.io.IOException {
            super(name);
        }

        public List<String> getInputFields() { return Arrays.asList("x", "sleep"); }

        public List<String> getOutputFields() { return Arrays.asList("echo"); }

        /**
         * Overriding this three-argument predict is enough for predict(row) and the timed predict
         * to reach it, as the tests below show.
         */
        public Map<String, Object> predict(HashMap<String, String> row,
                HashMap<String, HashMap<String, Double>> explanation, int numExplanations) {
            try {
                // The sleep time comes from the row's sleep field in milliseconds and defaults to
                // zero when the field is absent.
                Thread.sleep(Long.parseLong(row.getOrDefault("sleep", "0")));
            } catch (InterruptedException e) {
                interrupted.countDown();
                // Wrapping the interruption in PredictException ends the prediction instead of
                // returning an echo.
                throw new PredictException(e);
            }
            return Collections.<String, Object>singletonMap("echo", row.get("x"));
        }
    }

    @BeforeClass
    public static void register() {
        // Registering in a @BeforeClass method makes the .mft models available to every test
        // regardless of order; a second registration of .mft is refused below.
        ModelFactory.registerModelClass(".mft", SleepyModel.class);
    }

    private static HashMap<String, String> row(String x1, String x2) {
        HashMap<String, String> row = new HashMap<>();
        row.put("x1", x1);
        row.put("x2", x2);
        return row;
    }

    /**
     * The cast requires the model's y output to be a Double.
     */
    private static double y(Model model, String x1, String x2) {
        return (Double) model.predict(row(x1, x2)).get("y");
    }

    @Test
    public void loadsByFilePathOnceThenFromTheCache() throws Exception {
        // For row (1, 2) the regression gives 1 + 2*1 + 3*2 = 9.
        String path = Examples.dlm("regression", tmp.getRoot()).getPath();
        Model model = ModelFactory.loadModel(path);
        assertEquals(9.0, y(model, "1", "2"), 1e-9);
        // A second load of the same path returns the cached instance instead of reading the file
        // again.
        assertSame(model, ModelFactory.loadModel(path));
        assertSame(model, ModelFactory.getCachedModel(path));

        // a period in a folder's name is no extension: the file is tried as a DLM
        File undotted = new File(tmp.newFolder("a.b"), "model");
        Files.copy(new File(path).toPath(), undotted.toPath());
        assertEquals(9.0, y(ModelFactory.loadModel(undotted.getPath()), "1", "2"), 1e-9);
    }

    @Test
    public void loadsAClassPathResourceByNameWithOrWithoutExtension() throws Exception {
        // The test classes folder is on the class path, so a file copied there becomes a
        // class-path resource.
        File classes = new File(ModelFactoryTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File resource = new File(classes, "mf_classpath_model.dlm");
        Files.copy(Examples.dlm("regression", tmp.getRoot()).toPath(), resource.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        try {
            // The name without .dlm still finds the resource: 1 + 2*0.5 + 3*(-1) = -1.
            assertEquals(-1.0, y(ModelFactory.loadModel("mf_classpath_model"), "0.5", "-1"), 1e-9);
            assertEquals(7.0, y(ModelFactory.loadModel("mf_classpath_model.dlm"), "3", "0"), 1e-9);
        } finally {
            resource.delete();
        }
        try {
            // A name found neither as a file nor as a resource raises ResourceNotFoundException.
            ModelFactory.loadModel("mf_no_such_model");
            fail();
        } catch (Model.ResourceNotFoundException e) {
            assertTrue(e.getMessage().contains("not a jar nor dlm model"));
        }
    }

    @Test
    public void loadsClassPathResourcesFromAFolderWithASpaceAndFromAJar() throws Exception {
        File spaced = tmp.newFolder("with space");
        Files.copy(Examples.dlm("regression", tmp.getRoot()).toPath(), new File(spaced, "spaced.dlm").toPath());
        File jar = new File(tmp.getRoot(), "models.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("packed.dlm"));
            out.write(Files.readAllBytes(Examples.dlm("classification", tmp.getRoot()).toPath()));
        }
        // A separate JVM puts the spaced folder and the jar on its class path from the start.
        // There, spaced is a plain file in a folder whose path has a space, and packed is an entry
        // inside a jar.
        Process load = new ProcessBuilder("java", "-cp",
                spaced + File.pathSeparator + jar + File.pathSeparator + System.getProperty("java.class.path"),
                Main.class.getName(), "load", "spaced", "packed", "--sync", "--print-fields")
                .redirectErrorStream(true).start();
        // Reading the output to its end before waiting keeps the child from blocking on a full
        // output pipe.
        String out = new String(load.getInputStream().readAllBytes());
        assertTrue(load.waitFor(60, TimeUnit.SECONDS));
        assertTrue(out, out.contains("spaced: ") && out.contains("packed: ") && !out.contains("(failed)"));
    }

    @Test
    public void copiesTheCacheWhileModelsAreLoaded() throws Exception {
        // The loader thread keeps changing the cache while this thread keeps calling
        // getCachedModels, which must not throw while the cache changes under it.
        Thread loader = new Thread(() -> {
            try {
                for (int i = 0; i < 20000; i++) {
                    ModelFactory.loadModel("copied" + i + ".mft");
                    ModelFactory.unloadModel("copied" + i + ".mft");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        loader.start();
        while (loader.isAlive()) {
            ModelFactory.getCachedModels();
        }
    }

    @Test
    public void loadsFromAStreamUnderTheGivenName() throws Exception {
        // A model read from a stream is cached under the given name.
        try (InputStream in = new FileInputStream(Examples.dlm("regression", tmp.getRoot()))) {
            assertEquals(9.0, y(ModelFactory.loadModel("mf-streamed", in), "1", "2"), 1e-9);
        }
        // A null stream with a cached name returns the cached model; with an uncached name there
        // is nothing to read, so IllegalArgumentException is raised.
        assertSame(ModelFactory.getCachedModel("mf-streamed"), ModelFactory.loadModel("mf-streamed", null));
        try {
            ModelFactory.loadModel("mf-never-streamed", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void preloadsByNamesAndFromStreams() throws Exception {
        String a = Examples.dlm("regression", tmp.getRoot()).getPath();
        ModelFactory.preloadModels(new String[] { a }, true);
        assertEquals(9.0, y(ModelFactory.getCachedModel(a), "1", "2"), 1e-9);

        String b = Examples.dlm("classification", tmp.getRoot()).getPath();
        String missing = new File(tmp.getRoot(), "missing.dlm").getPath();
        HashMap<String, Boolean> expected = new HashMap<>();
        expected.put(b, true);
        expected.put(missing, false);
        // The map records success per name: the missing file gives false instead of an exception,
        // and is left out of the cache.
        assertEquals(expected, ModelFactory.preloadModels(new String[] { b, missing }, true, 2));
        assertEquals("yes", ModelFactory.getCachedModel(b).predict(row("1", "1")).get("y"));
        assertTrue(!ModelFactory.isCached(missing));

        HashMap<String, InputStream> streams = new HashMap<>();
        streams.put("mf-preloaded", new FileInputStream(Examples.dlm("regression", tmp.getRoot())));
        // Streams can be preloaded too, keyed by the cache name; the test closes the stream itself
        // after the preload.
        assertEquals(Collections.singletonMap("mf-preloaded", true), ModelFactory.preloadModels(streams, true, 1));
        streams.get("mf-preloaded").close();
        assertEquals(7.0, y(ModelFactory.getCachedModel("mf-preloaded"), "3", "0"), 1e-9);
    }

    @Test
    public void reloadReadsTheFileAgainAndUnloadDropsIt() throws Exception {
        File file = Examples.dlm("regression", tmp.getRoot());
        String path = file.getPath();
        Model regression = ModelFactory.loadModel(path);
        // Overwriting the file changes nothing for loadModel, which still answers from the cache
        // until reloadModel reads the file again and replaces the cached entry.
        Files.copy(Examples.dlm("classification", tmp.getRoot()).toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertSame(regression, ModelFactory.loadModel(path));
        Model classification = ModelFactory.reloadModel(path);
        assertNotSame(regression, classification);
        assertEquals("yes", classification.predict(row("1", "1")).get("y"));
        assertSame(classification, ModelFactory.getCachedModel(path));

        // unloadModel reports whether an entry was removed: true the first time, false once it is
        // gone.
        assertTrue(ModelFactory.unloadModel(path));
        assertNull(ModelFactory.getCachedModel(path));
        assertTrue(!ModelFactory.unloadModel(path));
    }

    @Test
    public void registeredExtensionLoadsItsClassAndBadRegistrationsAreRefused() throws Exception {
        // Any name ending in the registered extension makes a SleepyModel without reading a file.
        Model model = ModelFactory.loadModel("anything.mft");
        assertTrue(model instanceof SleepyModel);
        HashMap<String, String> row = new HashMap<>();
        row.put("x", "42");
        assertEquals("42", model.predict(row).get("echo"));
        // Each of these is refused: null, empty, no leading period, two periods, the already
        // registered .mft, and the .dlm and .jar extensions.
        for (String ext : new String[] { null, "", "mft2", ".tar.gz", ".mft", ".dlm", ".jar" }) {
            try {
                ModelFactory.registerModelClass(ext, SleepyModel.class);
                fail(ext);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // A dotted name whose extension is not registered fails with this message instead of
            // being tried as a DLM.
            ModelFactory.loadModel("anything.mft2");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("No model class configured for extension: .mft2"));
        }
    }

    @Test
    public void predictWithTimeoutReturnsOrTimesOutAndInterrupts() throws Exception {
        Model regression = ModelFactory.loadModel(Examples.dlm("regression", tmp.getRoot()).getPath());
        // A fast prediction returns its result within the timeout.
        assertEquals(9.0, (Double) regression.predict(row("1", "2"), 5, TimeUnit.SECONDS).get("y"), 1e-9);

        HashMap<String, String> row = new HashMap<>();
        // Asks SleepyModel to sleep 20 seconds, far past the 100 ms timeout.
        row.put("sleep", "20000");
        long start = System.nanoTime();
        try {
            ModelFactory.loadModel("sleepy.mft").predict(row, 100, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
        // Returning in under 10 seconds shows the caller was not kept waiting for the sleep to
        // end.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
        // The latch shows the timed-out prediction was interrupted rather than left sleeping.
        assertTrue(SleepyModel.interrupted.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void batchPredictGivesOnePredictionAndExplanationPerRow() throws Exception {
        Model model = ModelFactory.loadModel(Examples.dlm("regression", tmp.getRoot()).getPath());
        List<HashMap<String, HashMap<String, Double>>> explanations = new ArrayList<>();
        // Each row is a list of values in the order of the field list, and the last argument 1
        // limits each row's explanation to one field.
        List<Map<String, Object>> predictions = model.batchPredict(Arrays.asList("x1", "x2"),
                Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("0.5", "-1"), Arrays.asList("3", "0")),
                explanations, 1);
        assertEquals(3, predictions.size());
        assertEquals(9.0, (Double) predictions.get(0).get("y"), 1e-9);
        assertEquals(-1.0, (Double) predictions.get(1).get("y"), 1e-9);
        assertEquals(7.0, (Double) predictions.get(2).get("y"), 1e-9);
        // Row one's largest contribution is 3*2 = 6 from x2, and row three's is 2*3 = 6 from x1.
        assertEquals(3, explanations.size());
        // one explanation per row: the largest contribution
        assertEquals(Collections.singletonMap("x2", 6.0), explanations.get(0).get("y"));
        assertEquals(Collections.singletonMap("x1", 6.0), explanations.get(2).get("y"));
    }
}
