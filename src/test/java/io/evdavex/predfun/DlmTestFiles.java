package io.evdavex.predfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.rules.TemporaryFolder;

/** Builds .dlm archives from strings, loads them and runs the optimize path (dump to version 5). */
final class DlmTestFiles {
    /**
     * Tolerance for Double expectations.
     */
    static final double EPS = 1e-9;

    private DlmTestFiles() { }

    /** Key/value pairs into an ordered map. */
    static Map<String, Object> files(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Writes a zip whose entries are Strings ("!B." expands to the YAML bean tag prefix) or byte[]. */
    static File zip(TemporaryFolder tmp, Map<String, Object> entries) throws IOException {
        // nanoTime keeps several archives in one test from colliding, since newFile throws on an
        // existing name.
        File f = tmp.newFile("m" + System.nanoTime() + ".dlm");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (Map.Entry<String, Object> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                Object v = e.getValue();
                // byte[] entries are written as they are, without the tag replacement.
                z.write(v instanceof byte[] ? (byte[]) v
                        : ((String) v).replace("!B.", "!io.evdavex.beans.").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return f;
    }

    static DlmModel load(File f) throws IOException {
        return (DlmModel) ModelFactory.loadModel(f.getPath());
    }

    /** The optimize command's path: dump to a version-5 .dlm and load it back; it must equal the source. */
    static DlmModel optimize(TemporaryFolder tmp, DlmModel src) throws IOException {
        // Only a path: dump creates the file.
        File out = new File(tmp.getRoot(), "opt" + System.nanoTime() + ".dlm");
        src.dump(out.getPath());
        DlmModel fb = load(out);
        // Equality is checked both ways, so equals must hold from either model form.
        assertEquals(src, fb);
        assertEquals(fb, src);
        assertEquals(src.getMetadata(), fb.getMetadata());
        return fb;
    }

    /** A version-4 model with the given input list, pipeline and explanations; returns source and optimized. */
    static DlmModel[] v4(TemporaryFolder tmp, String inputs, String pipeline, String explanations)
            throws IOException {
        DlmModel src = load(zip(tmp, files("VERSION", "4", "inputFields.yaml", inputs,
                "pipeline.yaml", pipeline, "explanations.yaml", explanations)));
        // Index 0 is the source and index 1 the optimized model.
        return new DlmModel[] {src, optimize(tmp, src)};
    }

    static DlmModel[] v4(TemporaryFolder tmp, String inputs, String pipeline) throws IOException {
        // "[]" means no explanations.
        return v4(tmp, inputs, pipeline, "[]");
    }

    static HashMap<String, String> row(String... kv) {
        // A key given twice keeps its last value.
        HashMap<String, String> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    /** Predicts the row with every model and checks each expected key (Double within EPS, Float within 1e-6, else equals). */
    static void predicts(DlmModel[] models, HashMap<String, String> row, Object... expected) {
        for (DlmModel m : models) {
            assertValues(m.predict(row), expected);
        }
    }

    /** Checks the explanation of target for every model; expected values within EPS. */
    static void explains(DlmModel[] models, HashMap<String, String> row, String target, Object... expected) {
        for (DlmModel m : models) {
            HashMap<String, HashMap<String, Double>> expl = new HashMap<>();
            m.predict(row, expl);
            // Exactly one target may be explained.
            assertEquals(expl.keySet().toString(), 1, expl.size());
            // expected holds key/value pairs, so half its length is the number of explained
            // fields.
            assertEquals(expected.length / 2, expl.get(target).size());
            assertValues(expl.get(target), expected);
        }
    }

    static void assertValues(Map<?, ?> actual, Object... expected) {
        for (int i = 0; i < expected.length; i += 2) {
            String key = (String) expected[i];
            Object want = expected[i + 1];
            Object got = actual.get(key);
            // A NaN expectation only requires the actual value to be NaN.
            if (want instanceof Double && ((Double) want).isNaN()) {
                assertTrue(key + " = " + got, ((Double) got).isNaN());
            } else if (want instanceof Float) {
                // A Float expectation is compared with the Double result using the looser 1e-6,
                // since a float carries fewer digits.
                assertEquals(key, (Float) want, (Double) got, 1e-6);
            } else if (want instanceof Double) {
                assertEquals(key, (Double) want, (Double) got, EPS);
            } else if (want == null) {
                // Passes when the key is absent as well as when it maps to null.
                assertNull(key, got);
            } else {
                assertEquals(key, want, got);
            }
        }
    }

    /** Big-endian bytes as the !binary and !resource readers expect. */
    static byte[] doubles(double... v) {
        // ByteBuffer.allocate is big-endian by default; 8 bytes each, so doubles(1.0, 2.0) gives
        // 16 bytes.
        ByteBuffer b = ByteBuffer.allocate(8 * v.length);
        for (double d : v) {
            b.putDouble(d);
        }
        return b.array();
    }

    static byte[] floats(float... v) {
        // 4 bytes per float, big-endian.
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (float d : v) {
            b.putFloat(d);
        }
        return b.array();
    }

    static byte[] ints(int... v) {
        // 4 bytes per int, big-endian.
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int d : v) {
            b.putInt(d);
        }
        return b.array();
    }
}
