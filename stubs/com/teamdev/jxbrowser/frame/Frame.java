/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.frame;

import java.util.function.Consumer;

public final class Frame {
    public void print() {
        // Nothing is rendered, so there is nothing to print.
    }

    /**
     * The stand-in runs no script, so the result is always null.
     */
    public <T> T executeJavaScript(String javaScript) {
        return null;
    }

    public <T> void executeJavaScript(String javaScript, Consumer<T> callback) {
        // JxBrowser delivers the script's result later; here the callback gets null at once.
        callback.accept(null);
    }
}
