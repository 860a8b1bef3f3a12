/*
 * Replaces placeholder missing-value tokens with null for a fixed list of fields in an input map.
 * Each field's own placeholders in navalues are checked together with a built-in default set. The
 * object can be built from a field list with an empty map, or read back from an FBNaValues
 * flatbuffer. toFlatbuf writes it out again, wrapped as an FBTransform.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNaValues;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;
import io.evdavex.predfun.fb.MapArrayStr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NaValues extends Transform {

    // Default set of NAN values for us to test against
    private static final java.util.Set<String> DEFAULT_NAVALUES =
            new HashSet<>(Arrays.asList(
                    "", "\"\"", "#N/A", "#N/A N/A", "#NA", "-1.#IND", "-1.#QNAN", "-NaN", "-nan", "1.#IND",
                    "1.#QNAN", "N/A", "NA", "NULL", "NaN", "nan"));

    public String[] fields;

    // map from field to an array of nan values
    public HashMap<String, List> navalues;

    NaValues() {
    }

    NaValues(String[] fields) {
        this.fields = fields;
        this.navalues = new HashMap<>();
    }

    NaValues(FBNaValues fbNaValues) {
        this.fields = new String[fbNaValues.fieldsLength()];
        for (int i =0; i < fbNaValues.fieldsLength(); i++) {
            this.fields[i] = fbNaValues.fields(i);
        }
        // LinkedHashMap keeps the entries in the order they were read from the flatbuffer when the
        // map is iterated later.
        this.navalues = new LinkedHashMap<>();
        for (int i =0; i< fbNaValues.navaluesLength(); i++) {
            MapArrayStr mapArrayStr = fbNaValues.navalues(i);
            String key = mapArrayStr.key();
            List<String> values = new ArrayList<>();
            for (int j=0; j<mapArrayStr.valueLength(); j++) {
                values.add(mapArrayStr.value(j));
            }
            this.navalues.put(key, values);
        }
    }

    @Override
    public Map apply(Map inputs) {
        // Fields missing from navalues get an empty placeholder set, so only the defaults apply.
        // The input map is changed in place and returned, and every listed field is written even
        // if it was absent, in which case it ends up null.
        for (String field : fields) {
            List<String> placeholders = navalues.get(field);
            if (placeholders == null) {
                placeholders = new ArrayList<>();
            }
            inputs.put(field, convertNans(inputs.get(field), new HashSet<>(placeholders)));
        }
        return inputs;
    }

    /**
     * Doubles are matched by their toString form, so Double.NaN becomes "NaN" and maps to null,
     * while 2.5 comes back as the string "2.5". Any other type, including null and Integer, yields
     * null.
     */
    private String convertNans(Object value, java.util.Set<String> navalues) {
        if (value instanceof String) {
            return convertNans((String) value, navalues);
        } else if (value instanceof Double) {
            return convertNans(((Double) value).toString(), navalues);
        }
        return null;
    }

    private String convertNans(String value, java.util.Set<String> navalues) {
        // Matching is exact and case-sensitive, so "nan" and "NaN" match the defaults but "NAN"
        // does not.
        if (value == null || navalues.contains(value) || DEFAULT_NAVALUES.contains(value)) {
            return null;
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        NaValues o = (NaValues) other;
        // navalues is compared by content, so a HashMap and a LinkedHashMap with the same entries
        // are equal.
        return Arrays.deepEquals(this.fields, o.fields) &&
                this.navalues.equals(o.navalues);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        // Flatbuffers cannot nest object construction, so every string and vector must be written
        // before createFBNaValues opens the table.
        int[] fieldsOffsets = FlatbufUtil.toFlatbufArray(builder, fields);
        int fieldsOffset = FBNaValues.createFieldsVector(builder, fieldsOffsets);
        // to flatbuf for navalues;
        int[] navaluesOffsets = FlatbufUtil.toFlatbufMapArrayStr(builder, navalues);
        int navaluesOffset = FBNaValues.createNavaluesVector(builder, navaluesOffsets);
        // The finished FBNaValues table is wrapped in an FBTransform union entry tagged
        // FBNaValues, and that outer offset is what the caller receives.
        int naValuesClassOffset = FBNaValues.createFBNaValues(builder, fieldsOffset, navaluesOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBNaValues, naValuesClassOffset);
        return transOffset;
    }
}
