/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.ui.Point;

@FunctionalInterface
public interface ShowContextMenuCallback {
    void on(Params params, Action tell);

    record Params(Point location) {
    }

    interface Action {
        void close();
    }
}
