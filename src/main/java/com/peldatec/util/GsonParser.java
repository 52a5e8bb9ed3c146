/*
 * Holds one shared Gson with default settings, created once when the class loads.
 */
package com.peldatec.util;

import com.google.gson.Gson;

public final class GsonParser {

    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    public static final Gson GSON = new Gson();

    private GsonParser() {
    }
}
