/*
 * Prints the JVM's java.class.path system property to standard output when the classpath
 * subcommand runs.
 */
package io.evdavex.predfun.cli.client;

import picocli.CommandLine.Command;

/**
 * Classpath command.
 */
@Command(name = "classpath", description = "Print the class path the tools run with.")
public class ClasspathCommand extends BaseSubCommand {

    @Override
    public void doCall() throws Exception {
        System.out.println(System.getProperty("java.class.path"));
    }
}
