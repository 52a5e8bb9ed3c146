/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.browser;

import java.util.Optional;

public final class DevTools {
    private final int port;

    DevTools(int port) {
        this.port = port;
    }

    /**
     * Empty when the engine was started without a remote debugging port.
     */
    public Optional<String> remoteDebuggingUrl() {
        return port > 0 ? Optional.of("http://localhost:" + port) : Optional.empty();
    }
}
