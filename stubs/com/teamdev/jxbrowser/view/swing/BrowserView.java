/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.ui.Point;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the address of the loaded page in place of the page. A right click asks the browser's
 * ShowContextMenuCallback for the context menu.
 */
public final class BrowserView extends JPanel {
    private final JLabel address = new JLabel();

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        add(address, BorderLayout.NORTH);
        address.setText(browser.navigation().currentUrl());
        browser.navigation().on(FrameLoadFinished.class,
                event -> SwingUtilities.invokeLater(() -> address.setText(event.url())));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // The Action handed to the callback has an empty close(), so closing the menu
                    // does nothing here.
                    browser.callback(ShowContextMenuCallback.class).ifPresent(callback -> callback.on(
                            new ShowContextMenuCallback.Params(new Point(e.getX(), e.getY())), () -> { }));
                }
            }
        });
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }
}
