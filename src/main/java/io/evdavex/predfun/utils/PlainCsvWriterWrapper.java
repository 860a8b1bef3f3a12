/*
 * Writes CSV in the commons-csv default format to a file or to a given PrintStream. A LineWriter
 * prints the column names once, before the first row it is given, and afterwards prints only
 * values. close either closes the whole chain or only flushes it, depending on which factory
 * created the writer.
 */
package io.evdavex.predfun.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Writes CSV lines: the column names on the first line, then one row a line.
 */
public class PlainCsvWriterWrapper {

    /**
     * The file is created or truncated, and the writer owns the stream, so close closes it.
     */
    public static LineWriter createCsvWriter(String path) throws IOException {
        return new LineWriter(Files.newOutputStream(Paths.get(path)), true);
    }

    /**
     * The stream is flushed on close, not closed.
     */
    public static LineWriter createCsvWriter(PrintStream out) throws IOException {
        return new LineWriter(out, false);
    }

    public static class LineWriter {
        private final CSVPrinter printer;
        /**
         * True when close should close the underlying stream, false when close should only flush
         * it.
         */
        private final boolean closeStream;
        /**
         * Set by the first writeLine, so the header comes from that first call's columns, and the
         * columns passed to later calls are not written again.
         */
        private boolean headerWritten = false;

        LineWriter(OutputStream out, boolean closeStream) throws IOException {
            this.printer = new CSVPrinter(new OutputStreamWriter(out, StandardCharsets.UTF_8), CSVFormat.DEFAULT);
            this.closeStream = closeStream;
        }

        /**
         * Writes the values of the given columns; a column the map lacks is left empty.
         */
        public void writeLine(Map<String, ?> values, String[] columns) throws IOException {
            // For example, values {a=1} with columns [a, b] becomes the line "1," because the
            // missing b becomes an empty string.
            String[] line = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                Object value = values.get(columns[i]);
                line[i] = value == null ? "" : value.toString();
            }
            writeLine(line, columns);
        }

        public void writeLine(String[] values, String[] columns) throws IOException {
            if (!headerWritten) {
                // The cast passes the array as the varargs list of fields, not as one Object.
                printer.printRecord((Object[]) columns);
                headerWritten = true;
            }
            printer.printRecord((Object[]) values);
        }

        public void close() throws IOException {
            if (closeStream) {
                printer.close();
            } else {
                // Flushing pushes the buffered writer's text into the caller's stream while
                // leaving that stream open for further use.
                printer.flush();
            }
        }
    }
}
