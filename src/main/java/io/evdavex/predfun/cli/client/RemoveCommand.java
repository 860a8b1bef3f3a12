/*
 * Removes the model with the given ID from the prediction server, through a client that is closed
 * in finally even when the removal call throws.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.rpc.Client;

import picocli.CommandLine;

@CommandLine.Command(name="remove", description = "Remove DLM from prediction server.")
public class RemoveCommand extends BaseRpcCommand {
   @CommandLine.Parameters(index = "1", description = "Model ID for the DLM file to remove.")
   String modelId;

   @Override
   public void doCall() throws Exception {
      Client client = createClient();
      try {
         client.removeModel(modelId);
      } finally {
         client.close();
      }
   }
}
