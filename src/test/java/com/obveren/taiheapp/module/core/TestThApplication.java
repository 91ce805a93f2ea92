package com.obveren.taiheapp.module.core;

import android.content.Context;

import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.http.OkHttpProvider;
import com.obveren.taiheapp.component.update.UpdateManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import standin.AppConfig;
import standin.Server;

/**
 * The host's part of a start under Robolectric, which creates the manifest's application (ThApplication) under
 * this name (its Test-prefix convention) once per test, all in one JVM:
 * - before the app first starts, the host writes config.txt (server keys -> the server stand-in with the default
 *   data folder, stubs/standin/data, or -Ddata=<folder>), as a device would have it before launch; tests switch
 *   the data folder later;
 * - every test is a fresh process start for the app: the process-wide state that ThApplication fills once per
 *   process (registries of AppInitializer, the OkHttp client, the log switch and Glide's view tag id set once, the update check registered once, the
 *   local broadcast bus of the previous app) is cleared before the real ThApplication runs.
 */
public class TestThApplication extends ThApplication {
    /**
     * Static, so it survives across tests in one JVM and the config is written only at the first
     * app start.
     */
    private static boolean configWritten;

    @Override
    protected void attachBaseContext(Context base) {
        if (!configWritten) {
            // Set before AppConfig.start, so a failing start is not retried by later tests.
            configWritten = true;
            try {
                String data = System.getProperty("data"); // the start command's -Ddata=<folder>
                // Runs before super.attachBaseContext so the config is in place before any app
                // code gets the context.
                AppConfig.start(data == null ? Server.defaultData() : new java.io.File(data));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        try {
            // Cleared before super.onCreate registers them again; left filled, the previous test's
            // entries would sit alongside the new ones.
            clearStatic(AppInitializer.class, "services");
            clearStatic(HandlerRegistry.class, "handlers");
            clearStatic(HandlerRegistry.class, "prefixHandlers");
            clearStatic(HandlerRegistry.class, "handlerCache");
            clearStatic(UrlInterceptorRegistry.class, "registeredInterceptors");
            clearStatic(ServiceRegistry.class, "handlers");
            // Reset so the client is built again for this app instance instead of being kept from
            // the last test.
            setStatic(OkHttpProvider.class, "client", null);
            setStatic(com.obveren.core.util.Logger.class, "initialized", false);
            // Glide accepts a view tag id only while none is set and no tag was used; both fields
            // go back to unset so the new app can set it again.
            setStatic(com.bumptech.glide.request.target.ViewTarget.class, "tagId", null);
            setStatic(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
            // Otherwise the bus would keep the previous app's context and receivers.
            setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
            UpdateManager.registered = false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Empties a collection or map in place, keeping the same object; null or any other type is
     * left as it is.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        }
    }

    /**
     * A renamed field makes this throw NoSuchFieldException, which onCreate turns into
     * IllegalStateException.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
