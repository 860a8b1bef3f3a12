/*
 * One-hot encodes a categorical field. The value is turned into a string, optionally renamed to a
 * group name, and each output gets 1.0 when the result equals its key and 0.0 otherwise. Results
 * go into the same map that was passed in. It is read from, and written to, an FBCatSelect table,
 * where groups is stored as a vector of MapArrayStr key/list pairs.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBCatSelect;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;
import io.evdavex.predfun.fb.MapArrayStr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatSelect extends Transform {
    // Need to be very careful changing this. Use private if you can.
    public String field;
    public String[] outputs;
    /**
     * keys[i] is the value that sets outputs[i] to 1.0.
     */
    public String[] keys;
    /**
     * Maps a group name to the raw values that are renamed to it.
     */
    public Map<String, List> groups;

    @Override
    public Map apply(Map inputs) {
        for (int i = 0; i < outputs.length; i++) {
            inputs.put(outputs[i], catSelect(keys[i], groups, inputs.get(field)));
        }

        return inputs;
    }

    private Double catSelect(String key, Map<String, List> groups, Object input) {
        return catSelect(key, groups, Utils.stringify(input));
    }

    private Double catSelect(String key, Map<String, List> groups, String input) {
        // A missing value sets every output to 0.
        if (input==null) {
            return new Double(0);
        }

        if (groups != null) {
            // Every entry is scanned with no early exit, and input is reassigned, so later groups
            // test the already renamed value. For example, with {"fruit": ["apple", "pear"]},
            // input "pear" becomes "fruit": key "fruit" yields 1.0 and key "pear" yields 0.0.
            for (Map.Entry<String, List> group : groups.entrySet()) {
                List<String> groupKeys = group.getValue();
                for(String groupKey: groupKeys){
                    if (input.equals(groupKey)) {
                        input = group.getKey();
                    }
                }
            }
        }

        // Exact, case-sensitive match against this output's key.
        return new Double(input.equals(key) ? 1 : 0);

    }

    CatSelect() {
    }

    CatSelect(FBCatSelect fbCatSelect) {

        field = fbCatSelect.field();

        outputs = new String[fbCatSelect.outputsLength()];
        for (int i = 0; i < fbCatSelect.outputsLength(); i++) {
            outputs[i] = fbCatSelect.outputs(i);
        }

        keys = new String[fbCatSelect.keysLength()];
        for (int i = 0; i < fbCatSelect.keysLength(); i++) {
            keys[i] = fbCatSelect.keys(i);
        }

        // After this constructor runs, groups is always non-null, and it is empty when the buffer
        // has no groups.
        groups = new HashMap<>();
        if(fbCatSelect.groupsLength() != 0){
            for(int i = 0; i < fbCatSelect.groupsLength(); i++){
                MapArrayStr mapArrayStr = fbCatSelect.groups(i);
                String key = mapArrayStr.key();
                ArrayList<String> values = new ArrayList<>();
                for(int j = 0; j < mapArrayStr.valueLength(); j++){
                    values.add(mapArrayStr.value(j));
                }
                // A repeated key in the buffer replaces the earlier list.
                groups.put(key, values);

            }
        }
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        CatSelect o = (CatSelect) other;
        return this.field.equals(o.field)
                && Arrays.deepEquals(this.outputs, o.outputs)
                && Arrays.deepEquals(this.keys, o.keys)
                && this.groups.equals(o.groups);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        int fieldOffset = builder.createString(field);

        int[] outputOffsets = FlatbufUtil.toFlatbufArray(builder, outputs);
        int outputOffset = FBCatSelect.createOutputsVector(builder, outputOffsets);
        int[] keysOffsets = FlatbufUtil.toFlatbufArray(builder, keys);
        int keysOffset = FBCatSelect.createKeysVector(builder, keysOffsets);
        // groupOffset stays 0 when groups is null, and that 0 is what gets passed to the table
        // builder.
        int groupOffset = 0;
        if(groups != null){
            int[] groupOffsets = FlatbufUtil.toFlatbufMapArrayStr(builder, groups);
            groupOffset = FBCatSelect.createGroupsVector(builder, groupOffsets);
        }
        int catSelectOffset = FBCatSelect.createFBCatSelect(builder, fieldOffset, outputOffset, keysOffset, groupOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBCatSelect, catSelectOffset);
        return transOffset;
    }
}
