/*
 * Converts a legacy DLM file into the flatbuffer-based format: it loads the source, writes it to
 * the target path, reloads the result and compares the two models.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.DlmModel;
import io.evdavex.predfun.ModelFactory;

import java.io.File;

import picocli.CommandLine.Command;
import picocli.CommandLine.Parameters;

/**
 * Optimize command.
 */
@Command(name = "optimize", description = "Optimize legacy dlm into flatbuffer based dlm.", hidden = true)
public class OptimizeCommand extends BaseSubCommand {
    @Parameters(index = "0", description = "Path to source DLM file to optimize from.")
    File inputDlm;

    @Parameters(index = "1", description = "Path to target DLM file to write into.")
    File outputDlm;

    @Override
    public void doCall() throws Exception {
        // The casts require loadModel to return a DlmModel for both files.
        DlmModel dlmModel = (DlmModel) ModelFactory.loadModel(inputDlm.getPath());
        dlmModel.dump(outputDlm.getPath());
        DlmModel flatbufModel = (DlmModel) ModelFactory.loadModel(outputDlm.getPath());
        // A mismatch only prints a warning; the written file stays and the command still ends
        // normally.
        if (!dlmModel.equals(flatbufModel)) {
            System.err.println("WARNING: Upgrade model does not equal original model!");
        }
    }
}
