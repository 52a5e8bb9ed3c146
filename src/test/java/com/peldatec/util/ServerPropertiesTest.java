/*
 * Checks ServerProperties, a static store that loads the file at the given path, copies every
 * entry into system properties, falls back to PropertyConst defaults and writes changes back.
 * Because the store is global, the test points it at its own temporary file and ends by pointing
 * it at a missing file.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.util.PropertyConst;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerPropertiesTest {

    @TempDir
    Path dir;

    @Test
    void readsSetsSavesAndMirrorsToSystemProperties() throws Exception {
        Path file = dir.resolve("eve.properties");
        // inactivityTimeout=abc cannot be parsed, so TIMEOUT falls back to its default of 30.
        Files.writeString(file, "dbName=acme\nTestFromFile=1\ninactivityTimeout=abc\nbroadcast=true\n");
        ServerProperties.setServerPropertiesPath(file.toString());

        assertEquals("acme", ServerProperties.getProperty(PropertyConst.DB_NAME));
        // Every entry, even a key the code does not know, is copied into the system properties.
        assertEquals("1", System.getProperty("TestFromFile"));
        // OS comes from os.name rather than the file, and DB_HOST and PORT, which the file lacks,
        // fall back to their defaults.
        assertEquals(System.getProperty("os.name"), ServerProperties.getProperty(PropertyConst.OS));
        assertEquals("localhost", ServerProperties.getProperty(PropertyConst.DB_HOST));
        assertTrue(ServerProperties.getPropertyBoolean(PropertyConst.BROADCAST));
        assertFalse(ServerProperties.getPropertyBoolean(PropertyConst.DEMO));
        assertEquals(30, ServerProperties.getPropertyInteger(PropertyConst.TIMEOUT));
        assertEquals(28192, ServerProperties.getPropertyInteger(PropertyConst.PORT));

        // setProperty also updates the system property, and saving writes serverArch from os.arch
        // along with the changes.
        ServerProperties.setProperty(PropertyConst.DB_PORT, 3310);
        assertEquals("3310", System.getProperty("dbPort"));
        ServerProperties.removeProperty(PropertyConst.DB_NAME);
        ServerProperties.saveProperties();

        Properties saved = new Properties();
        try (var in = Files.newInputStream(file)) {
            saved.load(in);
        }
        assertEquals("3310", saved.getProperty("dbPort"));
        assertNull(saved.getProperty("dbName"));
        assertEquals(System.getProperty("os.arch"), saved.getProperty("serverArch"));

        // A missing file leaves the store empty, so dbPort reads null even though it was set
        // earlier.
        ServerProperties.setServerPropertiesPath(dir.resolve("missing.properties").toString());
        assertNull(ServerProperties.getProperty("dbPort"));
    }

    @Test
    void propertyConstDefaults() {
        // A default that is not a number gives 0 as an int, and the names are kept as they stand,
        // so the lookup key can differ from the constant's name.
        assertEquals(28292, PropertyConst.FB_NEXUS_PORT.getDefaultIntValue());
        assertEquals(0, PropertyConst.DB_HOST.getDefaultIntValue());
        assertEquals("dataThread", PropertyConst.INSTALLATION_DATE.getName());
        assertEquals("0", PropertyConst.THEME.getDefaultValue());
        assertEquals("3", PropertyConst.AUTO_UPDATES.getDefaultValue());
        assertEquals(URLConst.FB_UPLOAD_PROPERTIES.getUrl(), PropertyConst.UPLOAD_PROPERTIES.getDefaultValue());
    }
}
