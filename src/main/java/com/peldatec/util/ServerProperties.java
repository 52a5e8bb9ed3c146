/*
 * Keeps one process-wide Properties set, loaded on first use from a file (by default
 * eve.properties in the working directory) and copied into JVM system properties. Every getter and
 * setter goes through getProperties, so the first access triggers the load.
 * setServerPropertiesPath discards the cache so that the next access reads the new file.
 * setProperty updates both the cache and system properties, but only saveProperties writes to
 * disk. Removals affect only the cache.
 */
package com.peldatec.util;

import com.dortevia.util.PropertyConst;
import com.dortevia.util.logging.FBLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class ServerProperties {

    /**
     * Resolved from user.dir once, when the class loads.
     */
    public static String serverPropertiesPath = System.getProperty("user.dir") + File.separatorChar + "eve.properties";
    private static Properties serverProperties;
    private static boolean forTests;

    private ServerProperties() {
    }

    /**
     * Cached values are discarded without being saved first.
     */
    public static void setServerPropertiesPath(String serverPropertiesPath) {
        ServerProperties.serverPropertiesPath = serverPropertiesPath;
        serverProperties = null;
    }

    /**
     * Has effect only if called before the first load, or before a path change clears the cache.
     */
    public static void initForTests() {
        forTests = true;
    }

    public static void saveProperties() {
        // Writes nothing if the properties were never loaded. Otherwise the whole set is written,
        // including the OS and architecture entries added at load, and errors are logged rather
        // than thrown.
        if (serverProperties != null) {
            try (FileOutputStream out = new FileOutputStream(serverPropertiesPath)) {
                serverProperties.store(out, "Server Properties");
                out.flush();
            } catch (Exception e) {
                FBLogger.error("Error writing properties file:\n" + e.getMessage(), e);
            }
        }
    }

    public static void removeProperty(PropertyConst key) {
        removeProperty(key.getName());
    }

    public static void removeProperty(String key) {
        // The matching system property, if set, stays in place.
        getProperties().remove(key);
    }

    public static Object setProperty(String key, String value) {
        // Returns the previous value, or null if there was none.
        Object property = getProperties().setProperty(key, value);
        System.setProperty(key, value);
        return property;
    }

    public static Object setProperty(PropertyConst key, Object value) {
        return setProperty(key.getName(), value.toString());
    }

    public static String getProperty(String key) {
        return getProperties().getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return getProperties().getProperty(key, defaultValue);
    }

    public static String getProperty(PropertyConst key, String defaultValue) {
        return getProperty(key.getName(), defaultValue);
    }

    public static String getProperty(PropertyConst key) {
        return getProperty(key, key.getDefaultValue());
    }

    public static Boolean getPropertyBoolean(PropertyConst key) {
        String value = getProperty(key);
        // Only "true", ignoring case, gives true; a missing value gives false.
        return Boolean.parseBoolean(value);
    }

    public static Integer getPropertyInteger(PropertyConst property) {
        return getPropertyInteger(property, property.getDefaultIntValue());
    }

    public static Integer getPropertyInteger(PropertyConst property, Integer defaultValue) {
        // The default is converted to text for the lookup, and stored text that does not parse,
        // such as "abc", also yields the default.
        String value = getProperty(property, Integer.toString(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Properties getProperties() {
        loadProperties();
        return serverProperties;
    }

    private static void loadProperties() {
        // The empty Properties is created before the test-mode return, so tests get an empty set
        // and no file is read.
        if (serverProperties == null) {
            File propertyFile = new File(serverPropertiesPath);
            serverProperties = new Properties();
            if (forTests) {
                return;
            }
            try {
                // A missing file is not an error; the OS and architecture entries are still added.
                if (propertyFile.exists()) {
                    try (FileInputStream in = new FileInputStream(serverPropertiesPath)) {
                        serverProperties.load(in);
                    }
                    for (Map.Entry<Object, Object> entry : serverProperties.entrySet()) {
                        if (entry.getValue() != null) {
                            // Loaded values overwrite system properties of the same name that are
                            // already set.
                            System.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                }
                serverProperties.setProperty(PropertyConst.OS.getName(), System.getProperty("os.name"));
                serverProperties.setProperty(PropertyConst.ARCH.getName(), System.getProperty("os.arch"));
            } catch (IOException e) {
                // Read failures are only logged; the cache is already non-null, so the load is not
                // retried.
                FBLogger.error("Error reading properties file:\n" + e.getMessage(), e);
            }
        }
    }
}
