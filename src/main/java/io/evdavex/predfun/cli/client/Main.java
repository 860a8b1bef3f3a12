/*
 * Entry point of the command-line tool: picocli parses the arguments and runs the chosen
 * subcommand, whose BaseSubCommand.call first calls init here. Without a subcommand, run() either
 * prints usage or maps the legacy positional arguments onto an `optimize` or `test` command and
 * parses them again in a fresh Main through rerun. The --debug flag decides whether logging is on,
 * via LoggerFactory.logEnabled.
 */
package io.evdavex.predfun.cli.client;

import io.evdavex.predfun.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import picocli.CommandLine;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

@Command(description = "DLM Client Tools", mixinStandardHelpOptions = true, version = "dlm client tools 1.0", subcommands = {
        CommandLine.HelpCommand.class,
        ClassifyCommand.class,
        ClasspathCommand.class,
        DeployCommand.class,
        FindCommand.class,
        ListCommand.class,
        LoadCommand.class,
        OptimizeCommand.class,
        RegressCommand.class,
        RemoveCommand.class,
        TestCommand.class,
})
public class Main implements Runnable {

    // Legacy arguments given without a subcommand; with --optimize the second positional is used
    // as the output DLM path rather than an input CSV.
    static class ToolsSection {
        @Option(names = "--optimize", defaultValue = "false", description = "Deprecated. If this flag is on, it will be propagated to the `optimize` command.", hidden = true)
        boolean optimize;

        @Parameters(index = "0", description = "Path to DLM file to predict with.", arity = "0..1")
        String inputDlm;

        @Parameters(index = "1", description = "Path to CSV file of input data to predict from.", arity = "0..1")
        String inputCsv;

        @Parameters(index = "2", description = "Path to CSV file to which prediction explanation is to be written.", arity = "0..1")
        String explanationCsv;
    }

    static class CommandModeSection {
        @Option(names = "--debug", defaultValue = "false", description = "Print debugging message.")
        boolean debug;
    }

    // validate = false lets picocli accept any subset of these arguments; the field stays null
    // when none is given, which run() uses to choose between usage and legacy mode.
    @ArgGroup(validate = false, heading = "Arguments with no command%n" +
            "(Deprecated. These will be propagated to the `test` command.)%n", exclusive = false)
    ToolsSection toolsSection;

    @ArgGroup(validate = false, heading = "Global options for commands%n")
    CommandModeSection commandModeSection;

    @SuppressWarnings("WeakerAccess")
    public static void main(String[] args) {
        CommandLine.run(new Main(), args);
    }

    @Override
    public void run() {
        init();
        if (toolsSection == null) {
            CommandLine.usage(this, System.out);
        } else {
            if (toolsSection.optimize) {
                // For example "--optimize a.dlm b.dlm" becomes "optimize a.dlm b.dlm".
                List<String> args = new ArrayList<>();
                args.add("optimize");
                if (toolsSection.inputDlm != null) {
                    args.add(toolsSection.inputDlm);
                    String outputDlm = toolsSection.inputCsv;
                    if (outputDlm != null) {
                        args.add(outputDlm);
                    }
                }
                rerun(args.toArray(new String[args.size()]));
            } else {
                if (toolsSection.inputCsv == null) {
                    rerun("test", toolsSection.inputDlm);
                } else {
                    if (toolsSection.explanationCsv == null) {
                        rerun("test", toolsSection.inputDlm, toolsSection.inputCsv);
                    } else {
                        // For example "m.dlm in.csv ex.csv" becomes "test m.dlm in.csv
                        // --explain=ex.csv".
                        rerun("test", toolsSection.inputDlm, toolsSection.inputCsv, "--explain=" + toolsSection.explanationCsv);
                    }
                }
            }
        }
    }

    // The re-invoked Main gets --debug too, so that it sets the flag for itself.
    private void rerun(String... args) {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        if (commandModeSection != null && commandModeSection.debug) {
            all.add(0, "--debug");
        }
        CommandLine.run(new Main(), all.toArray(new String[all.size()]));
    }

    // Called by run() and by every subcommand before its work; it does nothing in legacy mode,
    // where toolsSection is set.
    public void init() {
        if (toolsSection == null) {
            LoggerFactory.logEnabled = commandModeSection != null && commandModeSection.debug;
        }
    }
}
