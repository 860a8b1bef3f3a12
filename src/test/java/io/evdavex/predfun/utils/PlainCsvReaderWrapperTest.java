/*
 * Checks PlainCsvReaderWrapper.readCsv on small CSV files written to a temporary folder. Rows
 * reach a LineListener keyed by header name, and a quoted comma stays inside its value. An empty
 * file or a row shorter than the header raises an exception.
 */
package io.evdavex.predfun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlainCsvReaderWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to a new temporary file and returns its path for readCsv.
     */
    private String csv(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void handsEachRowNumberedFromOneUntilTheListenerStops() throws Exception {
        final List<String> seen = new ArrayList<>();
        // The quoted field "x,y" must arrive as one value.
        PlainCsvReaderWrapper.readCsv(csv("a,b\n1,\"x,y\"\n2,z\n3,w\n"), new PlainCsvReaderWrapper.LineListener() {
            @Override
            public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
                seen.add(rowNumber + ":" + row.get("a") + ":" + row.get("b"));
                // Returning true stops reading. Row 1 returns false and row 2 returns true, so row
                // 3 is never seen.
                return rowNumber >= 2;
            }
        });
        assertEquals(List.of("1:1:x,y", "2:2:z"), seen);
    }

    @Test
    public void refusesAFileWithoutHeaderOrWithARowOfAnotherWidth() throws Exception {
        PlainCsvReaderWrapper.LineListener listener = new PlainCsvReaderWrapper.LineListener() {
            @Override
            public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
                return false;
            }
        };
        try {
            PlainCsvReaderWrapper.readCsv(csv(""), listener);
            fail();
        } catch (PlainCsvReaderWrapper.NoHeaderException e) {
        }
        try {
            // A one-cell row under a two-column header raises InvalidRowException, while the empty
            // file above has no header and raises NoHeaderException.
            PlainCsvReaderWrapper.readCsv(csv("a,b\n1\n"), listener);
            fail();
        } catch (PlainCsvReaderWrapper.InvalidRowException e) {
        }
    }
}
