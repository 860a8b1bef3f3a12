/*
 * Formats model data for console and CSV output. Explanation maps become a fixed-width row of
 * field/score pairs ranked by score, matched by a header of the same width. Field lists print as a
 * counted, comma-separated line.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.ModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Misc format utils
 */
public class FormatUtils {

    /**
     * Number of field/score pairs per explanation row; the header and value arrays both hold twice
     * this many entries.
     */
    public static final int NUM_EXPLANATIONS = 30;

    /**
     * Print out model info with fields.
     *
     * @param info model info to print.
     */
    static public void printModelInfoWithFields(ModelInfo info) {
        System.out.println(info);
    }

    static public String[] getExplanationHeader() {
        // Produces field1, score1, field2, score2, and so on up to field30, score30.
        String[] header = new String[2 * NUM_EXPLANATIONS];
        for (int i = 0; i < NUM_EXPLANATIONS; i++) {
            header[2 * i] = "field" + (i + 1);
            header[2 * i + 1] = "score" + (i + 1);
        }
        return header;
    }

    static public String[] getSortedExplanation(Map<String, Double> expl) {
        ArrayList<Map.Entry<String, Double>> entries = new ArrayList<Map.Entry<String, Double>>(expl.entrySet());
        // Sorts ascending by score and, on equal scores, by field name; the reverse below turns
        // this into descending score with ties in reverse name order. For example {a: 0.2, b: 0.5,
        // c: 0.2} sorts to a, c, b and reverses to b, c, a.
        Collections.sort(entries, new Comparator() {
            public int compare(Object o1, Object o2) {
                Map.Entry<String, Double> lhs = ((Map.Entry<String, Double>) o1);
                Map.Entry<String, Double> rhs = ((Map.Entry<String, Double>) o2);
                if (lhs.getValue() < rhs.getValue()) {
                    return -1;
                } else if (lhs.getValue() > rhs.getValue()) {
                    return 1;
                } else {
                    return lhs.getKey().compareTo(rhs.getKey());
                }
            }
        });
        Collections.reverse(entries);


        String[] values = new String[2 * NUM_EXPLANATIONS];
        // Only the top 30 entries are kept, and missing slots are filled with empty strings so
        // every row has 60 cells.
        for (int i = 0; i < NUM_EXPLANATIONS; i++) {
            if (i < entries.size()) {
                values[2 * i] = entries.get(i).getKey();
                values[2 * i + 1] = entries.get(i).getValue().toString();
            } else {
                values[2 * i] = "";
                values[2 * i + 1] = "";
            }
        }
        return values;
    }

    /**
     * Print fields.
     *
     * @param prefix a non-null prefix before the fields are printed.
     * @param fields if null treated as empty.
     */
    static public void printFields(String prefix, List<String> fields) {
        // For example prefix "Inputs" with [x, y] prints "Inputs (2): x, y", and a null list
        // prints "Inputs (0): ".
        int n = 0;
        if (fields != null) {
            n = fields.size();
        }
        System.out.print(prefix + " (" + n + "): ");
        for (int i = 0; fields != null && i < n; i++) {
            System.out.print(fields.get(i));
            if (i < n - 1) {
                System.out.print(", ");
            }
        }
        System.out.println();
    }
}
