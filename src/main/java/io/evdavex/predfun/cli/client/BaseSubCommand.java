package io.evdavex.predfun.cli.client;

import java.util.concurrent.Callable;

import picocli.CommandLine.ParentCommand;

/**
 * Sub command base to be derived by end commands.
 */
public abstract class BaseSubCommand implements Callable<Void> {
    @ParentCommand
    private Main mainCommand;

    @Override
    public final Void call() throws Exception {
        // init runs before doCall so the debug logging flag is set before any subcommand work
        // begins.
        mainCommand.init();
        try {
            doCall();
        } catch (Exception e) {
            // A blank or null message would print nothing useful, so the stack trace is printed
            // instead; either way the process exits with status 1.
            String message = e.getMessage();
            if (message == null || "".equals(message.trim())) {
                e.printStackTrace();
            } else {
                System.err.println(e.toString());
            }
            System.exit(1);
        }
        return null;
    }

    /**
     * Do the "call" in end commands.
     * @throws Exception on error.
     */
    public abstract void doCall() throws Exception;
}
