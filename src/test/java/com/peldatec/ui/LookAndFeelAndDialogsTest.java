/*
 * Checks how LookAndFeelManager picks and installs a theme from system properties, and how two
 * shared dialogs report what the user did. Each theme switch changes global UIManager state, so
 * the theme test clears its properties in a finally block. The dialogs block their caller until
 * they are answered. They are therefore opened on another thread through CompletableFuture, found
 * by title and answered from the test thread.
 */
package com.peldatec.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.util.BrowserLauncher;
import com.pagosoft.plaf.PgsLookAndFeel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import testsupport.Swing;

class LookAndFeelAndDialogsTest {

    @Test
    void loadsEachThemeFromItsProperty() throws Exception {
        JPanel panel = new JPanel();
        // The manager is given the panel it restyles when applyLookAndFeel is called.
        LookAndFeelManager manager = new LookAndFeelManager(panel);
        try {
            // The theme is chosen by its numeric id in the theme property.
            System.setProperty("theme", Integer.toString(ThemeConst.DARK.getId()));
            manager.loadLAF();
            assertEquals(ThemeConst.DARK, LookAndFeelManager.getTheme());
            assertTrue(UIManager.getLookAndFeel() instanceof PgsLookAndFeel);
            Color dark = UIManager.getColor("Table.alternateRowColor");

            System.setProperty("theme", "99");
            // An unknown id, such as 99, falls back to the standard theme.
            manager.loadLAF();
            assertEquals(ThemeConst.STANDARD, LookAndFeelManager.getTheme());
            // The standard theme's alternate row color has a larger red component than the dark
            // theme's.
            assertTrue(UIManager.getColor("Table.alternateRowColor").getRed() > dark.getRed());
            assertEquals("", UIManager.get("MenuItem.checkIcon"));

            System.setProperty("Checkouttheme", Integer.toString(ThemeConst.POS.getId()));
            // loadLAF(true) reads the Checkouttheme property instead, and the POS theme installs
            // the platform's system look and feel.
            manager.loadLAF(true);
            assertEquals(ThemeConst.POS, LookAndFeelManager.getTheme());
            assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
            assertNotNull(UIManager.getColor("Table.alternateRowColor"));
            assertEquals(Boolean.FALSE, UIManager.get("Button.defaultButtonFollowsFocus"));
            manager.applyLookAndFeel();
            // Applying the look and feel sets the panel's background to the current UIManager
            // value.
            assertEquals(UIManager.getColor("Panel.background"), panel.getBackground());
        } finally {
            System.clearProperty("theme");
            System.clearProperty("Checkouttheme");
        }
    }

    @Test
    void printDialogReturnsTheButtonPressed() throws Exception {
        // Run off the test thread because the call returns only once the dialog is answered.
        CompletableFuture<Integer> answer = CompletableFuture.supplyAsync(() ->
                SharedDialogs.showPrintPreviewNoThanks(null, SharedDialogs.PICKING_MSG, SharedDialogs.PICKING_TITLE));
        JDialog dialog = (JDialog) Swing.window(w -> w instanceof JDialog d && SharedDialogs.PICKING_TITLE.equals(d.getTitle()));
        assertEquals(KeyEvent.VK_P, Swing.find(dialog, JButton.class, b -> "Print".equals(b.getText())).getMnemonic());
        assertEquals(KeyEvent.VK_N, Swing.find(dialog, JButton.class, b -> "No Thanks".equals(b.getText())).getMnemonic());
        JButton preview = Swing.find(dialog, JButton.class, b -> "Preview".equals(b.getText()));
        // Preview uses R as its mnemonic because P is taken by Print.
        assertEquals(KeyEvent.VK_R, preview.getMnemonic());
        Swing.onEdt(preview::doClick);
        assertEquals(SharedDialogs.SD_PREVIEW, answer.get());

        CompletableFuture<Integer> closed = CompletableFuture.supplyAsync(() ->
                SharedDialogs.showPrintPreviewNoThanks(null, SharedDialogs.PACKING_MSG, SharedDialogs.PACKING_TITLE));
        JDialog second = (JDialog) Swing.window(w -> w instanceof JDialog d && SharedDialogs.PACKING_TITLE.equals(d.getTitle()));
        Swing.onEdt(() -> second.dispatchEvent(new java.awt.event.WindowEvent(second, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        // Closing the window without pressing a button returns -1.
        assertEquals(-1, closed.get());
    }

    @Test
    void aLinkThatCannotOpenShowsAnError() throws Exception {
        // The URL has no scheme, so opening it fails and shows an error dialog instead of
        // throwing.
        CompletableFuture<Void> opening = CompletableFuture.runAsync(() -> BrowserLauncher.openURL("www.example.com/page"));
        Dialog error = (Dialog) Swing.window(w -> w instanceof Dialog d && "Error Opening Page".equals(d.getTitle()));
        assertNotNull(Swing.find(error, JLabel.class, l -> l.getText() != null && l.getText().contains("not supported")));
        Swing.onEdt(error::dispose);
        // Waiting here makes sure openURL returned once its error dialog was closed.
        opening.get();
    }
}
