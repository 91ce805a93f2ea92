/*
 * Caches page data under string keys in a static in-memory map and also as JSON files under the
 * app cache directory, so values outlive a restart. save updates the map first, then writes the
 * file on the caller's thread. load reads on one background thread and posts the result to the
 * main thread, while get(key, clazz) reads synchronously. Both read paths use readValue, which
 * answers from the map or else parses the file and puts the result into the map.
 */
package com.obveren.core.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obveren.core.base.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 页面数据缓存：先显示上次的数据，再请求新数据
 * <p>
 * 数据保存在内存中，同时以 JSON 形式（带类型信息）写入 cacheDir/data_cache，应用重启后仍可读取。
 */
public class DataCache {

    /**
     * Shared by the background reader and by callers of save and get, so every access is
     * synchronized on this map.
     */
    private static final Map<String, Object> memory = new HashMap<>();
    private static final Gson gson = new Gson();
    /**
     * A single thread, so queued loads run one after another in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DataCacheCallback {
        /**
         * @param data 缓存的数据，没有缓存时为 null
         */
        void onResult(Object data);
    }

    // ---------- 读取 ----------

    /**
     * 在后台读取缓存，结果在主线程回调（页面的 onCreate 中调用时，回调发生在视图创建之后）
     */
    public static void load(final DataCacheCallback callback, final String key) {
        // The file read and JSON parse happen off the main thread; only the callback is posted
        // back through mainHandler.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                try {
                    data = readValue(key);
                } catch (Throwable e) {
                    // Any failure, such as a corrupt file or a stored class name that
                    // Class.forName can't find, is reported, and the callback still fires with
                    // null.
                    ErrorReporter.report(e);
                }
                final Object result = data;
                mainHandler.post(new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static void get(DataCacheCallback callback, String key) {
        load(callback, key);
    }

    public static void read(DataCacheCallback callback, String key) {
        load(callback, key);
    }

    /**
     * Reads on the caller's thread. It returns null when nothing is stored, when reading fails, or
     * when the value isn't a clazz instance; for example, asking for String.class under a key that
     * holds an ArrayList gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> clazz) {
        try {
            Object data = readValue(key);
            if (clazz.isInstance(data)) {
                return (T) data;
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    // ---------- 保存 ----------

    public static void save(String key, Object data) {
        // Memory is updated before the file, so a read right after save sees the new value even if
        // the disk write then fails.
        synchronized (memory) {
            if (data == null) {
                memory.remove(key);
            } else {
                memory.put(key, data);
            }
        }
        try {
            File file = getFile(key);
            if (data == null) {
                file.delete();
                return;
            }
            JsonObject json = new JsonObject();
            // The runtime class name is stored so that readValue can rebuild the same concrete
            // type.
            json.addProperty("type", data.getClass().getName());
            // Gson loses generic element types, so the class of the first element is recorded.
            // Saving an ArrayList whose first element is a String stores element
            // "java.lang.String", and readValue then asks Gson for ArrayList<String>. An empty
            // collection records no element type.
            if (data instanceof Collection && !((Collection) data).isEmpty()) {
                Object first = ((Collection) data).iterator().next();
                if (first != null) {
                    json.addProperty("element", first.getClass().getName());
                }
            }
            json.add("data", gson.toJsonTree(data));
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public static void put(String key, Object data) {
        save(key, data);
    }

    public static void store(String key, Object data) {
        save(key, data);
    }

    public static void remove(String key) {
        save(key, null);
    }

    // ---------- 内部 ----------

    private static Object readValue(String key) throws Exception {
        synchronized (memory) {
            if (memory.containsKey(key)) {
                return memory.get(key);
            }
        }
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        // in.read may return fewer bytes than asked, so the loop repeats until the buffer is full
        // or the stream ends.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        JsonObject json = new JsonParser().parse(new String(bytes, "UTF-8")).getAsJsonObject();
        Class<?> type = Class.forName(json.get("type").getAsString());
        JsonElement element = json.get("element");
        Type dataType = type;
        // Only a collection with a recorded element type gets a parameterized type; anything else
        // is parsed with its plain class.
        if (element != null && Collection.class.isAssignableFrom(type)) {
            dataType = TypeToken.getParameterized(type, Class.forName(element.getAsString())).getType();
        }
        Object data = gson.fromJson(json.get("data"), dataType);
        synchronized (memory) {
            memory.put(key, data);
        }
        return data;
    }

    private static File getFile(String key) {
        // The cache directory may be cleared by the system; a missing file only makes readValue
        // return null. File names are Md5Utils.md5 of the key, so equal keys share one file.
        File dir = new File(AppContext.get().getCacheDir(), "data_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Md5Utils.md5(key));
    }
}
