/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.engine;

import java.util.ArrayList;
import java.util.List;

public final class EngineOptions {
    private final RenderingMode renderingMode;
    private final String licenseKey;
    private final int remoteDebuggingPort;
    private final List<String> switches;

    /**
     * The rendering mode, license key and switches are stored, but nothing here reads them, while
     * JxBrowser passes them to the Chromium it starts.
     */
    private EngineOptions(Builder builder) {
        renderingMode = builder.renderingMode;
        licenseKey = builder.licenseKey;
        remoteDebuggingPort = builder.remoteDebuggingPort;
        switches = List.copyOf(builder.switches);
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public int remoteDebuggingPort() {
        return remoteDebuggingPort;
    }

    public static final class Builder {
        private final RenderingMode renderingMode;
        private final List<String> switches = new ArrayList<>();
        private String licenseKey;
        private int remoteDebuggingPort;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder licenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
            return this;
        }

        public Builder disableGpu() {
            return addSwitch("--disable-gpu");
        }

        public Builder remoteDebuggingPort(int port) {
            this.remoteDebuggingPort = port;
            return this;
        }

        public Builder addSwitch(String value) {
            switches.add(value);
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
