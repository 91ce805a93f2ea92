/*
 * Sends each reported error to every registered listener in registration order. A failure inside a
 * listener is itself reported once to all listeners. A per-thread flag stops failures raised
 * during that second round from recursing further.
 */
package com.obveren.core.util;

import java.util.LinkedList;

public class ErrorReporter {

    private static final LinkedList<ErrorListener> listeners = new LinkedList<>();

    private static final ThreadLocal<Boolean> reportingListenerError = new ThreadLocal<>();

    public static void addListener(ErrorListener listener) {
        listeners.add(listener);
    }

    public static void report(Throwable error) {
        for (ErrorListener listener : listeners) {
            try {
                listener.onError(error);
            } catch (Throwable e) {
                // Failures raised while this thread is already re-reporting a listener failure are
                // dropped, so a listener that always throws cannot loop forever.
                if (!Boolean.TRUE.equals(reportingListenerError.get())) {
                    reportingListenerError.set(Boolean.TRUE);
                    try {
                        report(e);
                    } finally {
                        reportingListenerError.set(Boolean.FALSE);
                    }
                }
            }
        }
    }

    public interface ErrorListener {
        void onError(Throwable error) throws Throwable;
    }
}
