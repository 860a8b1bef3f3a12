package io.evdavex.predfun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.evdavex.predfun.cli.client.Main;
import picocli.CommandLine;

/**
 * Test helpers: the examples/ folders zipped into .dlm files, and the command line run in-process.
 */
public class Examples {

    /** Zips examples/NAME, with the named files' texts replaced: file, text, file, text... */
    public static File dlm(String name, File dir, String... replaced) throws IOException {
        // The file is created inside dir, so the caller's TemporaryFolder deletes it.
        File dlm = File.createTempFile(name, ".dlm", dir);
        java.util.List<String> replacements = java.util.Arrays.asList(replaced);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dlm))) {
            // The folder is resolved against the working directory.
            for (File f : new File("examples", name).listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                // replaced alternates name and text, so the text for a name at index i is at i +
                // 1.
                int i = replacements.indexOf(f.getName());
                zip.write(i >= 0 ? replaced[i + 1].getBytes("UTF-8") : Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return dlm;
    }

    public static String csv(String name) {
        return new File("examples", name + ".csv").getPath();
    }

    /** Runs Main with the arguments and returns what it printed. */
    public static String run(String... args) {
        // System.out is restored in finally, even when Main throws. Only System.out is captured,
        // not System.err.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            CommandLine.run(new Main(), args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
