/*
 * Writes a ZIP-based DLM container in which each entry holds one finished FlatBuffers buffer. The
 * constructor replaces any file at the path, opens the ZIP stream and writes a VERSION entry
 * first. Each public write method then builds its data in a fresh FlatBufferBuilder, finishes it
 * at its root table and passes it to writeEntry, which stores the bytes under a fixed name from
 * FlatBufferFiles. The ZIP stream is the only shared state, so close must come last and no write
 * may follow it.
 */
package io.evdavex.predfun.dlm;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;
import io.evdavex.predfun.fb.FBInputs;
import io.evdavex.predfun.fb.FBTargetExpList;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helper class to write flatbuffer serialized data to a DLM container.
 */
public class DlmWriter {
  private static final int FLATBUFFER_VERSION = 5;

  /**
   * Every entry goes through this one stream, and ZipOutputStream throws a ZipException on a
   * second entry with the same name, so each write method can succeed at most once per writer.
   */
  private ZipOutputStream zip;

  public DlmWriter(String path) throws IOException {
    File f = new File(path);
    if (f.exists()) {
      // The result of delete is ignored; the FileOutputStream below creates or truncates the file
      // either way.
      f.delete();
    }
    zip = new ZipOutputStream(new FileOutputStream(f));
    writeVersion();
  }

  private void writeVersion() throws IOException {
    ZipEntry e = new ZipEntry(YamlFiles.VERSION);
    zip.putNextEntry(e);
    zip.write(Integer.toString(FLATBUFFER_VERSION).getBytes());
    zip.closeEntry();
  }

  public void writeInputFields(List<String> inputFields) throws IOException {
    FlatBufferBuilder builder = new FlatBufferBuilder();
    // Every string has to exist in the builder before the vector and table are started, because
    // FlatBufferBuilder refuses to create a string while an object is being built.
    int[] inputsOffsets = new int[inputFields.size()];
    for (int i=0; i<inputFields.size(); i++) {
      inputsOffsets[i] = builder.createString(inputFields.get(i));
    }
    int inputsOffset = FBInputs.createFieldsVector(builder, inputsOffsets);
    int fbInputsOffset = FBInputs.createFBInputs(builder, inputsOffset);
    builder.finish(fbInputsOffset);
    writeEntry(zip, FlatBufferFiles.INPUT_FIELDS, builder);
  }

  public void writeOutputFields(List<String> outputFields) throws IOException {
    // A null list writes no entry at all, so the container then lacks outputFields.fbuf; outputs
    // reuse the FBInputs table layout.
    if (outputFields != null) {
      FlatBufferBuilder builder = new FlatBufferBuilder();
      int[] outputsOffsets = new int[outputFields.size()];
      for (int i=0; i<outputFields.size(); i++) {
        outputsOffsets[i] = builder.createString(outputFields.get(i));
      }
      int outputsOffset = FBInputs.createFieldsVector(builder, outputsOffsets);
      int fbOutputsOffset = FBInputs.createFBInputs(builder, outputsOffset);
      builder.finish(fbOutputsOffset);
      writeEntry(zip, FlatBufferFiles.OUTPUT_FIELDS, builder);
    }
  }
  public void writePipeline(Transform pipeline) throws IOException {
    FlatBufferBuilder builder = new FlatBufferBuilder();
    int fbTransOffset = pipeline.toFlatbuf(builder);
    builder.finish(fbTransOffset);
    writeEntry(zip, FlatBufferFiles.PIPELINE, builder);
  }

  public void writeExplanations(List<TargetExplanation> explanations) throws IOException {
    FlatBufferBuilder builder = new FlatBufferBuilder();
    int[] fbTransExOffsets = new int[explanations.size()];
    for (int i=0; i<explanations.size(); i++) {
      // Each explanation serializes itself into the shared builder; the returned offsets are only
      // meaningful within this builder.
      fbTransExOffsets[i] = explanations.get(i).toFlatbuf(builder);
    }
    int fbTransExOffset = FBTargetExpList.createTargetexpsVector(builder, fbTransExOffsets);
    int fbExplainList = FBTargetExpList.createFBTargetExpList(builder, fbTransExOffset);
    // union type tag of the target explanation list
    int fbTransOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBTargetExpList, fbExplainList);
    builder.finish(fbTransOffset);
    writeEntry(zip, FlatBufferFiles.EXPLANATIONS, builder);
  }


  public void writeMetadata(Metadata metadata) throws IOException {
    // Null metadata leaves the metadata entry out of the container.
    if (metadata == null) {
      return;
    }
    FlatBufferBuilder builder = new FlatBufferBuilder();
    int offset = metadata.toFlatbuf(builder);
    builder.finish(offset);
    writeEntry(zip, FlatBufferFiles.METADATA, builder);
  }

  public void close() throws IOException {
    // Closing writes the ZIP central directory; until then the file is not a readable archive.
    zip.close();
  }

  private void writeEntry(ZipOutputStream out, String name, FlatBufferBuilder builder) throws IOException {
    ZipEntry e = new ZipEntry(name);
    out.putNextEntry(e);
    // sizedByteArray copies just the finished bytes, from the builder's current position to the
    // end of its buffer, dropping the unused space in front.
    out.write(builder.sizedByteArray());
    out.closeEntry();
  }

}
