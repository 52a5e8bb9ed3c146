/*
 * Supplies database connection settings: a MariaDB JDBC URL with fixed session options, a default
 * password, a default port, and the local database directory. Each default prefers an environment
 * value and falls back on whether a local database path is set in the server properties.
 */
package com.dortevia.util;

import com.peldatec.security.Encryptor;
import com.peldatec.util.EnvConst;
import com.peldatec.util.ServerProperties;
import com.peldatec.util.Util;

import java.io.File;

import org.apache.commons.lang3.SystemUtils;

/**
 * Database connection defaults.
 */
public class DbConfig {

    public static String getJdbcUrl(String jdbcHost, int jdbcPort, String dbName) {
        return getJdbcUrl(jdbcHost, Integer.toString(jdbcPort), dbName);
    }

    public static String getJdbcUrl(String jdbcHost, String jdbcPort, String dbName) {
        return "jdbc:mariadb://" + jdbcHost + ":" + jdbcPort + "/" + dbName + "?sslMode=disable" +
                "&allowPublicKeyRetrieval=false" +
                "&connectionAttributes=program_name:Fishbowl" +
                "&initSql=SET NAMES 'utf8mb4' COLLATE 'utf8mb4_unicode_ci'" +
                "&sessionVariables=sql_mode='STRICT_TRANS_TABLES,NO_ENGINE_SUBSTITUTION,NO_ZERO_DATE,NO_ZERO_IN_DATE,ERROR_FOR_DIVISION_BY_ZERO'";
    }

    public static String getDefaultPassword() {
        String mySqlPassword = EnvConst.SqlPass.getString();
        if (!Util.isEmpty(mySqlPassword)) {
            // An environment password is returned in encrypted form, not as plain text.
            return Encryptor.getInstance().encrypt(mySqlPassword);
        }
        // Without an environment password, a fixed stored value is returned. It is chosen by
        // whether the system is Windows with no local database path configured.
        if (SystemUtils.IS_OS_WINDOWS && Util.isEmpty(ServerProperties.getProperty(PropertyConst.LOCAL_MYSQL_PATH))) {
            return "SS3E/AJE9IkBDCvLBkryCEPHVzT3UF2rKv5FtG16VUo=";
        } else {
            return "0JnQSehXvzYjqG+yo116Y55ml8uvwkUmja+YmybKXYbm84Oyt4IQnw==";
        }
    }

    public static int getDefaultPort() {
        try {
            return EnvConst.SqlPort.getInt();
        } catch (NumberFormatException e) {
            // Reached when the environment port does not parse as a number. The fallback depends
            // on whether a local database path is configured.
            if (Util.isEmpty(ServerProperties.getProperty(PropertyConst.LOCAL_MYSQL_PATH))) {
                return 3305;
            } else {
                return 3306;
            }
        }
    }

    public static String getMysqlDirPath() {
        String mysqlDirPath = ServerProperties.getProperty(PropertyConst.LOCAL_MYSQL_PATH);

        if (Util.isEmpty(mysqlDirPath)) {
            return "";
        }

        // Make sure we have a trailing file separator
        if (!mysqlDirPath.endsWith(File.separator)) {
            // For example, "C:\db" becomes "C:\db\" on Windows, so callers can append file names
            // directly; an unset path gives "".
            mysqlDirPath = mysqlDirPath + File.separator;
        }

        return mysqlDirPath;
    }
}
