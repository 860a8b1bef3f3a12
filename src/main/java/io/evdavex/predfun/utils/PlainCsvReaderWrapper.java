package io.evdavex.predfun.utils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads a CSV file whose first line names the columns, and hands each line to a listener.
 */
public class PlainCsvReaderWrapper {

    /**
     * Told of the header, then of each body row in turn; returning true stops the reading.
     */
    public static abstract class LineListener {
        /**
         * Reading continues after the header unless this is overridden to return true.
         */
        public boolean notifyHeaderLine(String[] columnNames) {
            return false;
        }

        /**
         * @param row the row's values by column name, as a HashMap.
         * @param rowNumber the number of the body row, counted from 1.
         */
        public abstract boolean notifyBodyLine(String[] columnNames, java.util.Map<String, String> row, long rowNumber);
    }

    public static class NoHeaderException extends Exception {
        public NoHeaderException(String message) {
            super(message);
        }
    }

    public static class InvalidRowException extends Exception {
        public InvalidRowException(String message) {
            super(message);
        }
    }

    public static void readCsv(String path, LineListener listener)
            throws IOException, NoHeaderException, InvalidRowException {
        // UTF-8 input; the reader and parser are closed on early return and on exceptions alike.
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
                CSVParser parser = CSVFormat.DEFAULT.parse(reader)) {
            Iterator<CSVRecord> records = parser.iterator();
            // An empty file is an error, not a file with no rows.
            if (!records.hasNext()) {
                throw new NoHeaderException("No header line in " + path);
            }
            // With duplicate column names, the later column's value wins in each row map.
            String[] columnNames = records.next().values();
            if (listener.notifyHeaderLine(columnNames)) {
                return;
            }
            long rowNumber = 0;
            while (records.hasNext()) {
                CSVRecord record = records.next();
                // A row of the wrong width stops the whole read; rows before it were already
                // delivered. The record number counts the header.
                if (record.size() != columnNames.length) {
                    throw new InvalidRowException("Line " + record.getRecordNumber() + " of " + path + " has "
                            + record.size() + " columns, the header has " + columnNames.length);
                }
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < columnNames.length; i++) {
                    row.put(columnNames[i], record.get(i));
                }
                // Incremented before the call, so the first body row is 1.
                if (listener.notifyBodyLine(columnNames, row, ++rowNumber)) {
                    return;
                }
            }
        }
    }
}
