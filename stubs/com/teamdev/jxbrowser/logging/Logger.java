/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.logging;

public final class Logger {
    private static volatile Level level = Level.ERROR;

    private Logger() {
    }

    public static void level(Level newLevel) {
        level = newLevel;
    }

    public static Level level() {
        return level;
    }
}
