/*
 * Runnable base class that calls runWithExceptionCaught and passes any Throwable it throws to
 * ErrorReporter, instead of letting it reach the running thread.
 */
package com.obveren.core.util;

public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            runWithExceptionCaught();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public abstract void runWithExceptionCaught() throws Exception;
}
