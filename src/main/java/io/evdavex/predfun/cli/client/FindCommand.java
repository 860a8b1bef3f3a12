/*
 * Looks up one model by id on the prediction server and prints its full info, closing the client
 * afterwards.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.Client;
import io.evdavex.predfun.rpc.ModelInfo;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/**
 * Find model command.
 */
@Command(name = "find", description = "Find DLM in prediction server.")
public class FindCommand extends BaseRpcCommand {

    @Parameters(index = "1", description = "Model ID to find with.")
    String modelId;

    @Option(names = "--print-fields", description = "Print fields.")
    boolean printFields;

    @Override
    public void doCall() throws Exception {
        Client client = createClient();
        try {
            ModelInfo info = client.findModel(modelId);
            // Prints the whole ModelInfo through its string form, the same output ListCommand
            // gives with --print-fields.
            FormatUtils.printModelInfoWithFields(info);
        } finally {
            client.close();
        }
    }
}
