/*
 * A modal Swing dialog that shows the client's and server's Java and application versions and
 * offers three ways to update: download the installer and run it, only download it, or open a web
 * page for a manual download. Choosing either download option asks for a folder, picks a file name
 * there that is not yet taken, and hands the work to a SwingWorker. That worker fetches a JSON
 * list of installer and checksum URLs, copies the installer to disk and checks its SHA-256 hash.
 * Back on the event thread the dialog either launches the installer or opens the folder, then ends
 * the JVM. If any step fails, the dialog shows the error in red and unlocks the controls.
 */
package com.dortevia.util;

import com.peldatec.util.GsonParser;
import com.peldatec.util.URLConst;
import com.peldatec.util.Util;
import com.dortevia.util.logging.FBLogger;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;

public class JavaVersioningDialog extends JDialog
{
	/**
	 * HTML shown in the instructions pane; handleLinux puts a note right after the first
	 * "<br><br>" of this text.
	 */
	private static final String INSTRUCTIONS_TEXT =
		"<HTML><BODY>Please select an option below to download and run the installer over your current installation.\n" +
			"No need to uninstall, your data and settings will be preserved.<br><br>\n" +
			"If you need assistance, please contact your system administrator or Fishbowl Support.</BODY></HTML>";
	private static final String DOWNLOADING_MESSAGE = "Downloading installer...";
	private static final String DOWNLOADING_ERROR_PREFIX = "Error Downloading Installer: ";
	private static final String VERIFYING_INSTALLER_INTEGRITY = "Verifying installer integrity...";
	private static final String ERROR_CHECKSUM_ERROR = "Could not verify installer integrity.";
	private static final String ERROR_NO_DOWNLOAD_AVAILABLE = "No download available.";
	private static final String ERROR_FILE_NOT_FOUND = "File not found.";
	/**
	 * serverFishbowlVersion picks which download list to ask for and builds the file name. The two
	 * URLs are cached after the first successful load, so a retry after a failed download or hash
	 * check does not fetch the list again.
	 */
	private String serverFishbowlVersion, installerDownloadUrl, checksumDownloadUrl;

	public JavaVersioningDialog(Window owner)
	{
		// The layout must be built before the Linux branch or the hiding of the progress widgets
		// below, because both use components that initComponents creates.
		super(owner);
		this.setIconImage(new ImageIcon(getClass().getResource("/logos/fb32.png")).getImage());
		initComponents();
		// On Linux the auto-run option is hidden and "download only" is selected, so the OK button
		// can never take the auto-run path there.
		if(SystemUtils.IS_OS_LINUX)
			handleLinux();
		// The progress bar and status label stay hidden until lockDialog shows them when a
		// download starts.
		barDownloading.setVisible(false);
		lblDownloadingMessage.setVisible(false);
	}

	/**
	 * Only this constructor sets serverFishbowlVersion, which loadDownloadUrls and
	 * getDownloadFileName both read when a download runs.
	 */
	public JavaVersioningDialog(Window owner, String serverJavaVersion, String clientFishbowlVersion, String serverFishbowlVersion)
	{
		this(owner);
		this.serverFishbowlVersion = serverFishbowlVersion;
		// The client Java version comes from the running JVM's own "java.version" property, not
		// from a parameter.
		lblClientJavaVersionValue.setText(System.getProperty("java.version"));
		lblServerJavaVersionValue.setText(serverJavaVersion);
		lblClientFishbowlVersionValue.setText(clientFishbowlVersion);
		lblServerFishbowlVersionValue.setText(serverFishbowlVersion);
	}

	private void handleLinux()
	{
		// replaceFirst treats its first argument as a regex, but "<br><br>" has no special
		// characters, so it matches literally and only its first occurrence is replaced.
		String linuxInstructions = INSTRUCTIONS_TEXT.replaceFirst("<br><br>",
			"<br><br>Note: Linux users will need to manually install the correct " +
				"Java version before running the installer.<br><br>");

		lblInstructions.setText(linuxInstructions);
		rbAutoUpdate.setVisible(false);
		rbDownload.setSelected(true);
	}

	/**
	 * Runs on the SwingWorker's background thread. It throws RuntimeException when the response is
	 * empty or the literal text "null", and that message later reaches the user through the
	 * worker's catch.
	 */
	private void loadDownloadUrls()
	{
		// Both URLs must already be set to skip the request; if only one is set, both are fetched
		// again.
		if(!Util.isEmpty(installerDownloadUrl) && !Util.isEmpty(checksumDownloadUrl))
			return;

		String jsonResponse = Util.getResponseFromUrl(URLConst.FB_DOWNLOAD_LOCATION.getUrl(),
				Collections.singletonMap("version", serverFishbowlVersion));

		if(Util.isEmpty(jsonResponse) || jsonResponse.equals("null"))
			throw new RuntimeException(ERROR_NO_DOWNLOAD_AVAILABLE);
		JsonObject response = GsonParser.GSON.fromJson(jsonResponse, JsonObject.class);

		// The installer key depends on the OS: "win64" on Windows, "mac" on macOS, and "sh" on any
		// other system. The checksum URL uses the single "sha256" key whatever the OS. A missing
		// key makes get return null and the call fails, which the worker's catch(Throwable) turns
		// into an error message.
		if(SystemUtils.IS_OS_WINDOWS)
			installerDownloadUrl = response.get("win64").getAsString();
		else if(SystemUtils.IS_OS_MAC)
			installerDownloadUrl = response.get("mac").getAsString();
		else
			installerDownloadUrl = response.get("sh").getAsString();

		checksumDownloadUrl = response.get("sha256").getAsString();
	}

	private File chooseDownloadDirectory()
	{
		// The chooser opens in the Downloads folder under the user's home directory and accepts
		// folders only.
		JFileChooser fileChooser = new JFileChooser(
			Paths.get(System.getProperty("user.home"), "Downloads").toFile());
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle("Download Location");

		int choice = fileChooser.showDialog(this, "Select");
		// A cancel or a closed chooser returns null, and btnOk then stops without starting a
		// download.
		if(choice != JFileChooser.APPROVE_OPTION)
			return null;

		return fileChooser.getSelectedFile();
	}

	/**
	 * Tries counts 0, 1, 2, … and returns the first name that does not exist yet, so an earlier
	 * download is never overwritten. Example: if "X.exe" and "X (1).exe" are both present, the
	 * loop returns "X (2).exe".
	 */
	private File getDownloadFile(File downloadDirectory)
	{
		int i = 0;
		while(true)
		{
			String downloadFileName = getDownloadFileName(i);

			File downloadFile = Paths.get(downloadDirectory.getPath(), downloadFileName).toFile();
			if(!downloadFile.exists())
				return downloadFile;
			i++;
		}
	}

	/**
	 * The dialog is locked on the event thread before the worker starts, so the controls are
	 * already disabled while the download runs in the background.
	 */
	private void downloadInstaller(boolean startInstaller, File downloadDirectory, File downloadLocation)
	{
		lockDialog();

		SwingWorker<String, Void> downloadWorker = new SwingWorker<String, Void>()
		{
			@Override
			protected String doInBackground()
			{
				try
				{
					loadDownloadUrls();
					FileUtils.copyURLToFile(new URL(installerDownloadUrl), downloadLocation);
					// The hash check runs only once the copy has finished, on the same background
					// thread. If it fails, the file has already been deleted and a
					// RuntimeException is thrown.
					verifyFileIntegrity(downloadLocation);
				}
				catch(FileNotFoundException e)
				{
					FBLogger.error(e.getMessage(), e);
					return ERROR_FILE_NOT_FOUND;
				}
				catch(Throwable e)
				{
					FBLogger.error(e.getMessage(), e);
					// An exception without a message still gives a non-empty error.
					return Util.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
				}
				return "";
			}

			@Override
			protected void done()
			{
				try
				{
					String errorMessage = get();
					if(Util.isEmpty(errorMessage))
					{
						if(startInstaller)
							startInstaller(downloadDirectory, downloadLocation);
						else
							Desktop.getDesktop().open(downloadDirectory);
						// Success ends the JVM. Because System.exit does not return, the finally
						// block's unlockDialog only runs on the error paths.
						System.exit(0);
					}
					else
					{
						lblDownloadingMessage.setText(DOWNLOADING_ERROR_PREFIX + errorMessage);
						lblDownloadingMessage.setForeground(Color.RED);
					}
				}
				catch(Exception e)
				{
					FBLogger.error(e.getMessage(), e);
					lblDownloadingMessage.setText(DOWNLOADING_ERROR_PREFIX + e.getMessage());
					lblDownloadingMessage.setForeground(Color.RED);
				}
				finally
				{
					unlockDialog();
				}
			}
		};
		downloadWorker.execute();
	}

	/**
	 * Starts the installer without waiting for it, except that on macOS it waits for the disk
	 * image to mount. The caller then exits, so the installer keeps running after the dialog's JVM
	 * is gone.
	 */
	private void startInstaller(File downloadDirectory, File downloadLocation) throws IOException, InterruptedException
	{
		// The response file is resolved two directories above the current working directory,
		// inside a hidden folder, so it depends on where the client was launched from.
		String varFile = Paths.get(System.getProperty("user.dir"), "..", "..", ".install4j", "response.varfile").
			toString();
		List<String> argumentList =
			Arrays.asList("-q", "-wait", "3", "-overwrite", "-splash", "Fishbowl Client Installer",
				"-alerts", "-varfile", varFile, "-DrunFishbowl=true");

		if(SystemUtils.IS_OS_WINDOWS)
		{
			List<String> command = new ArrayList<>();
			command.add(downloadLocation.getPath());
			command.addAll(argumentList);
			// On Windows the downloaded .exe runs directly, with the shared argument list after
			// its path.
			new ProcessBuilder(command).start();
		}
		else if(SystemUtils.IS_OS_MAC)
		{
			// On macOS the .dmg is first attached with hdiutil, and waitFor blocks until the
			// attach is finished, so the mount point can be read from the output.
			Process process = new ProcessBuilder("hdiutil", "attach", downloadLocation.getPath()).
				redirectOutput(ProcessBuilder.Redirect.PIPE).
				start();
			process.waitFor();

			String out = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
			String[] elements = out.split("\t");
			// The mount point is taken as the last tab-separated field of hdiutil's output,
			// trimmed of its trailing newline. Example: output ending in "\t/Volumes/Name\n" gives
			// "/Volumes/Name".
			String mountPoint = elements[elements.length - 1].trim();

			List<String> command = new ArrayList<>();
			command.add("open");
			// The "open" command starts the app bundle inside the mounted image, and "--args"
			// passes the installer arguments on to that app.
			command.add(mountPoint + "/Fishbowl Installer.app");
			command.add("--args");
			command.addAll(argumentList);
			new ProcessBuilder(command).start();
		}
		else
			Desktop.getDesktop().open(downloadDirectory);
	}

	/**
	 * Called from the background thread, so the label text change is posted to the event thread
	 * with invokeLater.
	 */
	private void verifyFileIntegrity(File downloadLocation) throws IOException
	{
		SwingUtilities.invokeLater(() -> lblDownloadingMessage.setText(VERIFYING_INSTALLER_INTEGRITY));
		String checksums = Util.getResponseFromUrl(checksumDownloadUrl, Collections.emptyMap());

		// Each checksum line is expected as a hex hash, then whitespace, then a file name; both LF
		// and CRLF line endings are split.
		String[] checksumLines = checksums.split("\r?\n");
		// Count 0 gives the base name without a " (n)" suffix. A file saved as "X (2).exe" is
		// therefore still matched against the line for "X.exe".
		String fileName = getDownloadFileName(0);

		// The first line ending with that name supplies its first whitespace-separated token. If
		// no line matches, the same integrity error is thrown as for a wrong hash.
		String checksum = Stream.of(checksumLines)
			.filter(line -> line.endsWith(fileName))
			.map(line -> line.split("\\s+")[0])
			.findFirst()
			.orElseThrow(() -> new RuntimeException(ERROR_CHECKSUM_ERROR));

		try(InputStream inputStream = Files.newInputStream(downloadLocation.toPath()))
		{
			String hash = DigestUtils.sha256Hex(inputStream);
			// contentEquals compares exact characters, so a hash listed in upper case would not
			// match sha256Hex's lower-case output.
			if(!checksum.contentEquals(hash))
			{
				//noinspection ResultOfMethodCallIgnored
				downloadLocation.delete();
				throw new RuntimeException(ERROR_CHECKSUM_ERROR);
			}
		}
	}

	/**
	 * Shows the progress widgets, resets the label from an earlier red error to the default
	 * colour, and blocks closing the window. This keeps the user from starting a second download
	 * or closing the dialog mid-transfer.
	 */
	private void lockDialog()
	{
		barDownloading.setVisible(true);
		lblDownloadingMessage.setVisible(true);
		lblDownloadingMessage.setText(DOWNLOADING_MESSAGE);
		lblDownloadingMessage.setForeground(null);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		rbAutoUpdate.setEnabled(false);
		rbDownload.setEnabled(false);
		rbManual.setEnabled(false);
		btnOk.setEnabled(false);
		btnCancel.setEnabled(false);
	}

	private void unlockDialog()
	{
		barDownloading.setVisible(false);
		// This compares by reference, which works because only Color.RED is ever set for an error.
		// The error label stays visible, while a plain progress message is hidden.
		if(lblDownloadingMessage.getForeground() != Color.RED)
			lblDownloadingMessage.setVisible(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		rbAutoUpdate.setEnabled(true);
		rbDownload.setEnabled(true);
		rbManual.setEnabled(true);
		btnOk.setEnabled(true);
		btnCancel.setEnabled(true);
	}

	/**
	 * Builds the file name from serverFishbowlVersion. A version of two digits, a dot, one or two
	 * digits, a dot and eight digits is rewritten as the fixed prefix, then the first four of the
	 * eight digits, a dot, and the middle number. Example: "10.7.12345678" with count 2 on Windows
	 * gives the prefix plus "-1234.7 (2).exe". A version that does not match is kept as it is.
	 */
	private String getDownloadFileName(int count)
	{
		String fileExtension;
		if(SystemUtils.IS_OS_WINDOWS)
			fileExtension = ".exe";
		else if(SystemUtils.IS_OS_MAC)
			fileExtension = ".dmg";
		else
			fileExtension = ".sh";

		String countString = "";
		if(count != 0)
			countString = " (" + count + ")";

		return serverFishbowlVersion.
			replaceAll("^\\d{2}\\.(\\d{1,2})\\.(\\d{4})\\d{2}\\d{2}$", "Fishbowl-$2.$1") + countString + fileExtension;
	}

	private void btnCancel()
	{
		// Hides the dialog instead of disposing it or ending the JVM.
		setVisible(false);
	}

	private void btnOk()
	{
		// The manual option opens the release-notes URL in the default browser and exits. If
		// browsing fails, the error is only logged and the dialog stays open.
		if(rbManual.isSelected())
		{
			try
			{
				Desktop.getDesktop().browse(new URI(URLConst.FB_MANUAL_DOWNLOAD_AND_RELEASE_NOTES.getUrl()));
				System.exit(0);
			}
			catch(IOException | URISyntaxException e)
			{
				FBLogger.error(e.getMessage(), e);
			}
		}
		else
		{
			File downloadDirectory = chooseDownloadDirectory();
			if(downloadDirectory == null)
				return;

			File downloadFile = getDownloadFile(downloadDirectory);
			// Any option other than manual counts as download-only unless auto-run is selected; on
			// Linux auto-run is hidden, so this is always false there.
			boolean startInstaller = rbAutoUpdate.isSelected();
			downloadInstaller(startInstaller, downloadDirectory, downloadFile);
		}
	}

	private void initComponents()
	{
		pnlContent = new JPanel();
		JLabel lblClientJavaVersion = new JLabel();
		lblClientJavaVersionValue = new JLabel();
		lblServerJavaVersion = new JLabel();
		lblServerJavaVersionValue = new JLabel();
		lblClientFishbowlVersion = new JLabel();
		lblClientFishbowlVersionValue = new JLabel();
		lblServerFishbowlVersion = new JLabel();
		lblServerFishbowlVersionValue = new JLabel();
		scrInstructions = new JScrollPane();
		lblInstructions = new JEditorPane();
		pnlActionSelection = new JPanel();
		rbAutoUpdate = new JRadioButton();
		rbDownload = new JRadioButton();
		rbManual = new JRadioButton();
		barDownloading = new JProgressBar();
		lblDownloadingMessage = new JLabel();
		btnOk = new JButton();
		btnCancel = new JButton();

		//======== this ========
		setTitle("Java Version Mismatch Detected");
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden.
		// APPLICATION_EXCLUDE keeps other application-modal dialogs from blocking this one.
		setModal(true);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setName("this");
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {359, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

		//======== pnlContent ========
		{
			pnlContent.setName("pnlContent");
			pnlContent.setLayout(new GridBagLayout());
			((GridBagLayout)pnlContent.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
			((GridBagLayout)pnlContent.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			((GridBagLayout)pnlContent.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};
			((GridBagLayout)pnlContent.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0E-4};

			//---- lblClientJavaVersion ----
			lblClientJavaVersion.setText("Client Java Version:");
			lblClientJavaVersion.setName("lblClientJavaVersion");
			pnlContent.add(lblClientJavaVersion, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));

			//---- lblClientJavaVersionValue ----
			lblClientJavaVersionValue.setText("8");
			lblClientJavaVersionValue.setName("lblClientJavaVersionValue");
			// The value labels span columns 1 and 2 with a 20-pixel left inset, which lines them
			// up in one column after the captions.
			pnlContent.add(lblClientJavaVersionValue, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 20, 5, 0), 0, 0));

			//---- lblServerJavaVersion ----
			lblServerJavaVersion.setText("Server Java Version:");
			lblServerJavaVersion.setName("lblServerJavaVersion");
			pnlContent.add(lblServerJavaVersion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));

			//---- lblServerJavaVersionValue ----
			lblServerJavaVersionValue.setText("21");
			lblServerJavaVersionValue.setName("lblServerJavaVersionValue");
			pnlContent.add(lblServerJavaVersionValue, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 20, 5, 0), 0, 0));

			//---- lblClientFishbowlVersion ----
			lblClientFishbowlVersion.setText("Fishbowl Client Version:");
			lblClientFishbowlVersion.setName("lblClientFishbowlVersion");
			pnlContent.add(lblClientFishbowlVersion, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));

			//---- lblClientFishbowlVersionValue ----
			lblClientFishbowlVersionValue.setText("14.0.20131122");
			lblClientFishbowlVersionValue.setName("lblClientFishbowlVersionValue");
			pnlContent.add(lblClientFishbowlVersionValue, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 20, 5, 0), 0, 0));

			//---- lblServerFishbowlVersion ----
			lblServerFishbowlVersion.setText("Fishbowl Server Version:");
			lblServerFishbowlVersion.setName("lblServerFishbowlVersion");
			pnlContent.add(lblServerFishbowlVersion, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));

			//---- lblServerFishbowlVersionValue ----
			lblServerFishbowlVersionValue.setText("14.0.20131122");
			lblServerFishbowlVersionValue.setName("lblServerFishbowlVersionValue");
			pnlContent.add(lblServerFishbowlVersionValue, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 20, 5, 0), 0, 0));

			//======== scrInstructions ========
			{
				scrInstructions.setMinimumSize(null);
				scrInstructions.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				scrInstructions.setBorder(null);
				scrInstructions.setPreferredSize(new Dimension(300, 150));
				scrInstructions.setOpaque(false);
				scrInstructions.setName("scrInstructions");
				scrInstructions.getViewport().setOpaque(false);

				//---- lblInstructions ----
				lblInstructions.setOpaque(false);
				lblInstructions.setBorder(null);
				lblInstructions.setMinimumSize(null);
				lblInstructions.setPreferredSize(null);
				lblInstructions.setEditable(false);
				lblInstructions.setContentType("text/html");
				lblInstructions.setName("lblInstructions");
				// The same HTML as INSTRUCTIONS_TEXT; handleLinux replaces it on Linux.
				lblInstructions.setText("<HTML><BODY>Please select an option below to download and run the installer over your current installation.\nNo need to uninstall, your data and settings will be preserved.<br><br>\nIf you need assistance, please contact your system administrator or Fishbowl Support.</BODY></HTML>");
				scrInstructions.setViewportView(lblInstructions);
			}
			pnlContent.add(scrInstructions, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 0, 15, 0), 0, 0));

			//======== pnlActionSelection ========
			{
				pnlActionSelection.setName("pnlActionSelection");
				pnlActionSelection.setLayout(new GridBagLayout());
				((GridBagLayout)pnlActionSelection.getLayout()).columnWidths = new int[] {0, 0};
				((GridBagLayout)pnlActionSelection.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
				((GridBagLayout)pnlActionSelection.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
				((GridBagLayout)pnlActionSelection.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

				//---- rbAutoUpdate ----
				rbAutoUpdate.setText("Download and automatically run the installer.");
				rbAutoUpdate.setToolTipText("Downloads the installer and automatically runs it over the current installation.");
				// Auto-run is the default choice; handleLinux changes it to download-only on
				// Linux.
				rbAutoUpdate.setSelected(true);
				rbAutoUpdate.setName("rbAutoUpdate");
				pnlActionSelection.add(rbAutoUpdate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- rbDownload ----
				rbDownload.setText("Download installer.");
				rbDownload.setToolTipText("Only downloads the installer.");
				rbDownload.setName("rbDownload");
				pnlActionSelection.add(rbDownload, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- rbManual ----
				rbManual.setText("Manual download.");
				rbManual.setToolTipText("Open the Release Notes web page in a browser so that you may download it yourself.");
				rbManual.setName("rbManual");
				pnlActionSelection.add(rbManual, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			pnlContent.add(pnlActionSelection, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 5, 0), 0, 0));

			//---- barDownloading ----
			barDownloading.setIndeterminate(true);
			barDownloading.setName("barDownloading");
			pnlContent.add(barDownloading, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 0, 5, 0), 0, 0));

			//---- lblDownloadingMessage ----
			lblDownloadingMessage.setText("Downloading installer...");
			lblDownloadingMessage.setName("lblDownloadingMessage");
			pnlContent.add(lblDownloadingMessage, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 5, 0), 0, 0));

			//---- btnOk ----
			btnOk.setText("Ok");
			btnOk.setName("btnOk");
			btnOk.addActionListener(e -> btnOk());
			pnlContent.add(btnOk, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

			//---- btnCancel ----
			btnCancel.setText("Cancel");
			btnCancel.setName("btnCancel");
			btnCancel.addActionListener(e -> btnCancel());
			pnlContent.add(btnCancel, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(pnlContent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(10, 10, 10, 10), 0, 0));
		// pack sizes the dialog to the preferred sizes set above before it is centred on its
		// owner.
		pack();
		setLocationRelativeTo(getOwner());

		//---- rbActionGroup ----
		ButtonGroup rbActionGroup = new ButtonGroup();
		rbActionGroup.add(rbAutoUpdate);
		rbActionGroup.add(rbDownload);
		rbActionGroup.add(rbManual);
	}

	/**
	 * All of these components are created in initComponents, which the first constructor calls
	 * before any of them is used.
	 */
	private JPanel pnlContent;
	private JLabel lblClientJavaVersionValue;
	private JLabel lblServerJavaVersion;
	private JLabel lblServerJavaVersionValue;
	protected JLabel lblClientFishbowlVersion;
	private JLabel lblClientFishbowlVersionValue;
	protected JLabel lblServerFishbowlVersion;
	private JLabel lblServerFishbowlVersionValue;
	private JScrollPane scrInstructions;
	private JEditorPane lblInstructions;
	private JPanel pnlActionSelection;
	private JRadioButton rbAutoUpdate;
	private JRadioButton rbDownload;
	private JRadioButton rbManual;
	private JProgressBar barDownloading;
	private JLabel lblDownloadingMessage;
	private JButton btnOk;
	private JButton btnCancel;
}
