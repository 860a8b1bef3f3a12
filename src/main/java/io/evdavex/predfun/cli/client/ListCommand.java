/*
 * Fetches every model on the prediction server and prints one line per model: just its id, or its
 * full info with --print-fields.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.Client;
import io.evdavex.predfun.rpc.ModelInfo;

import java.util.List;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * List models command.
 */
@Command(name = "list", description = "List DLMs in prediction server.")
public class ListCommand extends BaseRpcCommand {

    @Option(names = "--print-fields", description = "Print fields for each model.")
    boolean printFields;

    @Override
    public void doCall() throws Exception {
        Client client = createClient();
        try {
            // An empty list prints nothing.
            List<ModelInfo> list = client.listModels();
            for (ModelInfo info : list) {
                if (printFields) {
                    FormatUtils.printModelInfoWithFields(info);
                } else {
                    System.out.println(info.getId());
                }
            }
        } finally {
            // The client is closed even if listing or printing fails.
            client.close();
        }
    }
}
