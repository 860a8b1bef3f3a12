package io.evdavex.predfun.dlm;

/**
 * The file names found inside a DLM container, flatbuffer format.
 */
interface FlatBufferFiles {
  /**
   * Entry names inside the zip. Readers look them up by these exact strings.
   */
  String INPUT_FIELDS = "inputFields.fbuf";
  String OUTPUT_FIELDS = "outputFields.fbuf";
  String PIPELINE = "pipeline.fbuf";
  String EXPLANATIONS = "explanations.fbuf";
  String METADATA = "metadata.fbuf";
}
