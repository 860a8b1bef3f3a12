/*
 * Describes a model's fields and kind, and moves that description to and from a FlatBuffers
 * FBMetadata table. One constructor reads a stored table and toFlatbuf writes one back. A second
 * constructor infers the model type, target, grade, score and class names from naming patterns in
 * the output field names. A regression carries gradeField and maybe scoreField, with classes null.
 * A classification carries classes, with grade and score null. equals treats the optional fields
 * as null-safe but expects modelType, inputFields and targetField to be set.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold general purpose metadata
 */
public class Metadata {

    //// Instance fields ////

    public String modelType;
    /**
     * Kept in the given order, and equals compares it as a list, so the same names in another
     * order make two instances unequal.
     */
    public List<String> inputFields;
    public String targetField;
    /**
     * The score and grade names are null when absent, and toFlatbuf then leaves the matching table
     * fields unset.
     */
    public String scoreField;
    public String gradeField;
    /**
     * Class labels, which are the parts after the separator in output names such as target|label;
     * null when the model has none.
     */
    public List<String> classes;

    //// Static fields ////

    public static final String TYPE_REGRESSION="REGRESSION";
    public static final String TYPE_CLASSIFICATION="CLASSIFICATION";

    /**
     * Only the first occurrence splits a name, so in a|b|c the target is a and the class is b|c.
     */
    private static final String CLASS_SEPARATOR="|";
    private static final String SUFFIX_GRADE="_GRADE";
    private static final String SUFFIX_SCORE="_SCORE";

    //// Exceptions ////

    public static class UnknownModelMeta extends Exception {
        public UnknownModelMeta(String message){
            super(message);
        }
    }

    //// Constructors ////

    Metadata() {} 
    
    public Metadata(FBMetadata fb) {
        modelType = fb.modelType();

        inputFields = new ArrayList<String>(fb.inputsLength());
        for(int i=0; i<fb.inputsLength();i++) {
            inputFields.add(fb.inputs(i));
        }

        targetField = fb.target();
        gradeField = fb.grade();
        scoreField = fb.score();

        // A classification always gets a list, which is empty if the table holds no classes, so it
        // matches what toFlatbuf wrote for an empty list; other types keep null unless classes
        // were stored.
        if (fb.classesLength()>0 || TYPE_CLASSIFICATION.equals(modelType)) {
            classes = new ArrayList<String>(fb.classesLength());
            for(int i=0; i<fb.classesLength();i++) {
                classes.add(fb.classes(i));
            }
        }
    }

    /**
     * Returns the offset of the finished table. Every string and vector is created before
     * startFBMetadata, because FlatBuffers does not allow nested objects to be built while a table
     * is open; creating one after the start call would make the builder fail.
     */
    public int toFlatbuf(FlatBufferBuilder builder) {

        int modelTypeOffset = builder.createString(modelType);
        int[] inputsOffsets = FlatbufUtil.toFlatbufArray(builder,inputFields.toArray(new String[inputFields.size()]));
        int inputsOffset = FBMetadata.createInputsVector(builder,inputsOffsets);
        int targetOffset = builder.createString(targetField);

        // Zero stays as a placeholder offset; the add calls below use the same null checks, so an
        // absent field is never written.
        int gradeOffset = 0;
        if(gradeField != null) {
            gradeOffset = builder.createString(gradeField);
        }
        int scoreOffset = 0;
         if(scoreField != null) {
            scoreOffset = builder.createString(scoreField);
        }
        int classesOffset = 0;
        if(classes != null) {
            int[] classesOffsets = FlatbufUtil.toFlatbufArray(builder,classes.toArray(new String[classes.size()]));
            classesOffset = FBMetadata.createClassesVector(builder,classesOffsets);
        }

        FBMetadata.startFBMetadata(builder);

        FBMetadata.addModelType(builder,modelTypeOffset);
        FBMetadata.addInputs(builder,inputsOffset);
        FBMetadata.addTarget(builder,targetOffset);

        if(gradeField != null) {
            FBMetadata.addGrade(builder,gradeOffset);
        }
        if(scoreField != null) {
            FBMetadata.addScore(builder,scoreOffset);
        }
        if(classes != null) {
            FBMetadata.addClasses(builder,classesOffset);
        }

        return FBMetadata.endFBMetadata(builder);
    }

    /**
     * Constructor to create a metadata instance from lists of input and
     * output field names. This constructor infers model type and target:
     * 
     * * If a field xyz_GRADE exists next to a field xyz, type is "REGRESSION".
     * target is the common prefix `xyz`.
     * * Otherwise, if at least two fields xyz|abc exist next to a field xyz,
     * type is "CLASSIFICATION". The target is the common prefix `xyz`.
     * * Otherwise, an exception is thrown.
     */
    public Metadata(List<String> inputFields, List<String> outputFields) throws UnknownModelMeta {
        List<String> classes = null;
        String targetField = null;
        String gradeField = null;
        String scoreField = null;

        if(inputFields == null || inputFields.isEmpty()) {
            throw new UnknownModelMeta("Empty inputFields");
        }
        else
        if(outputFields == null || outputFields.isEmpty()) {
            throw new UnknownModelMeta("Empty outputFields");
        }
        else
        if(outputFields.size() == 1) {
            throw new UnknownModelMeta("Single outputField");
        }
        else {
            // Each name is tested against all three patterns, and a later match overwrites
            // targetField, so when there are several candidate targets the last match in list
            // order wins.
            for(String outputField: outputFields) {
                // For y_GRADE, the prefix y must itself be an output. With outputs [y, y_GRADE,
                // y_SCORE] this sets target y, grade y_GRADE and score y_SCORE.
                if(outputField.endsWith(SUFFIX_GRADE)) {
                    String targetPrefix = outputField.substring(0,
                            outputField.length()-SUFFIX_GRADE.length());
                    if(outputFields.contains(targetPrefix)) {
                        gradeField = outputField;
                        targetField = targetPrefix;
                    }
                }
                if(outputField.endsWith(SUFFIX_SCORE)) {
                    String targetPrefix = outputField.substring(0,
                            outputField.length()-SUFFIX_SCORE.length());
                    if(outputFields.contains(targetPrefix)) {
                        scoreField = outputField;
                        targetField = targetPrefix;
                    }
                }
                int index=-1;
                // A separator at the very end of a name, as in y|, is skipped, so no empty class
                // is recorded.
                if( (index=outputField.indexOf(CLASS_SEPARATOR)) != -1
                        && index+1 != outputField.length())
                {
                    String classSuffix = outputField.substring(index+1);
                    String targetPrefix = outputField.substring(0,index);
                    // A new prefix starts a fresh class list and drops classes gathered for an
                    // earlier target. With [c, c|a, c|b] the first class name sets target c and an
                    // empty list, then a and b are added because c is an output, giving two
                    // classes.
                    if(targetField == null || !targetField.equals(targetPrefix)) {
                        targetField = targetPrefix;
                        classes = new ArrayList<String>();
                    }
                    if(outputFields.contains(targetPrefix)) {
                        classes.add(classSuffix);
                    }
                }
            }   /* for(String outputField: outputFields) */

            if(targetField == null) {
                throw new UnknownModelMeta("Could not infer target");
            }

            this.inputFields = inputFields;
            this.targetField = targetField;

            // A grade match takes precedence over classes, so outputs holding both y_GRADE and
            // y|a, y|b are treated as regression.
            if(gradeField != null) {
                this.modelType = TYPE_REGRESSION;
                this.gradeField = gradeField;
                this.scoreField = scoreField;
                this.classes = null;
            }
            else if(classes != null && classes.size()>1) {
                this.modelType = TYPE_CLASSIFICATION;
                this.scoreField = this.gradeField = null;
                this.classes = classes;
            }
            else {
                throw new UnknownModelMeta("Could not infer model type");
            }
        } /* end else */
    } /* end ctor Metadata() */

    @Override
    public String toString() {
        return ("Metadata(" + modelType + ", " + inputFields + ", " +
                targetField + ", " + scoreField + ", " + gradeField + ", " + classes + ")");
    }

    @Override 
    public boolean equals(Object other) {
        // instanceof accepts subclasses, unlike the exact class check that the transform classes
        // use.
        if(other == null || !(other instanceof Metadata)) {
            return false;
        }
        else {
            Metadata otherMetadata = (Metadata)other;
            return (
                modelType.equals(otherMetadata.modelType) && 
                inputFields.equals(otherMetadata.inputFields) &&
                targetField.equals(otherMetadata.targetField) &&
                (
                    (scoreField == null && otherMetadata.scoreField == null) ||
                    (scoreField != null && scoreField.equals(otherMetadata.scoreField))
                ) &&
                (
                    (gradeField == null && otherMetadata.gradeField == null) ||
                    (gradeField != null && gradeField.equals(otherMetadata.gradeField))
                ) &&
                (
                    (classes == null && otherMetadata.classes == null) ||
                    (classes != null && classes.equals(otherMetadata.classes))
                )
            );
        }
    }
}
