/*
 * Keeps a process-wide map from integer event id to the set of subscriber objects, and dispatches
 * posts to them by reflection. register scans a subscriber's class and its superclasses for
 * Action-annotated methods and adds the object under each id they list; unregister removes it the
 * same way. post copies the id's subscriber set, finds again the annotated methods that name that
 * id, and invokes them with the posted arguments. Errors from scanning or invoking are reported
 * rather than thrown.
 */
package com.obveren.core.eventbus;

import com.obveren.core.util.ErrorReporter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class EventBus {
    private static EventBus instance;

    public static final Object[] EMPTY_ARGS = new Object[0];

    /**
     * Lazily creates the shared bus on the first call; getDefault returns this same instance.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    private HashMap<Integer, HashSet> subscribers = new HashMap<>();

    /**
     * With no arguments, handlers that declare parameters get an empty array, so their invoke
     * fails and is reported.
     */
    public EventBus post(int id) {
        return post(id, EMPTY_ARGS);
    }

    public EventBus post(int id, Object... args) {
        // Iterating a copy lets a handler register or unregister during dispatch without a
        // ConcurrentModificationException.
        for (Object subscriber : new ArrayList<Object>(getSubscribers(id))) {
            LinkedList<Method> methods = findMethods(id, subscriber.getClass());
            for (Method method : methods) {
                try {
                    method.setAccessible(true);
                    // Handlers without parameters are called bare; others receive args spread as
                    // their parameters, so the count and types must match or invoke throws and the
                    // error is reported.
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(subscriber);
                    } else {
                        method.invoke(subscriber, args);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }

        return instance;
    }

    private LinkedList<Method> findMethods(int id, Class clz) {
        LinkedList<Method> methods = new LinkedList<>();
        Method[] ms;

        // Stops before Object, so handlers declared in superclasses are found too.
        while (clz != Object.class) {
            ms = clz.getDeclaredMethods();

            for (Method m : ms) {
                if (m.isAnnotationPresent(Action.class)) {
                    int[] id1 = m.getAnnotation(Action.class).value();
                    for (int i : id1) {
                        if (i == id) {
                            methods.add(m);
                            // Stops at the first match, so a method that lists the same id twice
                            // is added once.
                            break;
                        }
                    }
                }

            }
            clz = clz.getSuperclass();

        }

        return methods;
    }

    private LinkedList<Method> findActionMethods(Class clz) {
        LinkedList<Method> methods = new LinkedList<>();
        Method[] ms;

        while (clz != Object.class) {
            ms = clz.getDeclaredMethods();

            for (Method m : ms) {
                if (m.isAnnotationPresent(Action.class)) {
                    methods.add(m);
                }

            }
            clz = clz.getSuperclass();

        }

        return methods;
    }

    public EventBus register(Object subscriber) {
        try {

            LinkedList<Method> methods = findActionMethods(subscriber.getClass());
            for (Method m : methods) {
                int[] id = m.getAnnotation(Action.class).value();
                // Subscribers go into a HashSet, so registering the same object twice keeps one
                // entry, based on its equals and hashCode.
                for (int i : id) {
                    getSubscribers(i).add(subscriber);
                }

            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return instance;
    }

    public void unregister(Object subscriber) {
        try {
            LinkedList<Method> methods = findActionMethods(subscriber.getClass());
            for (Method m : methods) {
                int[] id = m.getAnnotation(Action.class).value();
                for (int i : id) {
                    getSubscribers(i).remove(subscriber);
                }

            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Sets are created on first lookup and are never removed from the map, even when they become
     * empty.
     */
    private HashSet getSubscribers(int id) {
        HashSet subscriber = subscribers.get(id);

        if (subscriber == null) {
            subscriber = new HashSet(1);
            subscribers.put(id, subscriber);
        }

        return subscriber;
    }
}
