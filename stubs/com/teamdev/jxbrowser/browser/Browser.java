/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class Browser {
    private final Engine engine;
    private final Navigation navigation = new Navigation();
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final Frame mainFrame = new Frame();
    private volatile boolean closed;

    public Browser(Engine engine) {
        this.engine = engine;
    }

    public Navigation navigation() {
        return navigation;
    }

    public <C> void set(Class<C> callbackType, C callback) {
        callbacks.put(callbackType, callback);
    }

    public <C> Optional<C> callback(Class<C> callbackType) {
        return Optional.ofNullable(callbackType.cast(callbacks.get(callbackType)));
    }

    public DevTools devTools() {
        return new DevTools(engine.options().remoteDebuggingPort());
    }

    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.of(mainFrame);
    }

    public Engine engine() {
        return engine;
    }

    /**
     * Closing only sets the flag here, and navigation() and set() keep working afterwards;
     * JxBrowser throws ObjectClosedException on a closed browser.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
