/*
 * Swing panel that shows the installed client version next to the latest available one and
 * downloads an installer when asked. setAvailableVersionList parses the version list: it pulls out
 * an optional "message=" entry, displays the first version and decides whether a forced download
 * applies. The download button then takes one of two paths. It either hands the list, company name
 * and license key to a DownloadWorker, or it asks for a folder and runs a background task that
 * looks up the installer and checksum URLs, copies the file and checks its SHA-256 before opening
 * the folder and closing the window. The cached URLs, the message and the forced-download flag are
 * shared between these steps.
 */
package com.dortevia.util;

import com.peldatec.util.GsonParser;
import com.peldatec.util.URLConst;
import com.peldatec.util.Util;
import com.dortevia.qb.QBType;
import com.dortevia.util.logging.FBLogger;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Panel for displaying the versions of the installed client vs the available
 * versions on the controller.
 */
public class PnlVersioning extends JPanel {

	/**
	 * Saved by switchToHandCursor on mouse enter so that restoreCursor can put the earlier cursor
	 * back on mouse exit.
	 */
	private Cursor prevCursor = Cursor.getDefaultCursor();

	private String companyName;
	private String licenseKey;

	private boolean requiresDownload;
	private List<String> availableVersionList;
	/**
	 * Text of a "message=" entry. Whenever it is non-empty, setLatestVersion disables the download
	 * button and shows this text in red.
	 */
	private String message;
	/**
	 * Only stored and returned through its accessors; nothing in this panel reads it.
	 */
	private boolean downloadedFiles;

	/**
	 * Filled lazily by loadDownloadUrls. Once both URLs are non-empty they are reused and the
	 * download-location service is not called again.
	 */
	private String installerDownloadUrl;
	private String checksumDownloadUrl;

	private static final String DOWNLOADING_MESSAGE = "Downloading installer...";
	private static final String DOWNLOADING_ERROR_PREFIX = "Error downloading installer: ";
	private static final String VERIFYING_INSTALLER_INTEGRITY = "Verifying installer integrity...";
	private static final String ERROR_CHECKSUM_ERROR = "Could not verify installer integrity.";
	private static final String ERROR_NO_DOWNLOAD_AVAILABLE = "No download available.";

	public PnlVersioning() {
		initComponents();

		showDownloadProgress(false);

		// The country property defaults to the US name. Only an AU setting gives the shorter link
		// text and shows the separate download-page link.
		if (System.getProperty(PropertyConst.DB_COUNTRY.getName(), QBType.US.getName()).equalsIgnoreCase(QBType.AU.getName())) {
			lblReleaseNotesLink.setText("<html><a href=''>Release Notes</a></html>");
			lblFileLink.setVisible(true);
		} else {
			lblFileLink.setVisible(false);
		}
	}

	/**
	 * Calls this() first so the components exist. The two values stored here are passed to
	 * DownloadWorker on the non-forced download path.
	 */
	public PnlVersioning(String companyName, String licenseKey) {
		this();
		this.companyName = companyName;
		this.licenseKey = licenseKey;
	}

	/**
	 * Sets the header of this panel.
	 */
	public void setHeader(String header) {
		lblVersionHeader.setText(header);
	}

	private void lblReleaseNotesLinkMouseClicked() {

		BrowserLauncher.openURL(URLConst.FB_MANUAL_DOWNLOAD_AND_RELEASE_NOTES);
	}

	private void lblReleaseNotesLinkMouseEntered() {

		switchToHandCursor();
	}

	private void lblReleaseNotesLinkMouseExited() {

		restoreCursor();
	}

	private void lblFileLinkMouseEntered() {
		switchToHandCursor();
	}

	private void lblFileLinkMouseExited() {
		restoreCursor();
	}

	private void lblFileLinkMouseClicked() {

		BrowserLauncher.openURL(URLConst.FB_DOWNLOAD_PAGE_AU);
	}

	/**
	 * Swaps the download button for the progress bar and status label, or back.
	 */
	private void showDownloadProgress(boolean downloading) {

		btnDownload.setVisible(!downloading);
		barDownloading.setVisible(downloading);
		lblDownloadingMessage.setVisible(downloading);
	}

	private void switchToHandCursor() {

		prevCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	private void restoreCursor() {

		setCursor(prevCursor);
	}

	/**
	 * Sets the current installed version of the Fishbowl client.
	 */
	public void setInstalledVersion(String installedVersion) {

		lblInstalledVersion.setText(installedVersion);
	}

	/**
	 * Sets the available versions; a leading "message=" entry is taken out of
	 * the list and kept as the message, and the first remaining entry is shown
	 * as the latest version.
	 */
	public void setAvailableVersionList(List<String> availableVersionList) {

		// The caller's list is kept by reference, and removeFirst changes that same list. A list
		// starting with "message=" must therefore be modifiable, or removeFirst throws
		// UnsupportedOperationException.
		this.availableVersionList = availableVersionList;
		if (!Util.isEmpty(availableVersionList)) {
			String firstEntry = availableVersionList.getFirst();
			if (firstEntry.startsWith("message=")) {
				// Keeps everything after the first '=', so "message=a=b" becomes "a=b".
				message = firstEntry.substring(firstEntry.indexOf('=') + 1);
				availableVersionList.removeFirst();
			}
		}
		// Checked again because removing the message entry can leave the list empty. In that case
		// null hides the latest-version row and the button.
		if (Util.isEmpty(availableVersionList)) {
			setLatestVersion(null);
		} else {
			setLatestVersion(availableVersionList.getFirst());
		}
	}

	private void setLatestVersion(String latestVersion) {

		boolean needsUpdate = !Util.isEmpty(latestVersion);
		lblLatestVersionLabel.setVisible(needsUpdate);
		lblLatestVersion.setVisible(needsUpdate);
		btnDownload.setVisible(needsUpdate);

		// Only the displayed entry is stripped: "force-12.3.45678901" is shown as "12.3.45678901".
		// The first '-' is the one in the prefix, so hyphens later in the version are kept.
		if (latestVersion != null && latestVersion.startsWith("force-")) {
			latestVersion = latestVersion.substring(latestVersion.indexOf('-') + 1);
		}

		// Set from every entry, not just the displayed one. When it is true the button keeps its
		// current text, which starts as "Download Fishbowl".
		requiresDownload = hasForceDownload();
		if (needsUpdate && !requiresDownload) {
			btnDownload.setText("Update Fishbowl");
		}
		// The red foreground also makes unlockDialog leave this label visible.
		if (!Util.isEmpty(message)) {
			btnDownload.setEnabled(false);
			btnDownload.setToolTipText(message);
			lblDownloadingMessage.setText(message);
			lblDownloadingMessage.setVisible(true);
			lblDownloadingMessage.setForeground(Color.RED);
		}
		// The label holds the stripped version, and getDownloadFileName and loadDownloadUrls read
		// it from here.
		lblLatestVersion.setText(latestVersion);
	}

	/** Returns if a forced download is available. */
	public boolean hasForceDownload() {

		// Null or empty lists give false. Otherwise any entry starting with "force-" makes this
		// true.
		if (Util.isEmpty(availableVersionList)) {
			return false;
		}
		for (String version : availableVersionList) {
			if (version.startsWith("force-")) {
				return true;
			}
		}
		return false;
	}

	private void btnDownloadActionPerformed() {

		// A forced download saves the installer to a folder the user picks. The other path hides
		// the button and leaves the work to DownloadWorker.
		if (requiresDownload) {
			JFileChooser fileChooser = new JFileChooser(Paths.get(System.getProperty("user.home"), "Downloads").toFile());
			fileChooser.setDialogTitle("Select Download Location");
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.showDialog(this, "Select");
			File selectedDirectory = fileChooser.getSelectedFile();
			// With no directory selected, the method returns and nothing is downloaded.
			if (selectedDirectory == null) {
				return;
			}

			File downloadFile = getDownloadFile(selectedDirectory);
			downloadInstaller(selectedDirectory, downloadFile);
		} else {
			showDownloadProgress(true);

			DownloadWorker downloadWorker = new DownloadWorker(this, availableVersionList, companyName, licenseKey);
			downloadWorker.execute();
		}
	}

	/**
	 * Tries count 0, 1, 2 and so on until a name does not exist, e.g. "Fishbowl-4567.3.exe", then
	 * "Fishbowl-4567.3 (1).exe". It returns the first free file and never creates it.
	 */
	private File getDownloadFile(File downloadDirectory) {

		for (int i = 0;; i++) {
			String downloadFileName = getDownloadFileName(i);
			File downloadFile = Paths.get(downloadDirectory.getPath(), downloadFileName).toFile();
			if (!downloadFile.exists()) {
				return downloadFile;
			}
		}
	}

	private String getDownloadFileName(int count) {

		String fileExtension;
		// The three OS branches match the "win64", "mac" and "sh" keys read in loadDownloadUrls.
		if (SystemUtils.IS_OS_WINDOWS) {
			fileExtension = ".exe";
		} else if (SystemUtils.IS_OS_MAC) {
			fileExtension = ".dmg";
		} else {
			fileExtension = ".sh";
		}
		String countString = "";
		// Count 0 adds no suffix; count 2 adds " (2)" before the extension.
		if (count != 0) {
			countString = " (" + count + ")";
		}
		// @formatter:off
		return lblLatestVersion.getText().replaceAll(
				"^\\d{2}\\.(\\d{1,2})\\.(\\d{4})\\d{2}\\d{2}$",
				"Fishbowl-$2.$1")
				+ countString
				+ fileExtension;
		// @formatter:on
	}

	/**
	 * lockDialog runs on the event thread before the worker starts. done() later runs on the event
	 * thread too, so it can update components directly.
	 */
	private void downloadInstaller(File downloadDirectory, File downloadLocation) {

		lockDialog();

		SwingWorker<String, Void> downloadWorker = new SwingWorker<String, Void>() {

			@Override
			protected String doInBackground() {

				// Order matters: the URLs must be loaded before the copy, and verification reads
				// the copied file. An empty string signals success to done().
				try {
					loadDownloadUrls();
					FileUtils.copyURLToFile(new URL(installerDownloadUrl), downloadLocation);
					verifyFileIntegrity(downloadLocation);
					return "";
				} catch (FileNotFoundException e) {
					FBLogger.error(e.getMessage(), e);
					return "File not found";
				} catch (IOException | RuntimeException e) {
					FBLogger.error(e.getMessage(), e);
					// An exception without a message still gives a non-empty error.
					return Util.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
				}
			}

			@Override
			protected void done() {

				try {
					// get() returns the string from doInBackground. Empty means the folder is
					// opened and the enclosing window is disposed.
					String errorMessage = this.get();
					if (Util.isEmpty(errorMessage)) {
						Desktop.getDesktop().open(downloadDirectory);
						PnlVersioning.this.getWindow().dispose();
					} else {
						lblDownloadingMessage.setText(DOWNLOADING_ERROR_PREFIX + errorMessage);
						lblDownloadingMessage.setForeground(Color.RED);
					}
				} catch (InterruptedException | ExecutionException | IOException | UnsupportedOperationException exception) {
					FBLogger.error(exception.getMessage(), exception);
					lblDownloadingMessage.setText(DOWNLOADING_ERROR_PREFIX + exception.getMessage());
					lblDownloadingMessage.setForeground(Color.RED);
				}
				// Runs after the label colour is set, so an error label stays red and visible
				// while the bar hides and the button is enabled again.
				unlockDialog();
			}
		};
		downloadWorker.execute();
	}

	/**
	 * @return the {@link Window} that this panel is incorporated in.
	 */
	public Window getWindow() {

		Component component;
		// Walks up the parent chain until it reaches a Window. If the panel has no Window
		// ancestor, the result is null.
		for (component = this; component != null && !(component instanceof Window); component = component.getParent()) {}
		return (Window) component;
	}

	private void loadDownloadUrls() {

		// Both URLs must be non-empty to skip the lookup. Otherwise the service is queried with
		// the displayed version as the "version" parameter.
		if (!Util.isEmpty(installerDownloadUrl) && !Util.isEmpty(checksumDownloadUrl)) {
			return;
		}
		String jsonResponse = Util.getResponseFromUrl(URLConst.FB_DOWNLOAD_LOCATION.getUrl(), Collections.singletonMap("version", lblLatestVersion.getText()));
		// An empty reply or the literal text "null" both mean no installer. The RuntimeException
		// is caught in doInBackground, and its message is shown.
		if (Util.isEmpty(jsonResponse) || jsonResponse.equals("null")) {
			throw new RuntimeException(ERROR_NO_DOWNLOAD_AVAILABLE);
		}

		JsonObject response = GsonParser.GSON.fromJson(jsonResponse, JsonObject.class);
		// If the key for this OS is absent, get returns null and getAsString throws a
		// NullPointerException. The worker reports that through its toString fallback.
		if (SystemUtils.IS_OS_WINDOWS) {
			installerDownloadUrl = response.get("win64").getAsString();
		} else if (SystemUtils.IS_OS_MAC) {
			installerDownloadUrl = response.get("mac").getAsString();
		} else {
			installerDownloadUrl = response.get("sh").getAsString();
		}
		checksumDownloadUrl = response.get("sha256").getAsString();
	}

	private void verifyFileIntegrity(File downloadLocation) throws IOException {

		// This method runs on the worker thread, so the label update is posted to the event
		// thread.
		SwingUtilities.invokeLater(() -> lblDownloadingMessage.setText(VERIFYING_INSTALLER_INTEGRITY));
		String checksums = Util.getResponseFromUrl(checksumDownloadUrl, Collections.emptyMap());
		// Accepts both LF and CRLF line endings in the checksum list.
		String[] checksumLines = checksums.split("\r?\n");
		// The lookup uses the count-0 name, so a file saved as "Fishbowl-4567.3 (1).exe" is still
		// checked against the "Fishbowl-4567.3.exe" line. The hash is the first
		// whitespace-separated token of a line ending with that name.
		String fileName = getDownloadFileName(0);
		String checksum = Stream.of(checksumLines)
				.filter(line -> line.endsWith(fileName))
				.map(line -> line.split("\\s+")[0])
				.findFirst()
				.orElseThrow(() -> new RuntimeException(ERROR_CHECKSUM_ERROR));

		try (InputStream inputStream = Files.newInputStream(downloadLocation.toPath())) {
			String hash = DigestUtils.sha256Hex(inputStream);
			// The comparison is exact and case-sensitive against the lowercase hex from sha256Hex.
			// On a mismatch the file is deleted before the error is thrown.
			if (!checksum.contentEquals(hash)) {
				downloadLocation.delete();
				throw new RuntimeException(ERROR_CHECKSUM_ERROR);
			}
		}
	}

	/**
	 * Resetting the foreground to null clears a red error left by an earlier attempt.
	 */
	private void lockDialog() {

		barDownloading.setVisible(true);
		lblDownloadingMessage.setVisible(true);
		lblDownloadingMessage.setText(DOWNLOADING_MESSAGE);
		lblDownloadingMessage.setForeground(null);
		btnDownload.setEnabled(false);
	}

	private void unlockDialog() {

		barDownloading.setVisible(false);
		// Compares against the Color.RED instance that error paths set, so error text stays on
		// screen after unlocking.
		if (lblDownloadingMessage.getForeground() != Color.RED) {
			lblDownloadingMessage.setVisible(false);
		}
		btnDownload.setEnabled(true);
	}

	public void setDownloadedFiles(boolean downloadedFiles) {
		this.downloadedFiles = downloadedFiles;
	}

	public boolean downloadedFiles() {
		return downloadedFiles;
	}

	/**
	 * Switches the bar from indeterminate to determinate. Text containing "complete" in any letter
	 * case fills it to 100, and a null message throws.
	 */
	public void setDownloadMessage(String message) {

		lblDownloadingMessage.setText(message);
		barDownloading.setIndeterminate(false);
		if (message.toLowerCase().contains("complete")) {
			barDownloading.setValue(100);
		}
	}

	/**
	 * Builds a two-column grid of eight component rows in which column 1 takes the extra width.
	 * The labels' starting texts are replaced by setInstalledVersion and setAvailableVersionList.
	 */
	private void initComponents() {

		lblVersionHeader = new JLabel();
		JLabel lblYourVersion = new JLabel();
		lblInstalledVersion = new JLabel();
		lblLatestVersionLabel = new JLabel();
		lblLatestVersion = new JLabel();
		lblReleaseNotesLink = new JLabel();
		lblFileLink = new JLabel();
		btnDownload = new JButton();
		barDownloading = new JProgressBar();
		lblDownloadingMessage = new JLabel();

		// ======== this ========
		setName("this");
		// Each size array has one extra trailing entry, whose tiny weight soaks up spare space
		// after the last real row and column.
		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] { 0, 0, 0 };
		((GridBagLayout) getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		((GridBagLayout) getLayout()).columnWeights = new double[] { 0.0, 1.0, 1.0E-4 };
		((GridBagLayout) getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };

		// ---- lblVersionHeader ----
		lblVersionHeader.setName("lblVersionHeader");
		add(lblVersionHeader, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 15, 0), 0, 0));

		// ---- lblYourVersion ----
		lblYourVersion.setText("Your Version:");
		lblYourVersion.setName("lblYourVersion");
		add(lblYourVersion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		// ---- lblInstalledVersion ----
		lblInstalledVersion.setText("14.0.20131122");
		lblInstalledVersion.setName("lblInstalledVersion");
		add(lblInstalledVersion, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 5, 0), 0, 0));

		// ---- lblLatestVersionLabel ----
		lblLatestVersionLabel.setText("Latest Version:");
		lblLatestVersionLabel.setName("lblLatestVersionLabel");
		add(lblLatestVersionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		// ---- lblLatestVersion ----
		lblLatestVersion.setText("14.0.20131122");
		lblLatestVersion.setName("lblLatestVersion");
		add(lblLatestVersion, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 5, 0), 0, 0));

		// ---- lblReleaseNotesLink ----
		lblReleaseNotesLink.setText("<html><a href=\"\">Manual Download and Release Notes</a></html>");
		lblReleaseNotesLink.setName("lblReleaseNotesLink");
		lblReleaseNotesLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lblReleaseNotesLinkMouseClicked();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblReleaseNotesLinkMouseEntered();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblReleaseNotesLinkMouseExited();
			}
		});
		add(lblReleaseNotesLink, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		// ---- lblFileLink ----
		lblFileLink.setText("<html><a href=\"\">Manual Download</a></html>");
		lblFileLink.setName("lblFileLink");
		lblFileLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lblFileLinkMouseClicked();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblFileLinkMouseEntered();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblFileLinkMouseExited();
			}
		});
		add(lblFileLink, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		// ---- btnDownload ----
		btnDownload.setText("Download Fishbowl");
		btnDownload.setName("btnDownload");
		btnDownload.addActionListener(e -> btnDownloadActionPerformed());
		add(btnDownload, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(10, 0, 15, 0), 0, 0));

		// ---- barDownloading ----
		barDownloading.setIndeterminate(true);
		barDownloading.setName("barDownloading");
		add(barDownloading, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 5, 0), 0, 0));

		// ---- lblDownloadingMessage ----
		lblDownloadingMessage.setText("Downloading updates");
		lblDownloadingMessage.setName("lblDownloadingMessage");
		add(lblDownloadingMessage, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * All of these are created in initComponents, which the constructor calls before any other
	 * method uses them.
	 */
	private JLabel lblVersionHeader;
	private JLabel lblInstalledVersion;
	private JLabel lblLatestVersionLabel;
	private JLabel lblLatestVersion;
	protected JLabel lblReleaseNotesLink;
	protected JLabel lblFileLink;
	private JButton btnDownload;
	private JProgressBar barDownloading;
	private JLabel lblDownloadingMessage;
}
