/*
 * Wraps one shared Log4j logger behind static methods that each log at a fixed level, replacing a
 * null message with an empty string. A test flag, once set through setTest, makes each later
 * getLogger call switch that logger's configuration off before returning it. Other methods silence
 * java.util.logging loggers for GUI packages and the browser component, or raise the Log4j root
 * level to ALL. A static initializer maps the level labels to ranks.
 */
package com.dortevia.util.logging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class FBLogger {

    public static final String[] LOG_LEVEL_LABELS =
            {
                Level.ERROR.toString(),
                Level.WARN.toString(),
                Level.INFO.toString(),
                Level.DEBUG.toString()
            };
    
    public static final String DEFAULT_LOG_LEVEL = Level.ERROR.toString();
    public static final String DEFAULT_LOG = "log4j.rootLogger";

    private static final Logger LOGGER = LogManager.getLogger(FBLogger.class);

    /**
     * Built in the static block below by following the order of LOG_LEVEL_LABELS: ERROR maps to 1,
     * WARN to 2, INFO to 3 and DEBUG to 4. The map cannot be modified.
     */
    public static final Map<String, Integer> LOG_LEVEL_MAP;

    static { 
	Map<String, Integer> levelMap = new HashMap<>();

	for (int i = 0; i < LOG_LEVEL_LABELS.length; ++i)
	{
	    levelMap.put(LOG_LEVEL_LABELS[i], i + 1);
	}

	LOG_LEVEL_MAP = Collections.unmodifiableMap(levelMap);
    }

    private static boolean isTest = false;
    
    private FBLogger() {
    }

    public static void setTest(boolean test)
    {
        isTest = test;
    }
    
    public static Logger getLogger()
    {
        // Looks up the LoggerConfig for this logger's name in the current context, sets it to OFF
        // and calls updateLoggers so that running loggers pick up the change; this repeats on
        // every call while the flag is true.
        if (isTest)
        {
            final LoggerContext ctx = (LoggerContext)LogManager.getContext(false);
            LoggerConfig loggerConfig = ctx.getConfiguration().getLoggerConfig(LOGGER.getName());
            
            loggerConfig.setLevel(Level.OFF);
            ctx.updateLoggers();
        }
        
        return LOGGER;
    }

    //TODO - Is there a better way to turn off logging in Java?

    public static void turnOffLogging(String packageName)
    {
        java.util.logging.Logger.getLogger(packageName).setLevel(java.util.logging.Level.OFF);
    }

    public static void turnOffGuiLogging()
    {
        turnOffLogging("sun.awt");
        turnOffLogging("java.awt");
        turnOffLogging("javax.swing");
        turnOffLogging("com.jidesoft");
        turnOffLogging("io.ManagerSelector");

        com.teamdev.jxbrowser.logging.Logger.level(com.teamdev.jxbrowser.logging.Level.OFF);
    }

    /**
     * Logs at error level without hideNull and without a throwable, so no stack trace is attached.
     */
    public static void message(Object message)
    {
        LOGGER.error("{}", message);
    }

    public static void error(Object message)
    {
        // A fresh exception with an empty message is passed only so that the appender prints the
        // stack trace leading to this call.
        LOGGER.error("{}", hideNull(message), new Exception(""));
    }

    public static void error(Object message, Throwable t)
    {
        LOGGER.error("{}", hideNull(message), t);
    }

    public static void warn(Object message)
    {
        LOGGER.warn("{}", hideNull(message));
    }

    public static void warn(Object message, Throwable t)
    {
        LOGGER.warn("{}", hideNull(message), t);
    }

    
    public static void info(Object message)
    {
        LOGGER.info("{}", hideNull(message));
    }

    public static void info(Object message, Throwable t)
    {
        LOGGER.info("{}", hideNull(message), t);
    }


    public static void debug(Object message)
    {
        LOGGER.debug("{}", hideNull(message));
    }

    public static void debug(Object message, Throwable t)
    {
        LOGGER.debug("{}", hideNull(message), t);
    }


        
    private static Object hideNull(Object message)
    {
        return message != null ? message : "";
    }

    public static void setLogLevelToAll()
    {
        final LoggerContext ctx = (LoggerContext)LogManager.getContext(false);
        final Configuration config = ctx.getConfiguration();
        // The empty name selects the root logger configuration; loggers without their own
        // configuration inherit its ALL level after updateLoggers.
        final LoggerConfig rootLoggerConfig = config.getLoggerConfig("");
        
        rootLoggerConfig.setLevel(Level.ALL);
        ctx.updateLoggers();
    }
}
