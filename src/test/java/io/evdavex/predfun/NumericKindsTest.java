package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Numeric field transforms: NaValues, MissingValFlag, SimpleNumTransform, Normalize, Denormalize, Clip, DatetimeToFraction, BasisExpansion. */
public class NumericKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void numericFieldTransforms() throws Exception {
        // The order of the first three transforms matters. NaValues turns "-999" into null,
        // MissingValFlag sees that null, and only then does SimpleNumTransform fill n with 7.5.
        DlmModel[] m = v4(tmp, "[n, q, a, z, c, ym, dt, b]", "!B.Chain\ntransforms:\n"
                + "- !B.NaValues {fields: [n, q], navalues: {n: ['-999']}}\n"
                + "- !B.MissingValFlag {field: n, output: n_miss}\n"
                + "- !B.SimpleNumTransform {field: n, average: 7.5}\n"
                + "- !B.Normalize {field: a, mean: 10.0, stdev: 4.0}\n"
                + "- !B.Denormalize {field: z, mean: 100.0, stdev: 20.0}\n"
                + "- !B.Clip {field: c, min: 0.0, max: 7.5, round: true}\n"
                + "- !B.DatetimeToFraction {field: ym, format: '%Y%m', mode: months}\n"
                + "- !B.DatetimeToFraction {field: dt, format: '%Y-%m-%d', mode: days}\n"
                + "- !B.BasisExpansion {field: b, outputs: [b1, b2], pivots: [1.0, 2.0],"
                + " basis: [[10.0, 20.0, 30.0], [-1.0, -2.0, -3.0]], stable: true}\n");
        // The max of 7.5 lands the clipped value on a half, so the expected 8.0 pins that a half
        // rounds up. Days count from 0 on 1 January and are divided by the 366 days of 2020. The
        // two pivots split b into three ranges, one per basis column.
        predicts(m, row("n", "-999", "q", "NA", "a", "16", "z", "0.5", "c", "9", "ym", "201907",
                        "dt", "2020-03-01", "b", "1.5"),
                "q", null,              // "NA" is a default missing value
                "n_miss", 1.0,          // "-999" is n's own missing value, so n was null
                "n", 7.5,               // the missing n takes the average
                "a", 1.5,               // (16 - 10) / 4
                "z", 110.0,             // 0.5 * 20 + 100
                "c", 8.0,               // clipped to 7.5, then rounded
                "ym", 2019.5,           // 2019 + (7 - 1) / 12
                "dt", 2020 + 60 / 366.0, // 1 March is day 61 of the leap year 2020
                "b1", 20.0, "b2", -2.0); // 1 <= 1.5 < 2 picks column 1 of each basis row
    }
}
