/*
 * Loads one or more DLM files locally, without a server, and reports how long loading took. With
 * --sync each file is loaded in turn and timed on its own, and a failure is printed and marked
 * "(failed)" without stopping the rest. Otherwise all files go through ModelFactory.preloadModels,
 * only the total is timed, and each model is then fetched from the factory's cache for printing.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.Model;
import io.evdavex.predfun.ModelFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/**
 * Load command.
 */
@Command(name = "load", description = "Load one or more dlms and print elapsed time.", hidden = true)
public class LoadCommand extends BaseSubCommand {
    @Parameters(index = "0", description = "Paths to DLM file to load.", arity = "1..*")
    String[] inputDlms;

    @Option(names = "--sync", description = "Load dlms synchronously.")
    boolean sync;

    @Option(names = "--print-fields", description = "Print input and output fields for each loaded model.")
    boolean printFields;

    @Override
    public void doCall() throws Exception {
        long elapsedTime;
        if (sync) {
            long startTime = System.currentTimeMillis();
            for (String dlmPath : inputDlms) {
                long modelStartTime = System.currentTimeMillis();
                Model model = null;
                try {
                    model = ModelFactory.loadModel(dlmPath);
                } catch (Exception e) {
                    System.err.println(e.toString());
                }
                // The time is measured even for a failed load, so a failure still shows how long
                // it took.
                long modelElapsedTime = System.currentTimeMillis() - modelStartTime;
                printModel(dlmPath, model, modelElapsedTime);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
        } else {
            long startTime = System.currentTimeMillis();
            // Only the total is timed here, so the per-model lines get a null elapsed time and
            // show none.
            HashMap<String, Boolean> models = ModelFactory.preloadModels(inputDlms, true, inputDlms.length);
            elapsedTime = System.currentTimeMillis() - startTime;
            // HashMap keys come back in no set order, so the output need not follow the
            // command-line order.
            Set<String> dlmPaths = models.keySet();
            for (String dlmPath : dlmPaths) {
                printModel(dlmPath, ModelFactory.getCachedModel(dlmPath), null);
            }
        }

        // Milliseconds become seconds with two decimals, for example 1234 ms prints "1.23
        // seconds".
        System.out.format("Total load time: %.2f seconds\n", elapsedTime / 1000.0);
    }

    private void printModel(String resourceName, Model model, Long elapsed) {
        // A null model stands for a failed load.
        String failedSuffix = model != null ? "" : " (failed)";
        if (elapsed == null) {
            System.out.format("%s%s\n", resourceName, failedSuffix);
        } else {
            System.out.format("%s%s: %.2f seconds\n", resourceName, failedSuffix, elapsed / 1000.0);
        }
        // Input and output fields are listed only for loaded models and only with --print-fields.
        if (model != null && printFields) {
            List<String> inputFields = model.getInputFields();
            FormatUtils.printFields("Inputs", inputFields);
            List<String> outputFields = model.getOutputFields();
            FormatUtils.printFields("Outputs", outputFields);
        }
    }
}
