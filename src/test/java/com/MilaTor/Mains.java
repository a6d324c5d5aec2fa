/*
 * Runs a class's public static main with standard output and standard error both sent into one
 * UTF-8 buffer. It then puts the original streams back and returns the captured text, so tests can
 * check what a demo main prints.
 */
package com.MilaTor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

/** Runs a program's main and returns what it printed on standard output and standard error. */
public final class Mains {
    private Mains() {
    }

    /**
     * Method.invoke wraps any exception from main in an InvocationTargetException, and the finally
     * block puts the original streams back in either case.
     */
    public static String run(Class program, String... args) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(printed, true, "UTF-8");
        System.setOut(both);
        System.setErr(both);
        try {
            Method main = program.getMethod("main", String[].class);
            // The cast to Object passes args as the one String[] parameter of main instead of
            // letting invoke spread it as its own varargs.
            main.invoke(null, (Object) args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString("UTF-8");
    }
}
