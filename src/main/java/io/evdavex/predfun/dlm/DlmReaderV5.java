/*
 * Reads version 5 archives, whose entries are FlatBuffers rather than YAML. Each hook loads one
 * entry into a byte array, wraps it in a ByteBuffer, takes the root table and converts it to the
 * shared bean types. Input and output fields are optional and become null when missing, while the
 * pipeline and explanations entries are required. A missing metadata entry lets the base class
 * infer metadata.
 */
package io.evdavex.predfun.dlm;

import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;
import io.evdavex.predfun.fb.FBInputs;
import io.evdavex.predfun.fb.FBMetadata;
import io.evdavex.predfun.fb.FBOutputs;
import io.evdavex.predfun.fb.FBTargetExpList;
import io.evdavex.predfun.fb.FBTransform;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DlmReaderV5 extends DlmReader {

    public DlmReaderV5(ZipFile zipFile) throws IOException {
        super(zipFile);
    }

    /**
     * The array is sized from the entry's declared size, and the loop keeps reading because a
     * single read may return fewer bytes than asked. It stops once the array is full or the stream
     * ends, and any unfilled bytes stay zero.
     */
    private byte[] getByteArray(ZipFile zipFile, String filename) throws IOException {
        ZipEntry zipEntry = zipFile.getEntry(filename);
        if (zipEntry == null) {
            throw new FileNotFoundException(filename);
        }

        int fileSize = (int)zipEntry.getSize();
        byte[] array = new byte[fileSize];

        BufferedInputStream istream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        int bytesRead = 0;
        int offset = 0;

        try {
            while (offset < fileSize && (bytesRead = istream.read(array, offset, fileSize - offset)) != -1) {
                offset += bytesRead;
            }
        } finally {
            istream.close();
        }

        return array;
    }
    /**
     * Copies each string of the fields vector in order; a missing entry yields null rather than an
     * empty list.
     */
    @Override
    List<String> readInputFields(ZipFile zipFile) throws IOException {
        byte[] data = null;
        List<String> inputs = new ArrayList<>();
        try {
            data = getByteArray(zipFile, FlatBufferFiles.INPUT_FIELDS);
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            FBInputs fbInputs = FBInputs.getRootAsFBInputs(byteBuffer);
            for (int i = 0; i < fbInputs.fieldsLength(); i++) {
                inputs.add(fbInputs.fields(i));
            }

            return inputs;
        }
        catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * Same as readInputFields, for the output fields entry.
     */
    @Override
    List<String> readOutputFields(ZipFile zipFile) throws IOException {
        byte[] data = null;
        List<String> outputs = new ArrayList<>();
        try {
            data = getByteArray(zipFile, FlatBufferFiles.OUTPUT_FIELDS);
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            FBOutputs fbOutputs = FBOutputs.getRootAsFBOutputs(byteBuffer);
            for (int i = 0; i < fbOutputs.fieldsLength(); i++) {
                outputs.add(fbOutputs.fields(i));
            }

            return outputs;
        }
        catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * The pipeline root is converted by Transform.fromFlatbuf; a missing entry throws
     * FileNotFoundException and fails construction.
     */
    @Override
    Transform readPipeline(ZipFile zipFile) throws IOException {
        byte[] data = getByteArray(zipFile, FlatBufferFiles.PIPELINE);
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return Transform.fromFlatbuf(FBTransform.getRootAsFBTransform(byteBuffer));
    }

    /**
     * Explanations are stored as a transform table whose union payload is read as a target
     * explanation list. When that payload is absent the result is an empty list; otherwise each
     * element is converted by Transform.fromFlatbuf and cast to TargetExplanation.
     */
    @Override
    List<TargetExplanation> readExplanations(ZipFile zipFile) throws IOException {
        List<TargetExplanation> targetList = new ArrayList<>();
        byte[] data = getByteArray(zipFile, FlatBufferFiles.EXPLANATIONS);
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        FBTransform fbTransform = FBTransform.getRootAsFBTransform(byteBuffer);
        FBTargetExpList fbTargetExpList = (FBTargetExpList) fbTransform.transform(new FBTargetExpList());
        if (fbTargetExpList != null) {
            for (int i = 0; i < fbTargetExpList.targetexpsLength(); i++) {
                targetList.add((TargetExplanation)Transform.fromFlatbuf(fbTargetExpList.targetexps(i)));
            }
        }
        return targetList;
    }

    /**
     * A missing entry throws FileNotFoundException from getByteArray, which the base class turns
     * into inferred metadata.
     */
    @Override
    Metadata readMetadata(ZipFile zipFile) throws IOException {
        byte[] data = getByteArray(zipFile, FlatBufferFiles.METADATA);
        ByteBuffer buf = ByteBuffer.wrap(data);
        return new Metadata(FBMetadata.getRootAsFBMetadata(buf));
    }
}
