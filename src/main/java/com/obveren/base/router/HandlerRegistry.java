/*
 * Routes a Uri to one of the UriHandler classes registered with it, choosing a class by the
 * annotations it carries. register() appends classes to a static list in call order, and classes
 * carrying Prefixes also go into a second list that matchesAnyPrefix() scans. dispatch() first
 * looks up the full URL string in a cache of classes that handled it before. It then walks the
 * list in registration order, trying a prefix match and then a scheme/host match for each class. A
 * fresh handler is created by reflection for every attempt, so each handler class needs an
 * accessible no-argument constructor. All three collections are static and shared by every caller.
 */
package com.obveren.base.router;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.core.base.AppContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注册所有的Handler.
 */
public class HandlerRegistry {

    /**
     * Handlers in registration order; dispatch tries them in this order, so a class registered
     * earlier wins over a later one that matches the same URL.
     */
    private static final ArrayList<Class<? extends UriHandler>> handlers = new ArrayList<>();
    private static final ArrayList<Class<? extends UriHandler>> prefixHandlers = new ArrayList<>();

    // 缓存上一次调用，避免每次都匹配
    private static final HashMap<String, Class<? extends UriHandler>> handlerCache = new HashMap<>();

    /**
     * Returns true only when some handler's handle() returns true. Any exception, whether from
     * newInstance() or thrown inside a handler, makes it return false. A null context is replaced
     * by AppContext.get() before handlers see it.
     */
    public static boolean dispatch(Uri uri, @Nullable Context context) {
        try {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            context = context == null ? AppContext.get() : context;
            String url = uri.toString();

            Class<? extends UriHandler> cls = handlerCache.get(url);
            if (cls != null) {
                return cls.newInstance().handle(uri, context);
            }

            // Within one class the prefix test runs before the scheme test. If the prefix matches
            // but handle() returns false, the same class gets a second try through the scheme
            // test, on a new instance.
            for (Class<? extends UriHandler> handler : handlers) {
                // 注意匹配顺序，优先匹配完整前缀
                if (matchesPrefix(url, handler) && handler.newInstance().handle(uri, context)) {
                    handlerCache.put(url, handler);
                    return true;
                }
                if (matchesScheme(scheme, host, handler) && handler.newInstance().handle(uri, context)) {
                    handlerCache.put(url, handler);
                    return true;
                }
            }
            // Reached when nothing is registered or no handler accepted the Uri; nothing is cached
            // in that case.
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    private static boolean matchesPrefix(String url, Class<?> handler) {
        if (!handler.isAnnotationPresent(Prefixes.class)) {
            return false;
        }
        String[] prefixes = handler.getAnnotation(Prefixes.class).prefixes();
        for (String p : prefixes) {
            if (url.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesScheme(String scheme, String host, Class<?> handler) {
        boolean schemeMatches = handler.isAnnotationPresent(Scheme.class)
                && (scheme.equals(schemeOf(handler.getAnnotation(Scheme.class))));
        if (!schemeMatches) {
            return false;
        }
        return !handler.isAnnotationPresent(Host.class)
                || host.equals(hostOf(handler.getAnnotation(Host.class)));
    }

    private static String schemeOf(Scheme s) {
        return s.scheme().isEmpty() ? s.value() : s.scheme();
    }

    /**
     * Same precedence as schemeOf: host() first, then value().
     */
    private static String hostOf(Host h) {
        return h.host().isEmpty() ? h.value() : h.host();
    }

    /**
     * A null array is ignored. Classes are appended without a duplicate check, so a class
     * registered twice is tried twice. The cache is left as it is.
     */
    public final static void register(Class<? extends UriHandler>... handlerList) {
        if (handlerList == null) {
            return;
        }

        for (Class<? extends UriHandler> handler : handlerList) {
            handlers.add(handler);
            if (handler.isAnnotationPresent(Prefixes.class)) {
                prefixHandlers.add(handler);
            }
        }
    }

    /**
     * 判断是否有路由匹配Url的任意前缀部分。
     */
    public final static boolean matchesAnyPrefix(String url) {
        // Scans only the classes that carried Prefixes when they were registered. It neither reads
        // the cache nor calls any handler.
        for (Class<? extends UriHandler> cls : prefixHandlers) {
            String[] prefixes = cls.getAnnotation(Prefixes.class).prefixes();
            for (String prefix : prefixes) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
