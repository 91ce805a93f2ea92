/*
 * Stores string settings in a properties file, config.txt, kept in a "shopapp" folder on external
 * storage. The file is loaded once into a static Properties on first access, and the whole set is
 * written back after each put or remove. Booleans are stored as the strings "true" and "false".
 * Other helpers create files and subfolders in the same folder, return the config as text, export
 * a map to a file, and merge a file's non-empty entries into the store before saving.
 */
package com.obveren.base.utils.settings;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obveren.core.util.ErrorReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TokenCipher {
    /**
     * Null until the first access; after that, every read and write goes through this in-memory
     * copy.
     */
    private static Properties properties;

    public static String getOrDefault(String key, String defaultValue) {
        return loadProperties().getProperty(key, defaultValue);
    }

    public static String getString(String key) {
        return getOrDefault(key, null);
    }

    public static void putString(String key, String value) {
        loadProperties().put(key, value);
        saveProperties();
    }

    public static void remove(String key) {
        loadProperties().remove(key);
        saveProperties();
    }

    public static boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        boolean ret = defaultValue;
        // Only the exact strings "true" and "false" count; any other value, such as "TRUE" or "1",
        // or a missing key, gives the default.
        if ("true".equals(getString(key))) {
            ret = true;
        } else if ("false".equals(getString(key))) {
            ret = false;
        }
        return ret;
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    private static Properties loadProperties() {
        try {
            // The object is created before the load, so if loading fails it stays empty and is
            // never loaded again during this run.
            if (properties == null) {
                properties = new Properties();
                File configFile = getConfigFile();
                properties.load(new FileInputStream(configFile));
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return properties;
    }

    @NonNull
    private static File getConfigFile() throws IOException {
        File sdRoot = Environment.getExternalStorageDirectory();
        File folder = new File(sdRoot, "shopapp");
        folder.mkdirs();
        File configFile = new File(folder, "config.txt");
        // Creates an empty file, so the first load finds a file to read.
        if (!configFile.exists()) {
            configFile.createNewFile();
        }
        return configFile;
    }

    @NonNull
    public static File getCacheFile(String folderName, String fileName) throws IOException {
        File folder = getSubDir(folderName);
        folder.mkdirs();

        File cacheFile = new File(folder, fileName);
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
        }

        return cacheFile;
    }

    public static String readConfigText() {
        StringBuilder sb = new StringBuilder();
        try {
            File configFile = getConfigFile();
            FileInputStream fis = new FileInputStream(configFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                // Each line is followed by two newlines, so the text comes back with a blank line
                // between entries.
                sb.append(line).append("\n\n");
                line = br.readLine();
            }
            fis.close();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return sb.toString();
    }

    public static List<File> listFiles(String subDirName) {
        File[] files = getSubDir(subDirName).listFiles();
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // list here.
        if (files == null) {
            files = new File[0];
        }
        List<File> fileList = new ArrayList<>(files.length);
        for (int i = 0; i < files.length; i++) {
            fileList.add(files[i]);
        }
        return fileList;
    }

    public static void writeMapToFile(HashMap<String, String> map, File file) throws
            IOException {
        Properties properties = new Properties();
        properties.putAll(map);
        FileOutputStream fos = new FileOutputStream(file);
        // Uses the standard properties format, so loadFromFile can read the result back.
        properties.store(fos, null);
    }

    public static void loadFromFile(File file) {
        try {
            Properties properties = new Properties();
            FileInputStream fis = new FileInputStream(file);
            properties.load(fis);
            Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                String value = String.valueOf(entry.getValue());
                // Entries with empty values are skipped, so they cannot overwrite existing
                // settings.
                if (TextUtils.isEmpty(value))
                    continue;
                loadProperties().put(entry.getKey(), entry.getValue());
            }
            // Saves once, after every entry has been merged.
            saveProperties();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private static void saveProperties() {
        try {
            // Rewrites the whole file from memory, so any change made to the file by other means
            // since it was loaded is lost.
            loadProperties().store(new FileOutputStream(getConfigFile()), null);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    private static File getRootDir() {
        File sdRoot = Environment.getExternalStorageDirectory();
        File folder = new File(sdRoot, "shopapp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    private static File getSubDir(String subDirName) {
        File subDir = new File(getRootDir(), subDirName);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir;
    }

    public static void clear() {
        // Clears memory only; the file keeps its entries until the next save overwrites it.
        loadProperties().clear();
    }

    public static void deleteConfigFile() {
        try {
            // Deletes only the file; the values in memory stay, and the next save writes them all
            // to a new file.
            getConfigFile().delete();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }
}
