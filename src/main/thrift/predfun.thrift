namespace java io.evdavex.predfun.thrift

enum TModelType {
  CLASSIFICATION,
  REGRESSION
}

struct TModelInfo {
  1: string id,
  2: optional TModelType type,
  3: optional list<string> inputs,
  4: optional string target,
  5: optional bool score,
  6: optional bool grade,
  7: optional list<string> classes
}

struct TPredictionRequest {
  1: string modelId,
  2: map<string, string> inputs,
  3: optional bool explain
}

struct TBatchInputs {
  1: list<string> names,
  2: list<list<string>> values
}

struct TBatchPredictionRequest {
  1: string modelId,
  2: TBatchInputs inputs,
  3: optional bool explain
}

struct TRegressionPrediction {
  1: double prediction,
  2: optional double score,
  3: optional i32 grade,
  4: optional map<string, double> explanation
}

struct TClassificationPrediction {
  1: string prediction,
  2: optional map<string, double> classProbabilities,
  3: optional map<string, double> explanation
}

exception TModelNotFound { 1: string message }
exception TDuplicateModelId { 1: string message }
exception TInvalidModelData { 1: string message }
exception TMissingInput { 1: string message }
exception TWrongModelType { 1: string message }

service TPredictionServer {
  list<TModelInfo> listModels(),
  TModelInfo findModel(1: string modelId) throws (1: TModelNotFound notFound),
  TModelInfo deployModel(1: string modelId, 2: binary dlm) throws (1: TDuplicateModelId duplicate, 2: TInvalidModelData invalid),
  void removeModel(1: string modelId) throws (1: TModelNotFound notFound),
  TRegressionPrediction regress(1: TPredictionRequest request) throws (1: TModelNotFound notFound, 2: TMissingInput missing, 3: TWrongModelType wrongType),
  TClassificationPrediction classify(1: TPredictionRequest request) throws (1: TModelNotFound notFound, 2: TMissingInput missing, 3: TWrongModelType wrongType),
  list<TRegressionPrediction> batchRegress(1: TBatchPredictionRequest request) throws (1: TModelNotFound notFound, 2: TMissingInput missing, 3: TWrongModelType wrongType),
  list<TClassificationPrediction> batchClassify(1: TBatchPredictionRequest request) throws (1: TModelNotFound notFound, 2: TMissingInput missing, 3: TWrongModelType wrongType)
}
