/*
 * Uploads a DLM file's contents to the prediction server under a model id and prints the id the
 * server reports back.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.Client;
import io.evdavex.predfun.rpc.ModelInfo;
import io.evdavex.predfun.rpc.Utils;

import java.io.File;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/**
 * Deploy command
 */
@Command(name = "deploy", description = "Deploy DLM to prediction server.")
public class DeployCommand extends BaseRpcCommand {
    @Option(names = "--model-id", description = {
            "Alphanumeric string for the DLM file to be identified.",
            "By default the DLM file name is used."
    })
    String modelId;

    @Parameters(index = "1", description = "Path to DLM file to deploy.")
    File dlmFile;

    @Override
    public void doCall() throws Exception {
        String id = modelId;
        // An absent or empty --model-id falls back to the file name with its extension, so
        // models/churn.dlm is deployed as "churn.dlm".
        if (id == null || "".equals(id)) {
            id = dlmFile.getName();
        }
        Client client = createClient();
        try {
            // The file's contents are passed as a byte buffer together with the chosen id.
            ModelInfo modelInfo = client.deployModel(id, Utils.getByteBufferFromFile(dlmFile.getPath()));
            System.out.println("Model \"" + modelInfo.getId() + "\" loaded.");
        } finally {
            client.close();
        }
    }
}
