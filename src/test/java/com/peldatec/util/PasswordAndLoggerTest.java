/*
 * Checks password hashing and verification through both the hash API and the deprecated byte
 * encoding, and checks how FBLogger switches log levels. The logger checks change global log4j and
 * java.util.logging state, and the finally block puts the root level back to ERROR so later tests
 * run with the default.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.util.logging.FBLogger;
import com.peldatec.security.Password;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.jupiter.api.Test;

class PasswordAndLoggerTest {

    @Test
    @SuppressWarnings("deprecation")
    void bcryptAndLegacyPasswordsVerify() throws Exception {
        // The hash never equals the input, and it verifies only the same text; another word or
        // empty text fails.
        String hash = Password.hash("s3cret");
        assertNotEquals("s3cret", hash);
        assertTrue(Password.matches("s3cret", hash));
        assertFalse(Password.matches("other", hash));
        assertFalse(Password.matches("", hash));

        // encode gives the same bytes for the same input, so it is compared with a fixed value
        // after trimming.
        byte[] legacy = Password.encode("s3cret");
        assertEquals("M+GyMqTm+gAopmcHU3SaFw==", new String(legacy).trim());
        assertTrue(Password.match(legacy, "s3cret"));
        assertFalse(Password.match(legacy, "other"));
    }

    @Test
    void loggerLevels() {
        // Level names map to numbers, with ERROR as 1 and DEBUG as 4.
        assertEquals(1, FBLogger.LOG_LEVEL_MAP.get("ERROR"));
        assertEquals(4, FBLogger.LOG_LEVEL_MAP.get("DEBUG"));

        // setLogLevelToAll turns debug on; setTest(true) then turns even error off, and
        // error(null) must not throw in that mode.
        FBLogger.setLogLevelToAll();
        assertTrue(FBLogger.getLogger().isDebugEnabled());
        FBLogger.setTest(true);
        try {
            assertFalse(FBLogger.getLogger().isErrorEnabled());
            FBLogger.error(null);
        } finally {
            FBLogger.setTest(false);
            Configurator.setRootLevel(Level.ERROR);
        }

        // turnOffGuiLogging sets both the javax.swing JUL logger and the browser library's logger
        // to OFF.
        FBLogger.turnOffGuiLogging();
        assertEquals(java.util.logging.Level.OFF, java.util.logging.Logger.getLogger("javax.swing").getLevel());
        assertEquals(com.teamdev.jxbrowser.logging.Level.OFF, com.teamdev.jxbrowser.logging.Logger.level());
        assertEquals(Level.ERROR.toString(), FBLogger.DEFAULT_LOG_LEVEL);
    }
}
