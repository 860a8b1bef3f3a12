/*
 * Loads a model file locally and either lists its input and output fields, when no CSV is given,
 * or predicts from a CSV without a prediction server. As in the server client, predict streams
 * rows through the model one at a time, while batchPredict collects all rows first and makes one
 * call. Both write each prediction map as a CSV row and, with --explain, one sorted explanation
 * per row to a second file. Output columns come from the keys of the model's result maps, and in
 * the streaming path --add-field copies chosen input columns into each output row.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.Model;
import io.evdavex.predfun.ModelFactory;
import io.evdavex.predfun.utils.PlainCsvReaderWrapper;
import io.evdavex.predfun.utils.PlainCsvWriterWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import picocli.CommandLine;

@CommandLine.Command(name = "test", description = "Show dlm fields or predict from the dlm without prediction server.")
public class TestCommand extends BaseSubCommand {
   @CommandLine.Parameters(index = "0", description = "Path to DLM file to show fields or to predict with.")
   File inputDlm;

   @CommandLine.Parameters(index = "1", arity = "0..1",
         description = "Path to CSV file of input data to predict from.")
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
   @CommandLine.Option(names="--add-field", arity = "1",
         description = "Input field to be included in the prediction file")
   List<String> additionalFields;

   @Override
   public void doCall() throws Exception {
      // The model is loaded before the CSV check, so a bad model path fails even when only listing
      // fields.
      Model model = ModelFactory.loadModel(inputDlm.getAbsolutePath());
      if (inputCsv == null) {
         show(model);
         return;
      }

      if (batch) {
         batchPredict(model);
      } else {
         predict(model);
      }
   }

   private void show(Model model) throws Exception {
      List<String> inputFields = model.getInputFields();
      // Either field list may be null, in which case its section is left out.
      if (inputFields != null)
         FormatUtils.printFields("Inputs", inputFields);
      List<String> outputFields = model.getOutputFields();
      if (outputFields != null)
         FormatUtils.printFields("Outputs", outputFields);
   }

   /**
    * Standard output is the fallback when --output is absent.
    */
   private PlainCsvWriterWrapper.LineWriter createPredictionWriter() throws IOException {
      if (outputCsv != null)
         return PlainCsvWriterWrapper.createCsvWriter(outputCsv.getPath());
      return PlainCsvWriterWrapper.createCsvWriter(System.out);
   }

   /**
    * Null means no explanation file was requested; both prediction loops check for it.
    */
   private PlainCsvWriterWrapper.LineWriter createExplanationWriter() throws IOException {
      if (explanationCsv != null)
         return PlainCsvWriterWrapper.createCsvWriter(explanationCsv.getPath());
      return null;
   }

   private void predict(final Model model) throws Exception {
      PlainCsvWriterWrapper.LineWriter predictionWriter = null;
      PlainCsvWriterWrapper.LineWriter explanationWriter = null;
      try {
         predictionWriter = createPredictionWriter();
         explanationWriter = createExplanationWriter();

         final PlainCsvWriterWrapper.LineWriter predictionOut = predictionWriter;
         final PlainCsvWriterWrapper.LineWriter explanationOut = explanationWriter;
         PlainCsvReaderWrapper.readCsv(inputCsv.getPath(), new PlainCsvReaderWrapper.LineListener() {
            // Fixed from the first row's prediction keys and reused for every later row.
            String[] predictionColumns = null;

            @Override
            public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
               // The map is allocated only when an explanation file is set; otherwise the model is
               // passed null.
               HashMap <String, HashMap<String, Double> > explanation =
                     TestCommand.this.explanationCsv != null ? new HashMap<>() : null;
               Map<String, Object> p = model.predict((HashMap) row, explanation);
               if (TestCommand.this.additionalFields != null) {
                  for (String inputColumn : TestCommand.this.additionalFields) {
                     // A requested field whose value is null or absent in the row stops processing
                     // with NoSuchElementException.
                     if (row.get(inputColumn) == null)
                        throw new NoSuchElementException(inputColumn + " is not in input data set.");
                     // Added fields are merged before the columns are fixed, so on the first row
                     // they become output columns; a field named like an output key replaces that
                     // prediction value.
                     p.put(inputColumn, row.get(inputColumn));
                  }
               }
               try {
                  if (predictionColumns == null) {
                     Set<String> keySet = p.keySet();
                     predictionColumns = keySet.toArray(new String[keySet.size()]);
                  }
                  predictionOut.writeLine(p, predictionColumns);
                  if (explanationOut != null) {
                     // Only the inner map under the explanation's first key is written for this
                     // row.
                     explanationOut.writeLine(FormatUtils.getSortedExplanation(
                           explanation.get(explanation.keySet().iterator().next()) ),
                           FormatUtils.getExplanationHeader());
                  }
               } catch (IOException e) {
                  throw new RuntimeException(e);
               }
               // Reports true once rowNumber reaches maxRows.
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

   private void batchPredict(final Model model) throws IOException, PlainCsvReaderWrapper.NoHeaderException,
         PlainCsvReaderWrapper.InvalidRowException {
      // Nothing is read or predicted for a --max-rows below 1.
      if (maxRows < 1) {
         return;
      }
      final List<String> inputNames = new ArrayList();
      final List<List<String>> inputValues = new ArrayList();
      PlainCsvReaderWrapper.readCsv(inputCsv.getPath(), new PlainCsvReaderWrapper.LineListener() {
         @Override
         public boolean notifyHeaderLine(String[] columnNames) {
            for (String col : columnNames) {
               inputNames.add(col);
            }
            return false;
         }

         @Override
         public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
            ArrayList<String> r = new ArrayList<>();
            // Each inner list follows header order, matching inputNames by position.
            for (String name: inputNames) {
               r.add(row.get(name));
            }
            inputValues.add(r);
            return rowNumber >= maxRows;
         }
      });
      // When allocated, the loop below reads explanations.get(i) for each prediction, so the model
      // must add one entry per row.
      List<HashMap <String, HashMap<String, Double> > > explanations =
            explanationCsv != null ? new ArrayList<>() : null;
      List<Map<String, Object>> predictions = model.batchPredict(
            inputNames, inputValues, explanations, 15);
      PlainCsvWriterWrapper.LineWriter predictionWriter = null;
      PlainCsvWriterWrapper.LineWriter explanationWriter = null;
      try {
         // An empty result returns before any writer is created, so no output file appears.
         if (predictions.size() <= 0) {
            return;
         }
         // Columns come from the first prediction's keys; if its map holds TARGET and id, every
         // later row is written as just those two columns.
         String[] columnNames = predictions.get(0).keySet().toArray(new String[predictions.get(0).size()]);
         predictionWriter = createPredictionWriter();
         explanationWriter = createExplanationWriter();
         for (int i = 0; i < predictions.size(); i++) {
            Map<String, Object> p = predictions.get(i);
            predictionWriter.writeLine(p, columnNames);
            if (explanationWriter != null) {
               HashMap<String, Double> expl = null;
               try {
                  // As in the streaming path, the inner map under the first key is used.
                  String target = explanations.get(i).keySet().iterator().next();
                  expl = explanations.get(i).get(target);
               } catch (NoSuchElementException ex) {
                  // no explanation for this row: write an empty one
                  expl = new HashMap<>();
               }
               explanationWriter.writeLine(FormatUtils.getSortedExplanation(expl),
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
