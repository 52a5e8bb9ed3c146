/*
 * Downloads update zips on a SwingWorker thread and reports progress to a PnlVersioning panel.
 * doInBackground fetches each version's zip into the updates folder, creates the apply-update
 * marker file and logs the update. Its publish calls are shown by process on the event thread.
 * done, also on the event thread, either reports success and marks the files downloaded, or shows
 * the error. An IOException stops the loop, which leaves the zips already fetched in place and
 * creates no marker.
 */
package com.dortevia.util;

import com.peldatec.util.URLConst;
import com.peldatec.util.Util;
import com.dortevia.util.logging.FBLogger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

/**
 * Fetches the update of each listed version into the updates folder, off the event thread, and
 * asks for the updates to be applied. The panel shows each step, then that the download is
 * complete, or the error that stopped it.
 */
public class DownloadWorker extends SwingWorker<Void, String>
{
	private static final String UPDATE_TYPE = "Update";

	private final PnlVersioning pnlVersioning;
	private final List<String> versionList;
	private final String companyName;
	private final String licenseKey;

	public DownloadWorker(PnlVersioning pnlVersioning, List<String> versionList, String companyName, String licenseKey)
	{
		this.pnlVersioning = pnlVersioning;
		this.versionList = versionList;
		this.companyName = companyName;
		this.licenseKey = licenseKey;
	}

	@Override
	protected Void doInBackground() throws IOException
	{
		// An empty list downloads nothing, and getFirst below then throws, so done shows an error.
		for (String version : versionList)
		{
			publish("Downloading update " + version + "...");
			String fileName = version + ".zip";
			// copyURLToFile creates any missing parent folders and overwrites a file of the same
			// name.
			FileUtils.copyURLToFile(new URL(URLConst.FB_DOWNLOAD_UPDATES.getUrl() + "/" + fileName),
					new File(Util.UPDATES_DIR, fileName));
		}
		// touch creates an empty file, or updates the time of one that exists. The marker appears
		// only after every zip has arrived.
		FileUtils.touch(new File(Util.APPLY_UPDATE_FILE));
		// The first entry is the latest version, the one the client is updated to.
		Util.logUpdate(companyName, licenseKey, versionList.getFirst(), UPDATE_TYPE);
		return null;
	}

	@Override
	protected void process(List<String> messages)
	{
		// Several publish calls can reach process as one batch, so only the newest message is
		// shown.
		pnlVersioning.setDownloadMessage(messages.getLast());
	}

	@Override
	protected void done()
	{
		// get rethrows a failure from doInBackground, wrapped in an ExecutionException.
		try
		{
			get();
			pnlVersioning.setDownloadMessage("Download complete.");
			pnlVersioning.setDownloadedFiles(true);
		}
		catch (InterruptedException | ExecutionException e)
		{
			FBLogger.error(e.getMessage(), e);
			// An ExecutionException wraps the real failure, such as the IOException, so the
			// message of its cause is shown. Otherwise the exception's own message is used.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			pnlVersioning.setDownloadMessage("Error downloading updates: " + cause.getMessage());
		}
	}
}
