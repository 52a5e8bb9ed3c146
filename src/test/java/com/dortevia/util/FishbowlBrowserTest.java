/*
 * Drives one FishbowlBrowser through loading, history navigation, JavaScript calls, its page
 * label, the debug context menu and closing. Load and navigation events are recorded in lists, so
 * the order of pages visited can be checked against history moves. The Swing steps run on the
 * event thread through the testsupport helpers. The test waits wherever the view or a window
 * updates later. FishbowlBrowser.start must run before any browser is created, and close is
 * checked last because a closed browser answers nothing.
 */
package com.dortevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import testsupport.Swing;

class FishbowlBrowserTest {

    @Test
    void loadsNavigatesAndCloses() throws Exception {
        // Starts the browser engine before the first instance is constructed.
        FishbowlBrowser.start();
        JFrame parent = new JFrame();
        Swing.onEdt(() -> parent.setVisible(true));
        FishbowlBrowser browser = new FishbowlBrowser(true, parent);
        List<String> loaded = new ArrayList<>();
        browser.onFinishedLoading(event -> loaded.add(event.url()));
        List<String> started = new ArrayList<>();
        browser.onNavigationStarted(event -> started.add(event.url()));

        // Trace of loads: a, the hi page, the empty page for null HTML, back to hi, back to a, a
        // third back at the start of history loads nothing, forward to hi, and reload of hi, which
        // gives seven entries.
        browser.loadUrl("https://example.com/a");
        browser.loadHtml("<p>hi</p>");
        browser.loadHtml(null);
        browser.goBack();
        browser.goBack();
        browser.goBack();
        browser.goForward();
        browser.reload();
        // HTML content is loaded as a base64 data URL, so the expected URLs are built the same
        // way.
        String html = "data:text/html;base64," + Base64.getEncoder().encodeToString("<p>hi</p>".getBytes(StandardCharsets.UTF_8));
        String empty = "data:text/html;base64," + Base64.getEncoder().encodeToString("<html></html>".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of("https://example.com/a", html, empty, html, "https://example.com/a", html, html), loaded);
        // Every finished load was preceded by a navigation start for the same URL, in the same
        // order.
        assertEquals(loaded, started);

        // Without a callback the call returns null here.
        assertNull(browser.executeJs("1+1"));
        AtomicBoolean answered = new AtomicBoolean();
        browser.executeJs("1+1", result -> answered.set(true));
        // The callback has already run by the time executeJs returns, so the flag can be checked
        // at once.
        assertTrue(answered.get());
        browser.print();
        browser.clearCache();
        browser.clearCookies();

        BrowserView view = browser.getBrowserView();
        // The view's label shows the current URL, which after the reload is the hi page.
        assertEquals(html, Swing.find(view, JLabel.class, l -> true).getText());
        browser.loadUrl("https://example.com/b");
        // The label updates later than the load, so the test polls for the new URL.
        Swing.waitFor("the view to show the new page", () -> "https://example.com/b".equals(Swing.find(view, JLabel.class, l -> true).getText()));

        // With debugging on, a right click offers Show Debug. Outside a developer's or support run
        // the remote debugging port stays closed, so its window loads no page.
        Swing.onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        // A one-element array lets the polling lambda hand the found menu back to the test.
        JPopupMenu[] menu = new JPopupMenu[1];
        Swing.waitFor("the context menu", () -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                // Only showing windows are searched, and a popup counts only while it is showing.
                menu[0] = window.isShowing() ? Swing.find(window, JPopupMenu.class, JPopupMenu::isShowing) : null;
                if (menu[0] != null) {
                    return true;
                }
            }
            return false;
        });
        JMenuItem showDebug = (JMenuItem) menu[0].getComponent(0);
        assertEquals("Show Debug", showDebug.getText());
        Swing.onEdt(showDebug::doClick);
        JDialog debug = (JDialog) Swing.window(w -> w instanceof JDialog d && Swing.find(d, BrowserView.class, v -> true) != null);
        BrowserView debugView = Swing.find(debug, BrowserView.class, v -> true);
        // An empty event-thread task lets queued events finish before the debug view's label is
        // read.
        Swing.onEdt(() -> { });
        // The debug window's label is empty because no page was loaded into it.
        assertEquals("", Swing.find(debugView, JLabel.class, l -> true).getText());
        Swing.onEdt(debug::dispose);
        Swing.onEdt(parent::dispose);

        assertFalse(browser.isClosed());
        browser.close();
        assertTrue(browser.isClosed());
        // After close, executeJs returns null instead of running.
        assertNull(browser.executeJs("1"));
        // The no-argument constructor also builds an instance.
        assertNotNull(new FishbowlBrowser());
    }
}
