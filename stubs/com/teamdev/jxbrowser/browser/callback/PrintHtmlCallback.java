/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.browser.callback;

/**
 * Empty here, while JxBrowser's interface declares an on method.
 */
public interface PrintHtmlCallback {
}
