package io.evdavex.predfun.dlm;

/**
 * The file names found inside a DLM container, YAML format.
 */
interface YamlFiles {
  /**
   * YAML entry names. VERSION is shared by both formats and has no extension.
   */
  String INPUT_FIELDS = "inputFields.yaml";
  String OUTPUT_FIELDS = "outputFields.yaml";
  String PIPELINE = "pipeline.yaml";
  String EXPLANATIONS = "explanations.yaml";
  String VERSION = "VERSION";
  String METADATA = "metadata.yaml";
}
