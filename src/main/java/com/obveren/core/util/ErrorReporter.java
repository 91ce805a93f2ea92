package com.obveren.core.util;

import java.util.LinkedList;

public class ErrorReporter {

    private static final LinkedList<ErrorListener> listeners = new LinkedList<>();

    public static void addListener(ErrorListener listener) {
        listeners.add(listener);
    }

    public static void report(Throwable error) {
        for (ErrorListener listener : listeners) {
            try {
                listener.onError(error);
            } catch (Throwable e) {
                report(e);
            }
        }
    }

    public interface ErrorListener {
        void onError(Throwable error) throws Throwable;
    }
}
