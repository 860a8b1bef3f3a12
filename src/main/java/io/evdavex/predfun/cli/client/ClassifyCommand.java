/*
 * Sends the rows of an input CSV to a prediction server for classification and writes one output
 * CSV row per prediction, with a TARGET column followed by one column per class probability. In
 * the default mode each body row triggers its own classify call from inside the CSV reader's
 * callback and is written at once. With --batch every row is first collected, sent in a single
 * batchClassify call, and the results are written afterwards. Predictions go to --output or,
 * without it, to standard output, and explanations are requested and written only when --explain
 * is given. The client is created once in doCall and closed after either mode finishes or fails.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.BatchInputs;
import io.evdavex.predfun.rpc.BatchPredictionRequest;
import io.evdavex.predfun.rpc.ClassificationPrediction;
import io.evdavex.predfun.rpc.Client;
import io.evdavex.predfun.rpc.GenericRpcException;
import io.evdavex.predfun.rpc.MissingInput;
import io.evdavex.predfun.rpc.ModelNotFound;
import io.evdavex.predfun.rpc.PredictionRequest;
import io.evdavex.predfun.rpc.WrongModelType;
import io.evdavex.predfun.utils.PlainCsvReaderWrapper;
import io.evdavex.predfun.utils.PlainCsvWriterWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/**
 * Classify command.
 */
@Command(name = "classify", description = "Do classification using DLM in prediction server.")
public class ClassifyCommand extends BaseRpcCommand {

    /**
     * Positional arguments start at index 1 because index 0 is the server URI declared in
     * BaseRpcCommand.
     */
    @Parameters(index = "1", description = "Model ID to do classification with.")
    String modelId;

    @Parameters(index = "2", description = "Path to CSV file of input data to do classification with.")
    File inputCsv;

    @Option(names = "--output", arity = "1", description = "Path to CSV file to which prediction is to be written.")
    File outputCsv;

    @Option(names = "--explain", arity = "1", description = "Path to CSV file to which prediction explanation is to be written.")
    File explanationCsv;

    @Option(names = "--batch", defaultValue = "false", description = "Load entire data and predict in batch manner.")
    boolean batch;

    /**
     * The default is Long.MAX_VALUE spelled as a string, since annotation defaults must be
     * constant strings; in practice it sets no row limit.
     */
    @Option(names = "--max-rows", defaultValue = "" + Long.MAX_VALUE,
            description = "Number of rows to do classification with.")
    long maxRows;

    @Override
    public void doCall() throws Exception {
        Client client = createClient();
        // The finally block closes the client even when prediction throws, for example when the
        // model is not found.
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
     * Name of the column holding the predicted class; it is both the first header entry and the
     * key for that value in each row map.
     */
    private static final String TARGET_COLUMN_NAME = "TARGET";

    private PlainCsvWriterWrapper.LineWriter createPredictionWriter() throws IOException {
        // Without --output, predictions are written to standard output.
        return outputCsv != null ? PlainCsvWriterWrapper.createCsvWriter(outputCsv.getPath()) : PlainCsvWriterWrapper.createCsvWriter(System.out);
    }

    private PlainCsvWriterWrapper.LineWriter createExplanationWriter() throws IOException {
        // Returns null when --explain is absent; both callers test for null before writing
        // explanations.
        return explanationCsv != null ? PlainCsvWriterWrapper.createCsvWriter(explanationCsv.getPath()) : null;
    }

    private void predict(final Client client) throws Exception {

        // These stay non-final so the finally block can close whatever was opened, even if
        // creating the second writer fails after the first succeeded.
        PlainCsvWriterWrapper.LineWriter _predictionWriter = null;
        PlainCsvWriterWrapper.LineWriter _explanationWriter = null;
        try {
            _predictionWriter = createPredictionWriter();
            _explanationWriter = createExplanationWriter();

            // Final copies are needed because the anonymous listener may only capture effectively
            // final locals.
            final PlainCsvWriterWrapper.LineWriter predictionWriter = _predictionWriter;
            final PlainCsvWriterWrapper.LineWriter explanationWriter = _explanationWriter;
            PlainCsvReaderWrapper.readCsv(inputCsv.getPath(), new PlainCsvReaderWrapper.LineListener() {
                // Header of the prediction CSV, fixed from the first row's result and reused for
                // every later row.
                String[] predictionColumns = null;

                @Override
                public boolean notifyBodyLine(String[] columnNames, Map<String, String> row, long rowNumber) {
                    try {
                        // The third argument asks the server for an explanation only when an
                        // explanation file will be written.
                        ClassificationPrediction p = client.classify(new PredictionRequest(
                                modelId, row, explanationCsv != null));

                        Map<String, Object> data = new HashMap<>();
                        data.put(TARGET_COLUMN_NAME, p.getPrediction());

                        Map<String, Double> probabilities = p.getClassProbabilities();
                        // Columns come from the probability keys of the first prediction, in the
                        // map's iteration order; for example {yes: 0.7, no: 0.3} gives TARGET plus
                        // yes and no, while a null or empty map gives just TARGET.
                        if (predictionColumns == null) {
                            if (probabilities != null && probabilities.size() > 0) {
                                Set<String> keySet = probabilities.keySet();
                                predictionColumns = new String[keySet.size() + 1];
                                predictionColumns[0] = TARGET_COLUMN_NAME;
                                int i = 1;
                                for (String key : keySet) {
                                    predictionColumns[i] = key;
                                    i++;
                                }
                            } else {
                                predictionColumns = new String[]{TARGET_COLUMN_NAME};
                            }
                        }

                        // Probabilities share the row map with TARGET, so writeLine can pick each
                        // value by its column name.
                        if (probabilities != null && probabilities.size() > 0) {
                            data.putAll(probabilities);
                        }
                        predictionWriter.writeLine(data, predictionColumns);

                        if (explanationWriter != null) {
                            // Explanation rows use a fixed header of 30 field/score pairs,
                            // independent of the prediction columns.
                            explanationWriter.writeLine(FormatUtils.getSortedExplanation(p.getExplanation()), FormatUtils.getExplanationHeader());
                        }
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                    // Becomes true once rowNumber reaches maxRows; for example with --max-rows 2
                    // the row numbered 2 returns true.
                    return rowNumber >= maxRows;
                }
            });
        } finally {
            // Each writer is closed only if it was actually created.
            if (_predictionWriter != null) {
                _predictionWriter.close();
            }
            if (_explanationWriter != null) {
                _explanationWriter.close();
            }
        }
    }

    private void batchPredict(final Client client) throws IOException, PlainCsvReaderWrapper.NoHeaderException, PlainCsvReaderWrapper.InvalidRowException, ModelNotFound, MissingInput, WrongModelType, GenericRpcException {
        // With a limit below 1 nothing is read, sent or written, not even a header.
        if (maxRows < 1) {
            return;
        }

        // Filled by the listener and read after readCsv returns: the header names and, for each
        // row, its values in the same order.
        final List<String> inputNames = new ArrayList<>();
        final List<List<String>> inputValues = new ArrayList<>();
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

                // Values are taken in header order so each list lines up with inputNames; a name
                // absent from the row map yields null.
                for (String name : inputNames) {
                    r.add(row.get(name));
                }
                inputValues.add(r);

                return rowNumber >= maxRows;
            }
        });

        BatchInputs batchInputs = new BatchInputs(inputNames, inputValues);
        // One request carries every collected row, with explanations requested only when --explain
        // is set.
        BatchPredictionRequest request = new BatchPredictionRequest(modelId, batchInputs, explanationCsv != null);
        List<ClassificationPrediction> predictions = client.batchClassify(request);

        // Writers are opened only after batchClassify returns, so a failed request happens before
        // any output is opened.
        PlainCsvWriterWrapper.LineWriter predictionWriter = null;
        PlainCsvWriterWrapper.LineWriter explanationWriter = null;

        try {
            // An empty result returns before any writer is opened, so no header is written either.
            if (predictions.size() <= 0) {
                return;
            }
            // As in the per-row mode, the header comes from the first prediction's probability
            // keys and is reused for every row.
            Map<String, Double> firstProbabilities = predictions.get(0).getClassProbabilities();
            final String[] predictionColumns;
            if (firstProbabilities != null && firstProbabilities.size() > 0) {
                Set<String> keySet = firstProbabilities.keySet();
                predictionColumns = new String[keySet.size() + 1];
                predictionColumns[0] = TARGET_COLUMN_NAME;
                int i = 1;
                for (String key : keySet) {
                    predictionColumns[i] = key;
                    i++;
                }
            } else {
                predictionColumns = new String[]{TARGET_COLUMN_NAME};
            }

            predictionWriter = createPredictionWriter();
            explanationWriter = createExplanationWriter();

            for (int j = 0; j < predictions.size(); j++) {
                Map<String, Object> data = new HashMap<>();
                ClassificationPrediction p = predictions.get(j);
                data.put(TARGET_COLUMN_NAME, p.getPrediction());
                Map<String, Double> probabilities = p.getClassProbabilities();
                if (probabilities != null && probabilities.size() > 0) {
                    data.putAll(probabilities);
                }
                predictionWriter.writeLine(data, predictionColumns);

                if (explanationWriter != null) {
                    explanationWriter.writeLine(FormatUtils.getSortedExplanation(p.getExplanation()), FormatUtils.getExplanationHeader());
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
