package com.dortevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldatec.util.Util;

import java.awt.Color;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.LocalWeb;
import testsupport.Swing;

class VersioningTest {

    /**
     * Installer bytes whose SHA-256 is computed at runtime for the sums file.
     */
    private static final byte[] INSTALLER = "#!/bin/sh\necho install\n".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    /**
     * The location page answers in JSON with the installer and sums URLs. The sums file uses the
     * "digest, two spaces, name" line form and includes an unrelated entry, so the installer must
     * be matched by its own name.
     */
    private static LocalWeb installerServer(String fileName) throws Exception {
        return LocalWeb.vendor()
                .page("/app/download-location.php", "{\"sh\":\"https://files.vendordev.example/inst/" + fileName
                        + "\",\"sha256\":\"https://files.vendordev.example/inst/sums\"}")
                .page("/inst/" + fileName, INSTALLER)
                .page("/inst/sums", "0123  other.sh\n" + DigestUtils.sha256Hex(INSTALLER) + "  " + fileName + "\n");
    }

    /**
     * Waits for a dialog holding a file chooser, then selects and approves the folder on the event
     * thread, as the user would.
     */
    private static void chooseFolder(Path folder) throws Exception {
        Window chooserWindow = Swing.window(w -> w instanceof JDialog && Swing.find((JDialog) w, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = Swing.find((JDialog) chooserWindow, JFileChooser.class, c -> true);
        Swing.onEdt(() -> {
            chooser.setSelectedFile(folder.toFile());
            chooser.approveSelection();
        });
    }

    @Test
    void javaVersionDialogDownloadsChecksAndStaysOpenForTheManualPath() throws Exception {
        LocalWeb vendor = installerServer("Fishbowl-2024.2.sh");
        JavaVersioningDialog[] created = new JavaVersioningDialog[1];
        // Built on the event thread with the server Java version, client Fishbowl version and
        // server Fishbowl version, in the order the labels below confirm. The client Java version
        // comes from the running JVM.
        Swing.onEdt(() -> created[0] = new JavaVersioningDialog(null, "17.0.2", "24.1.0", "24.2.20240115"));
        JavaVersioningDialog dialog = created[0];
        // Shown with invokeLater so the test thread is not held while the dialog is up.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        Swing.waitFor("the dialog", dialog::isShowing);
        assertEquals(System.getProperty("java.version"), Swing.named(dialog, JLabel.class, "lblClientJavaVersionValue").getText());
        assertEquals("17.0.2", Swing.named(dialog, JLabel.class, "lblServerJavaVersionValue").getText());
        assertEquals("24.1.0", Swing.named(dialog, JLabel.class, "lblClientFishbowlVersionValue").getText());
        assertEquals("24.2.20240115", Swing.named(dialog, JLabel.class, "lblServerFishbowlVersionValue").getText());
        assertTrue(Swing.named(dialog, JRadioButton.class, "rbDownload").isSelected());
        JButton ok = Swing.named(dialog, JButton.class, "btnOk");
        JLabel message = Swing.named(dialog, JLabel.class, "lblDownloadingMessage");

        // Download: the installer lands in the chosen folder and passes its checksum.
        SwingUtilities.invokeLater(ok::doClick);
        chooseFolder(dir);
        Path installer = dir.resolve("Fishbowl-2024.2.sh");
        Swing.waitFor("the download", () -> Files.exists(installer) && ok.isEnabled());
        // The location request carries the server's Fishbowl version as its query.
        assertEquals("version=24.2.20240115", vendor.requests.getFirst().query());
        // With no desktop here the folder can't be opened: that error is shown, and the client stays.
        assertTrue(message.isVisible() && message.getText().startsWith("Error Downloading Installer: "), message.getText());

        // Checksum: a file that doesn't match is deleted and the error shown.
        vendor.page("/inst/sums", "0123  Fishbowl-2024.2.sh\n");
        SwingUtilities.invokeLater(ok::doClick);
        chooseFolder(dir);
        Swing.waitFor("the checksum error", () -> "Error Downloading Installer: Could not verify installer integrity.".equals(message.getText()));
        assertEquals(Color.RED, message.getForeground());
        // This name is the one a second copy beside the first would take, and its absence shows
        // the mismatched download was deleted.
        assertFalse(Files.exists(dir.resolve("Fishbowl-2024.2 (1).sh")));

        // Manual: with no desktop browser here, the dialog stays open.
        Swing.onEdt(() -> Swing.named(dialog, JRadioButton.class, "rbManual").setSelected(true));
        SwingUtilities.invokeLater(ok::doClick);
        // Lets the click's event-thread work finish before checking that the dialog is still
        // showing.
        Swing.onEdt(() -> { });
        assertTrue(dialog.isShowing());
        Swing.onEdt(() -> Swing.named(dialog, JButton.class, "btnCancel").doClick());
        assertFalse(dialog.isVisible());
        dialog.dispose();
    }

    @Test
    void updatePanelFetchesTheUpdatesOrTheForcedInstaller() throws Exception {
        LocalWeb vendor = installerServer("Fishbowl-2025.2.sh")
                .page("/updates/25.2.1.zip", "update 25.2.1")
                .page("/updates/25.1.0.zip", "update 25.1.0");
        JFrame frame = new JFrame();
        // The name and key passed here appear in the update log request.
        PnlVersioning panel = new PnlVersioning("Acme", "KEY-1");
        Swing.onEdt(() -> {
            frame.add(panel);
            panel.setAvailableVersionList(new ArrayList<>(List.of("25.2.1", "25.1.0")));
            frame.pack();
            frame.setVisible(true);
        });
        JButton button = Swing.named(panel, JButton.class, "btnDownload");
        JLabel message = Swing.named(panel, JLabel.class, "lblDownloadingMessage");
        // A list of plain version numbers labels the button as an update.
        assertEquals("Update Fishbowl", button.getText());

        // The non-forced update: each version's update, the flag file and the log.
        Swing.onEdt(button::doClick);
        // Waits until the panel reports that every listed update was fetched.
        Swing.waitFor("the updates", panel::downloadedFiles);
        assertEquals("Download complete.", message.getText());
        assertEquals(100, Swing.named(panel, JProgressBar.class, "barDownloading").getValue());
        assertEquals("update 25.1.0", Files.readString(Path.of(Util.UPDATES_DIR, "25.1.0.zip")));
        assertTrue(Files.exists(Path.of(Util.UPDATES_DIR, "25.2.1.zip")));
        // Besides the zips, the apply-update flag file is written for a later apply step.
        assertTrue(Files.exists(Path.of(Util.APPLY_UPDATE_FILE)));
        String logged = vendor.requests.stream().filter(r -> r.path().equals("/app/update-log.php")).findFirst().orElseThrow().query();
        // The logged version is the first one in the list, 25.2.1.
        assertTrue(logged.contains("name=Acme") && logged.contains("version=25.2.1") && logged.contains("lkey=KEY-1"), logged);

        // A failed download shows its error.
        PnlVersioning failing = new PnlVersioning("Acme", "KEY-1");
        Swing.onEdt(() -> {
            failing.setAvailableVersionList(new ArrayList<>(List.of("26.0.0")));
            Swing.named(failing, JButton.class, "btnDownload").doClick();
        });
        JLabel failingMessage = Swing.named(failing, JLabel.class, "lblDownloadingMessage");
        Swing.waitFor("the error", () -> failingMessage.getText().startsWith("Error downloading updates"));
        // 26.0.0 is not served, so the error names the URL that failed.
        assertEquals("Error downloading updates: https://files.vendordev.example/updates/26.0.0.zip", failingMessage.getText());
        assertFalse(failing.downloadedFiles());

        // A forced version: the installer is downloaded to the chosen folder and verified.
        PnlVersioning forced = new PnlVersioning("Acme", "KEY-1");
        Swing.onEdt(() -> {
            frame.getContentPane().removeAll();
            frame.add(forced);
            // A version prefixed with force- switches the panel to downloading the full installer,
            // with a different button label.
            forced.setAvailableVersionList(new ArrayList<>(List.of("force-25.2.20250301")));
        });
        JButton download = Swing.named(forced, JButton.class, "btnDownload");
        assertEquals("Download Fishbowl", download.getText());
        SwingUtilities.invokeLater(download::doClick);
        chooseFolder(dir);
        Swing.waitFor("the installer", () -> Files.exists(dir.resolve("Fishbowl-2025.2.sh")) && download.isEnabled());
        // The prefix is dropped from the version sent to the location page.
        assertTrue(vendor.requests.stream().anyMatch(r -> "version=25.2.20250301".equals(r.query())));
        // The sums file is fetched after the installer, which is the last request of the download.
        assertEquals("/inst/sums", vendor.requests.getLast().path());

        // A forced installer that fails its checksum shows the error.
        vendor.page("/inst/sums", "0123  Fishbowl-2025.2.sh\n");
        JLabel forcedMessage = Swing.named(forced, JLabel.class, "lblDownloadingMessage");
        SwingUtilities.invokeLater(download::doClick);
        chooseFolder(dir);
        // This panel's error text uses a lowercase installer, unlike the dialog's.
        Swing.waitFor("the checksum error", () -> "Error downloading installer: Could not verify installer integrity.".equals(forcedMessage.getText()));
        assertTrue(forcedMessage.isVisible());

        // A message from the server disables the button and is shown instead.
        Swing.onEdt(() -> forced.setAvailableVersionList(new ArrayList<>(List.of("message=Call support", "25.3.0"))));
        assertFalse(download.isEnabled());
        assertEquals("Call support", Swing.named(forced, JLabel.class, "lblDownloadingMessage").getText());
        Swing.onEdt(frame::dispose);
    }
}
