/*
 * Turns the beans' strings, transforms, numeric arrays and maps into flatbuffer objects, and turns
 * nested FBArray32 and FBArray64 tables back into Java arrays. Writing follows the builder's
 * bottom-up rule: every string, vector and child table is finished before the table that refers to
 * it is started. So each method first collects child offsets into an int array and only then
 * creates the parent. Methods that return int[] leave it to the caller to wrap those offsets in a
 * vector, which must use the same builder.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBArray32;
import io.evdavex.predfun.fb.FBArray64;
import io.evdavex.predfun.fb.MapArray;
import io.evdavex.predfun.fb.MapArrayStr;
import io.evdavex.predfun.fb.MapString;
import io.evdavex.predfun.fb.MapTransform;

import java.util.List;
import java.util.Map;

/**
 * Writes the beans' arrays and maps into a flatbuffer and reads the nested numeric arrays back.
 * Each toFlatbufArray of objects returns the element offsets, for the caller's create...Vector.
 */
class FlatbufUtil {

    private FlatbufUtil() { }

    /**
     * Each string becomes its own string object, and the offsets keep input order; an empty input
     * gives an empty array.
     */
    static int[] toFlatbufArray(FlatBufferBuilder builder, String[] strings) {
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = builder.createString(strings[i]);
        }
        return offsets;
    }

    /**
     * Each Transform writes itself with toFlatbuf, and its table must be finished before the next
     * one starts; a null element throws NullPointerException.
     */
    static int[] toFlatbufArray(FlatBufferBuilder builder, Transform[] transforms) {
        int[] offsets = new int[transforms.length];
        for (int i = 0; i < transforms.length; i++) {
            offsets[i] = transforms[i].toFlatbuf(builder);
        }
        return offsets;
    }

    static int toFlatbufArray(FlatBufferBuilder builder, float[] values) {
        int valuesOffset = FBArray32.createValuesVector(builder, values);
        // Passing 0 for items makes addOffset skip that field, so a one-dimensional table carries
        // only values and reads back with itemsLength() of 0.
        return FBArray32.createFBArray32(builder, valuesOffset, 0);
    }

    /**
     * Rows become leaf tables first, then an items vector of their offsets, and the parent gets 0
     * for values. Example: {{1,2},{3}} writes leaves [1,2] and [3], then an items vector of two
     * offsets, then a parent with no values field.
     */
    static int toFlatbufArray(FlatBufferBuilder builder, float[][] values) {
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            offsets[i] = toFlatbufArray(builder, values[i]);
        }
        return FBArray32.createFBArray32(builder, 0, FBArray32.createItemsVector(builder, offsets));
    }

    /**
     * Adds one more level by recursing into the two-dimensional form, so every level above the
     * leaves holds only items.
     */
    static int toFlatbufArray(FlatBufferBuilder builder, float[][][] values) {
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            offsets[i] = toFlatbufArray(builder, values[i]);
        }
        return FBArray32.createFBArray32(builder, 0, FBArray32.createItemsVector(builder, offsets));
    }

    /**
     * Same layout as the float versions, but through FBArray64, whose values vector holds 8-byte
     * doubles.
     */
    static int toFlatbufArray(FlatBufferBuilder builder, double[] values) {
        int valuesOffset = FBArray64.createValuesVector(builder, values);
        return FBArray64.createFBArray64(builder, valuesOffset, 0);
    }

    static int toFlatbufArray(FlatBufferBuilder builder, double[][] values) {
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            offsets[i] = toFlatbufArray(builder, values[i]);
        }
        return FBArray64.createFBArray64(builder, 0, FBArray64.createItemsVector(builder, offsets));
    }

    static int toFlatbufArray(FlatBufferBuilder builder, double[][][] values) {
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            offsets[i] = toFlatbufArray(builder, values[i]);
        }
        return FBArray64.createFBArray64(builder, 0, FBArray64.createItemsVector(builder, offsets));
    }

    /**
     * Reads only the values field. On a table that holds items instead, valuesLength() is 0 and
     * the result is an empty array, not an error.
     */
    static float[] toArray(FBArray32 array) {
        float[] values = new float[array.valuesLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.values(i);
        }
        return values;
    }

    /**
     * Expects each item to be a one-dimensional table. The depth read must match the depth
     * written, because a mismatch yields empty arrays rather than an exception.
     */
    static float[][] to2Array(FBArray32 array) {
        float[][] values = new float[array.itemsLength()][];
        for (int i = 0; i < values.length; i++) {
            values[i] = toArray(array.items(i));
        }
        return values;
    }

    static float[][][] to3Array(FBArray32 array) {
        float[][][] values = new float[array.itemsLength()][][];
        for (int i = 0; i < values.length; i++) {
            values[i] = to2Array(array.items(i));
        }
        return values;
    }

    static double[] toArray(FBArray64 array) {
        double[] values = new double[array.valuesLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.values(i);
        }
        return values;
    }

    static double[][] to2Array(FBArray64 array) {
        double[][] values = new double[array.itemsLength()][];
        for (int i = 0; i < values.length; i++) {
            values[i] = toArray(array.items(i));
        }
        return values;
    }

    static double[][][] to3Array(FBArray64 array) {
        double[][][] values = new double[array.itemsLength()][][];
        for (int i = 0; i < values.length; i++) {
            values[i] = to2Array(array.items(i));
        }
        return values;
    }

    /**
     * Each entry becomes one MapArrayStr table whose value is a vector of strings. List elements
     * become text through String.valueOf, so a number 3 is stored as "3" and a null element as
     * "null". Entries follow the map's iteration order.
     */
    static int[] toFlatbufMapArrayStr(FlatBufferBuilder builder, Map<String, List> map) {
        int[] offsets = new int[map.size()];
        int i = 0;
        for (Map.Entry<String, List> entry : map.entrySet()) {
            // The key string and the value strings are created before createMapArrayStr opens its
            // table, because the builder cannot create them while a table is open.
            int keyOffset = builder.createString(entry.getKey());
            List values = entry.getValue();
            int[] valueOffsets = new int[values.size()];
            for (int j = 0; j < valueOffsets.length; j++) {
                valueOffsets[j] = builder.createString(String.valueOf(values.get(j)));
            }
            int valueOffset = MapArrayStr.createValueVector(builder, valueOffsets);
            offsets[i++] = MapArrayStr.createMapArrayStr(builder, keyOffset, valueOffset);
        }
        return offsets;
    }

    static int[] toFlatbufMapString(FlatBufferBuilder builder, Map<String, String> map) {
        int[] offsets = new int[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            int keyOffset = builder.createString(entry.getKey());
            int valueOffset = builder.createString(entry.getValue());
            offsets[i++] = MapString.createMapString(builder, keyOffset, valueOffset);
        }
        return offsets;
    }

    /**
     * The transform's toFlatbuf runs before createMapTransform, so its table is finished before
     * the entry table starts.
     */
    static int[] toFlatbufMapTransform(FlatBufferBuilder builder, Map<String, Transform> map) {
        int[] offsets = new int[map.size()];
        int i = 0;
        for (Map.Entry<String, Transform> entry : map.entrySet()) {
            int keyOffset = builder.createString(entry.getKey());
            int valueOffset = entry.getValue().toFlatbuf(builder);
            offsets[i++] = MapTransform.createMapTransform(builder, keyOffset, valueOffset);
        }
        return offsets;
    }

    /**
     * Each map becomes one MapArray table with parallel key and value vectors, where index j in
     * both comes from the same entry. If a map iterates as a=1.5 then b=2.0, the keys are [a, b]
     * and the values are Utils.floatify of 1.5 and of 2.0, in that order.
     */
    static int[] toFlatbufMapArray(FlatBufferBuilder builder, Map<String, Double>[] maps) {
        int[] offsets = new int[maps.length];
        for (int i = 0; i < maps.length; i++) {
            int[] keyOffsets = new int[maps[i].size()];
            double[] values = new double[maps[i].size()];
            int j = 0;
            for (Map.Entry<String, Double> entry : maps[i].entrySet()) {
                keyOffsets[j] = builder.createString(entry.getKey());
                values[j++] = Utils.floatify(entry.getValue());
            }
            int keyOffset = MapArray.createKeyVector(builder, keyOffsets);
            int valueOffset = MapArray.createValueVector(builder, values);
            offsets[i] = MapArray.createMapArray(builder, keyOffset, valueOffset);
        }
        return offsets;
    }
}
