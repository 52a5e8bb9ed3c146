/*
 * Wraps one embedded JxBrowser browser for Swing screens, with all instances sharing a single
 * static Engine. start() must run before any constructor, because the browser field is created
 * from that engine when an instance is built. The wrapper passes navigation, script execution,
 * printing and popup handling to the browser. In developer mode, or when showDebug is set, it adds
 * a right-click menu whose Show Debug item opens the browser's remote debugging page in a new
 * dialog.
 */
package com.dortevia.util;

import com.peldatec.util.EnvConst;
import com.peldatec.util.Util;
import com.dortevia.util.logging.FBLogger;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.browser.callback.PrintCallback;
import com.teamdev.jxbrowser.browser.callback.PrintHtmlCallback;
import com.teamdev.jxbrowser.browser.callback.PrintPdfCallback;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FishbowlBrowser {

    private static final String LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";
    private static final int remoteDebuggingPort = 9222;
    /**
     * Guards start() so the engine is created only once, even if several threads call it.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static Engine engine;
    /**
     * The field is initialized before any constructor body runs, so a null engine fails here,
     * before init.
     */
    private Browser browser = engine.newBrowser();
    private boolean showDebug;

    public FishbowlBrowser() {
        this(false);
    }

    public FishbowlBrowser(boolean showDebug) {
        this(showDebug, null);
    }

    public FishbowlBrowser(boolean showDebug, Component parent) {
        this.showDebug = showDebug;
        init(parent);
    }

    public static void start() {
        // compareAndSet lets exactly one caller through; later calls return at once without
        // rebuilding the engine.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        EngineOptions.Builder options = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                .licenseKey(LICENSE_KEY)
                .disableGpu()
                .addSwitch("--disable-gpu-compositing")
                .addSwitch("--software-rendering-fps=60")
                .addSwitch("--enable-begin-frame-scheduling")
                .addSwitch("--remote-allow-origins=http://localhost:" + remoteDebuggingPort);
        // The remote debugging port lets any local process drive the browsers, so it is opened only
        // in a developer's or support run; Show Debug loads nothing without it.
        if (Util.isFishbowlEmployee()) {
            options.remoteDebuggingPort(remoteDebuggingPort);
        }
        // The engine is not closed here; the shutdown hook registered below closes it when the JVM
        // exits.
        engine = Engine.newInstance(options.build());

        // Warm up the engine in the background by creating and closing a browser.
        new Thread(() -> engine.newBrowser().close()).start();
        // Closes the shared engine when the JVM exits, which also ends every browser still open on
        // it.
        Runtime.getRuntime().addShutdownHook(new Thread(engine::close));
    }

    public void loadUrl(String url) {
        browser.navigation().loadUrl(url);
    }

    public void loadHtml(String html) {
        if (Util.isEmpty(html)) {
            html = "<html></html>";
        }
        // Load the HTML as a base64 data URL
        html = "data:text/html;base64," + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
        // The HTML travels as base64 inside a data URL, so quotes and markup in it need no
        // escaping; empty input loads a blank page.
        browser.navigation().loadUrl(html);
    }

    public void reload() {
        browser.navigation().reload();
    }

    public void goBack() {
        if (browser.navigation().canGoBack()) {
            browser.navigation().goBack();
        }
    }

    public void goForward() {
        if (browser.navigation().canGoForward()) {
            browser.navigation().goForward();
        }
    }

    public void setContentParent(Component parentFrame) {
        // Registers the menu only in developer mode or with showDebug; otherwise the browser's
        // default context menu handling applies.
        if (EnvConst.FishbowlDev.isSet() || showDebug) {
            browser.set(ShowContextMenuCallback.class, (params, tell) -> {
                new FishbowlContextMenuHandler(parentFrame).showContextMenu(params);
                tell.close();
            });
        }
    }

    private void init(Component parent) {
        setContentParent(parent);
        // Logs the Optional that holds the debugging URL, which is empty unless start() opened the
        // debugging port.
        FBLogger.debug("Remote Debugging: " + browser.devTools().remoteDebuggingUrl());
    }

    public void injectJs(InjectJsCallback callback) {
        browser.set(InjectJsCallback.class, callback);
    }

    public void onFinishedLoading(Observer<FrameLoadFinished> eventHandler) {
        browser.navigation().on(FrameLoadFinished.class, eventHandler);
    }

    public void onNavigationStarted(Observer<NavigationStarted> eventHandler) {
        browser.navigation().on(NavigationStarted.class, eventHandler);
    }

    public void setDialogHandler(ConfirmCallback callback) {
        browser.set(ConfirmCallback.class, callback);
    }

    public void setPrintHandler(PrintCallback callback) {
        browser.set(PrintCallback.class, callback);
    }

    public void setPrintPdfHandler(PrintPdfCallback callback) {
        browser.set(PrintPdfCallback.class, callback);
    }

    public void setPrintHtmlHandler(PrintHtmlCallback callback) {
        browser.set(PrintHtmlCallback.class, callback);
    }

    public void setPopupHandler(CreatePopupCallback callback) {
        browser.set(CreatePopupCallback.class, callback);
    }

    public void print() {
        browser.mainFrame().ifPresent(Frame::print);
    }

    public <T> T executeJs(String js) {
        // Returns null when there is no main frame. The cast is unchecked, so a wrong type T only
        // fails where the caller uses the result.
        return browser.mainFrame().map(frame -> (T) frame.executeJavaScript(js)).orElse(null);
    }

    public void executeJs(String js, Consumer<?> resultHandler) {
        browser.mainFrame().ifPresent(frame -> frame.executeJavaScript(js, resultHandler));
    }

    public BrowserView getBrowserView() {
        return BrowserView.newInstance(browser);
    }

    public void clearCache() {
        // The cache belongs to the shared engine, so clearing it affects every browser, not just
        // this one.
        engine.httpCache().clear();
    }

    public void clearCookies() {
        // The cookie store also belongs to the engine, so every browser loses its cookies.
        browser.engine().cookieStore().deleteAll();
    }

    public void close() {
        // The check makes repeated close calls harmless.
        if (!browser.isClosed()) {
            browser.close();
        }
    }

    public boolean isClosed() {
        return browser.isClosed();
    }

    private class FishbowlContextMenuHandler {
        private Component parentFrame;

        private FishbowlContextMenuHandler(Component parentFrame) {
            this.parentFrame = parentFrame;
        }

        public void showContextMenu(ShowContextMenuCallback.Params params) {
            JPopupMenu popupMenu = new JPopupMenu();

            popupMenu.add(createMenuItem("Show Debug", () -> {
                // Each Show Debug click creates another browser on the shared engine, and that
                // browser lives until its dialog closes.
                Browser debugBrowser = engine.newBrowser();
                BrowserView browserView = BrowserView.newInstance(debugBrowser);
                JDialog dialog = new JDialog(FocusManager.getCurrentManager().getActiveWindow());
                dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                dialog.add(browserView, BorderLayout.CENTER);
                dialog.setSize(900, 800);
                // this centers the dialog on the screen
                dialog.setLocationRelativeTo(null);
                dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
                dialog.setVisible(true);
                // Closing the dialog closes its debug browser, so the dialog does not leave a
                // browser open on the engine.
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        debugBrowser.close();
                    }
                });
                // Loads the debugging page for this browser, not for the debug browser itself.
                browser.devTools().remoteDebuggingUrl().ifPresent(debugBrowser.navigation()::loadUrl);
            }));

            Point location = params.location();
            if (parentFrame == null) {
                // Falls back to the first open frame and keeps it in the field; because a new
                // handler is built for each menu request, that cached value lasts only for this
                // request.
                parentFrame = getParentFrame();
            }
            // The menu is shown on the Swing event thread, because the browser invokes this
            // callback on another thread. Its coordinates are relative to parentFrame.
            SwingUtilities.invokeLater(() -> popupMenu.show(parentFrame, location.x(), location.y()));
        }

        private JMenuItem createMenuItem(String title, final Runnable action) {
            JMenuItem menuItem = new JMenuItem(title);
            menuItem.addActionListener(e -> action.run());
            return menuItem;
        }

        private java.awt.Frame getParentFrame() {
            java.awt.Frame[] frames = java.awt.Frame.getFrames();
            // Returns null when no frames exist, which makes the popup appear relative to the
            // screen.
            if (frames.length > 0) {
                return frames[0];
            }
            return null;
        }
    }
}
