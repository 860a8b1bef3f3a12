/*
 * Runs a regression against a prediction server for every row of an input CSV. It writes one
 * TARGET column per row to a file or standard output and, when --explain is given, a sorted
 * explanation per row to a second CSV. doCall opens one client and picks one of two paths: predict
 * streams rows, sending one request per row as the reader delivers it, while batchPredict first
 * gathers all rows into name and value lists and sends a single batch request. Both paths ask the
 * server for explanations only when an explanation file is set, and both close their writers in
 * finally blocks.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.BatchInputs;
import io.evdavex.predfun.rpc.BatchPredictionRequest;
import io.evdavex.predfun.rpc.Client;
import io.evdavex.predfun.rpc.GenericRpcException;
import io.evdavex.predfun.rpc.MissingInput;
import io.evdavex.predfun.rpc.ModelNotFound;
import io.evdavex.predfun.rpc.PredictionRequest;
import io.evdavex.predfun.rpc.RegressionPrediction;
import io.evdavex.predfun.rpc.WrongModelType;
import io.evdavex.predfun.utils.PlainCsvReaderWrapper;
import io.evdavex.predfun.utils.PlainCsvWriterWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picocli.CommandLine;

@CommandLine.Command(name="regress", description="Do regression using DLM in prediction server.")
public class RegressCommand extends BaseRpcCommand {
   @CommandLine.Parameters(index = "1", description = "Model ID to do regression with.")
   String modelId;

   @CommandLine.Parameters(index = "2", description = "Path to CSV file of input data to do regression with.")
   File inputCsv;
   @CommandLine.Option(names = "--output", arity = "1",
         description = "Path to CSV file to which prediction is to be written.")
   File outputCsv;
   @CommandLine.Option(names = "--explain", arity = "1",
         description = "Path to CSV file to which prediction explanation is to be written.")
   File explanationCsv;
   @CommandLine.Option(names = "--batch", defaultValue = "false",
         description = "Load entire data and predict in batch manner.")
   boolean batch;
   @CommandLine.Option(names="--max-rows", defaultValue="" + Long.MAX_VALUE,
         description = "Number of rows to do regression with.")
   long maxRows;

   /**
    * Sole column name used in the prediction output; each prediction value is stored under it in a
    * one-entry map.
    */
   private static final String TARGET_COLUMN_NAME = "TARGET";

   @Override
   public void doCall() throws Exception {
      Client client = createClient();
      // The client is closed in finally, so a failed request or unreadable CSV still releases it.
      try {
         if (batch) {
            batchPredict(client);
         } else {
            predict(client);
         }
      } finally {
         client.close();
      }
   }

   /**
    * Prediction rows go to the --output file when given, otherwise to standard output.
    */
   private PlainCsvWriterWrapper.LineWriter createPredictionWriter() throws IOException {
      if (outputCsv != null)
         return PlainCsvWriterWrapper.createCsvWriter(outputCsv.getPath());
      return PlainCsvWriterWrapper.createCsvWriter(System.out);
   }

   /**
    * Returns null when --explain is absent; callers test for null before writing explanations.
    */
   private PlainCsvWriterWrapper.LineWriter createExplanationWriter() throws IOException {
      if (explanationCsv != null)
         return PlainCsvWriterWrapper.createCsvWriter(explanationCsv.getPath());
      return null;
   }

   private void predict(final Client client) throws Exception {
      PlainCsvWriterWrapper.LineWriter predictionWriter = null;
      PlainCsvWriterWrapper.LineWriter explanationWriter = null;
      try {
         predictionWriter = createPredictionWriter();
         explanationWriter = createExplanationWriter();

         // Final copies let the anonymous listener capture the writers, while the non-final locals
         // stay visible to the finally block, which must see null if creating a writer threw.
         final PlainCsvWriterWrapper.LineWriter predictionOut = predictionWriter;
         final PlainCsvWriterWrapper.LineWriter explanationOut = explanationWriter;
         PlainCsvReaderWrapper.readCsv(inputCsv.getPath(), new PlainCsvReaderWrapper.LineListener() {
            String[] predictionColumns = new String[] {TARGET_COLUMN_NAME};

            @Override
            public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
               try {
                  // One server call per row; the last argument requests an explanation only when
                  // an explanation file will receive it.
                  RegressionPrediction p = client.regress(new PredictionRequest(modelId, row,
                        RegressCommand.this.explanationCsv != null));
                  Map<String, Object> data = new HashMap<>();
                  data.put(TARGET_COLUMN_NAME, p.getPrediction());
                  predictionOut.writeLine(data, predictionColumns);
                  if (explanationOut != null) {
                     explanationOut.writeLine(FormatUtils.getSortedExplanation(p.getExplanation()),
                           FormatUtils.getExplanationHeader());
                  }
               } catch (RuntimeException e) {
                  throw e;
               } catch (Exception e) {
                  throw new RuntimeException(e);
               }
               // True once rowNumber is at least maxRows; with the default Long.MAX_VALUE it never
               // becomes true.
               return rowNumber >= maxRows;
            }
         });
      } finally {
         if (predictionWriter != null) {
            predictionWriter.close();
         }
         if (explanationWriter != null) {
            explanationWriter.close();
         }
      }
   }

   private void batchPredict(final Client client) throws IOException, PlainCsvReaderWrapper.NoHeaderException,
         PlainCsvReaderWrapper.InvalidRowException, ModelNotFound, MissingInput, WrongModelType, GenericRpcException {
      // A --max-rows below 1 skips reading, the request and all output; no writer is created.
      if (maxRows < 1) {
         return;
      }
      final List<String> inputNames = new ArrayList();
      final List<List<String>> inputValues = new ArrayList();
      PlainCsvReaderWrapper.readCsv(inputCsv.getPath(), new PlainCsvReaderWrapper.LineListener() {
         @Override
         public boolean notifyHeaderLine(String[] columnNames) {
            // Header order is recorded here and reused for every body row, so the values in each
            // inner list line up with inputNames by position.
            for (String col : columnNames) {
               inputNames.add(col);
            }
            return false;
         }

         @Override
         public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
            ArrayList<String> r = new ArrayList<>();
            // Values are fetched by header name, giving each inner list the same length and order
            // as inputNames.
            for (String name: inputNames) {
               r.add(row.get(name));
            }
            inputValues.add(r);
            return rowNumber >= maxRows;
         }
      });
      // Every row read is held in memory and sent in this one request.
      BatchInputs batchInputs = new BatchInputs(inputNames, inputValues);
      BatchPredictionRequest request = new BatchPredictionRequest(modelId, batchInputs, explanationCsv != null);
      List<RegressionPrediction> predictions = client.batchRegress(request);
      PlainCsvWriterWrapper.LineWriter predictionWriter = null;
      PlainCsvWriterWrapper.LineWriter explanationWriter = null;
      try {
         // Returning here happens before any writer is created, so an empty result creates no
         // output file and prints nothing.
         if (predictions.size() <= 0) {
            return;
         }
         String[] predictionColumns = new String[] {TARGET_COLUMN_NAME};
         predictionWriter = createPredictionWriter();
         explanationWriter = createExplanationWriter();
         // Output rows follow the order of the returned list; nothing matches them back to input
         // rows by key.
         for (int j = 0; j < predictions.size(); j++) {
            Map<String, Object> data = new HashMap<>();
            RegressionPrediction p = predictions.get(j);
            data.put(TARGET_COLUMN_NAME, p.getPrediction());
            predictionWriter.writeLine(data, predictionColumns);
            if (explanationWriter != null) {
               explanationWriter.writeLine(FormatUtils.getSortedExplanation(p.getExplanation()),
                     FormatUtils.getExplanationHeader());
            }
         }
      } finally {
         if (predictionWriter != null) {
            predictionWriter.close();
         }
         if (explanationWriter != null) {
            explanationWriter.close();
         }
      }
   }
}
