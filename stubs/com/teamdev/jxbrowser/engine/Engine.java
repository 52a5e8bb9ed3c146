/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.net.HttpCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Engine {
    private final EngineOptions options;
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private final HttpCache httpCache = new HttpCache();
    private final CookieStore cookieStore = new CookieStore();
    private volatile boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    /**
     * JxBrowser launches Chromium here; the stub only keeps the options and never checks the
     * license key.
     */
    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public EngineOptions options() {
        return options;
    }

    public Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("The engine is closed.");
        }
        Browser browser = new Browser(this);
        browsers.add(browser);
        return browser;
    }

    public HttpCache httpCache() {
        return httpCache;
    }

    public CookieStore cookieStore() {
        return cookieStore;
    }

    public void close() {
        closed = true;
        browsers.forEach(Browser::close);
    }
}
