/*
 * Checks two things about the database settings. The first is that the JDBC URL from DbConfig
 * opens a session on the loopback MariaDB with the expected SQL mode and collation. The second is
 * how the password, port and MySQL folder defaults are derived from the environment and the server
 * properties. The second test points ServerProperties at an empty file in a temporary folder, so
 * the port and folder results depend only on the property it sets itself.
 */
package com.dortevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.peldatec.util.ServerProperties;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs the MariaDB that .ci/run starts on loopback, with the fbtest user and database.
 */
class DbConfigTest {

    @Test
    void theUrlConnectsWithItsSessionSettings() throws Exception {
        // The session variables are read back from the server, so this shows the settings travel
        // in the URL itself and not in any later statement.
        String url = DbConfig.getJdbcUrl("localhost", 3306, "fbtest");
        try (Connection connection = DriverManager.getConnection(url, "fbtest", "fbtest");
             ResultSet rs = connection.createStatement().executeQuery("SELECT @@SESSION.sql_mode, @@collation_connection")) {
            rs.next();
            assertEquals("STRICT_TRANS_TABLES,NO_ZERO_IN_DATE,NO_ZERO_DATE,ERROR_FOR_DIVISION_BY_ZERO,NO_ENGINE_SUBSTITUTION", rs.getString(1));
            assertEquals("utf8mb4_unicode_ci", rs.getString(2));
        }
    }

    @Test
    void defaultsFromTheEnvironmentAndProperties(@TempDir Path dir) {
        // SqlPass is set for the tests (pom.xml): it is stored encrypted, never as it is.
        String password = DbConfig.getDefaultPassword();
        assertNotEquals("sql-secret", password);
        // The decoded value is 12 + 10 + 16 = 38 bytes for the 10-byte password, so encryption
        // adds a fixed 28 bytes around the plaintext with no padding.
        assertEquals(12 + "sql-secret".length() + 16, Base64.getDecoder().decode(password).length);
        // Two calls give different text for the same password, so each encryption is randomized.
        assertNotEquals(password, DbConfig.getDefaultPassword());

        ServerProperties.setServerPropertiesPath(dir.resolve("eve.properties").toString());
        // With the fresh, empty properties file and no local MySQL path set, the default port is
        // 3305 and the folder is empty.
        assertEquals(3305, DbConfig.getDefaultPort());
        assertEquals("", DbConfig.getMysqlDirPath());
        ServerProperties.setProperty(PropertyConst.LOCAL_MYSQL_PATH, "/opt/mysql");
        // Setting a local MySQL path switches the default port to 3306, and the folder comes back
        // with a trailing separator.
        assertEquals(3306, DbConfig.getDefaultPort());
        assertEquals("/opt/mysql" + File.separator, DbConfig.getMysqlDirPath());
        ServerProperties.removeProperty(PropertyConst.LOCAL_MYSQL_PATH);
        // Both the stored property and the system property of the same name are removed, so later
        // tests start without a local path.
        System.clearProperty(PropertyConst.LOCAL_MYSQL_PATH.getName());
    }
}
