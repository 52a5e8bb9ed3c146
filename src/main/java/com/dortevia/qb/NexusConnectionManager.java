/*
 * Sends accounting requests over a TCP socket to a local bridge process and parses the XML
 * replies. send marshals a QBXML object, inserts the edition's version string, normalizes the text
 * and passes it to sendXML. sendXML writes the request and reads lines until the closing tag
 * arrives. If the connection fails on the first try, it may launch the bridge executable once and
 * retry. Traffic in both directions goes to a NexusLogger running on its own daemon thread.
 * Failures surface as ExceptionMainFree, enriched with per-request details where available.
 */
package com.dortevia.qb;

import com.peldatec.util.StringUtil;
import com.peldatec.util.Util;
import com.dortevia.qbfc.jibx.QBXML;
import com.dortevia.qbfc.jibx.base.RequestBase;
import com.dortevia.qbfc.jibx.nexus.Nexus;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.UtilXML;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;
import com.dortevia.util.exception.ExceptionMainUtil;
import com.dortevia.util.logging.FBLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

public class NexusConnectionManager {
	private NexusLogger nexusLogger;
	private String fbNexusUrl;
	private String errorMessage = "";

	/**
	 * Static, so setQBType on any instance changes the version string used by every instance.
	 */
	private static QBType qbEdition = QBType.US;


	public NexusConnectionManager() {
		nexusLogger = new NexusLogger();
		Thread t = new Thread(nexusLogger);
		// The logger loops for good, so it must not keep the JVM from exiting.
		t.setDaemon(true);
		t.start();

	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setQBType(QBType type) {
		qbEdition = type;
	}

	public QBXML send(QBXML request) {
		QBXML response;
		try {
			// The lookbehind matches the empty position just after the first newline, so the
			// version string becomes the start of the second line. For example, "<?xml
			// ...?>\n<QBXML>" becomes "<?xml ...?>\n" + version + "<QBXML>".
			String xmlRequest = UtilXML.getXML(request).replaceFirst("(?<=\n)", qbEdition.getVersionString());
			String normalizedText = StringUtil.normalizeText(xmlRequest);
			String xmlResponse = sendXML(normalizedText, false);
			response = UtilXML.getObject(xmlResponse, QBXML.class);
		} catch (ExceptionMainFree e) {
			// Adds the class and error details of every request in the batch to the message, so a
			// failed export shows which requests were involved.
			String errorDetails = getErrorDetails(request);
			if (errorDetails != null) {
				e.setMsgErr(ExceptionMainUtil.getErrorMessage(e.getCodeObj(), e.getCodeErr(), errorDetails));
			}
			throw e;
		}


		// A reply that parses but carries an error message is still treated as a failure.
		if (!Util.isEmpty(response.getErrorMessage())) {
			throw new ExceptionMainFree(CodeObjectConst.QB_EXPORT, CodeErrorConst.FREE_MESSAGE, response.getErrorMessage());
		}

		return response;
	}

	public String connectCompanyFilePath(String filePath) {
		if (filePath == null) {
			filePath = "";
		}
		QBXML request = new QBXML();
		Nexus nexusRequest = new Nexus();
		nexusRequest.setCompanyFilePath(filePath);
		request.setNexus(nexusRequest);
		QBXML response = send(request);
		// The reply echoes back the company file path that the bridge actually opened; a null path
		// is sent as an empty string.
		return response.getNexus().getCompanyFilePath();
	}

	private String sendXML(String request, boolean triedStartAlready) {
		StringBuilder response = new StringBuilder();

		// Port and host are re-read from system properties on every call. The host is also stored
		// in the field because startNexus compares it with the default.
		int fbNexusPort = Integer.parseInt(System.getProperty(PropertyConst.FB_NEXUS_PORT.getName(), PropertyConst.FB_NEXUS_PORT.getDefaultValue()));
		fbNexusUrl = System.getProperty(PropertyConst.FB_NEXUS_URL.getName(), PropertyConst.FB_NEXUS_URL.getDefaultValue());

		try (Socket clientSocket = new Socket(fbNexusUrl, fbNexusPort)) {
			// read timeout is configurable through a system property
			clientSocket.setSoTimeout(Integer.parseInt(System.getProperty(PropertyConst.FB_NEXUS_TIMEOUT.getName(), PropertyConst.FB_NEXUS_TIMEOUT.getDefaultValue())));
			try (BufferedReader inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(), Charset.forName(UtilXML.getEncode())))) {
				nexusLogger.log("TO SERVER: " + request);
				clientSocket.getOutputStream().write(request.getBytes(Charset.forName(UtilXML.getEncode())));
				String serverResponse;
				// Stops at the first line containing the closing tag instead of waiting for the
				// server to close the socket. Lines are joined without their line breaks.
				while ((serverResponse = inFromServer.readLine()) != null) {
					response.append(serverResponse);
					// stop reading once the closing QBXML tag has arrived
					if (serverResponse.contains("</QBXML>")) {
						break;
					}
				}
			}
		} catch (SocketTimeoutException e) {
			FBLogger.error(e.getMessage(), e);
			throw new ExceptionMainFree(CodeObjectConst.QB_EXPORT, CodeErrorConst.FREE_MESSAGE, e, "QuickBooks connection has timed out. Please try again.");
		} catch (IOException e) {
			// Only the first attempt may try to launch the bridge. The recursive call passes true,
			// so there is at most one retry and no endless recursion.
			if (!triedStartAlready) {
				String osName = System.getProperty("os.name");
				if (!osName.startsWith("Windows")) {
					throw new ExceptionMainFree(CodeObjectConst.QB_EXPORT, CodeErrorConst.COMMUNICATION, e, "Fishbowl Nexus must be installed on a Windows box alongside QuickBooks to export");
				}
				// A launch is attempted only on Windows and only when the host is the default one.
				// Otherwise the caller gets a COMMUNICATION error.
				if (startNexus()) {
					return sendXML(request, true);
				}
				throw new ExceptionMainFree(CodeObjectConst.QB_EXPORT, CodeErrorConst.COMMUNICATION, e, "Fishbowl Nexus must be started on the machine running QuickBooks to export");
			}
			FBLogger.error(e.getMessage(), e);
			throw new ExceptionMainFree(CodeObjectConst.QB_EXPORT, CodeErrorConst.COMMUNICATION, e, e.getMessage());
		} finally {
			// Runs on success and on failure, so every attempt logs whatever was received, even an
			// empty reply.
			nexusLogger.log("FROM SERVER: " + response.toString());
		}


		return response.toString();
	}

	private boolean startNexus() {
		// Launches the bridge only when the configured host is the default. For any other host it
		// returns false without starting anything.
		if (fbNexusUrl.equals(PropertyConst.FB_NEXUS_URL.getDefaultValue())) {
			File nexusFile = new File(System.getProperty(PropertyConst.FB_NEXUS_FILE_PATH.getName(),
					PropertyConst.FB_NEXUS_FILE_PATH.getDefaultValue()));
			ProcessBuilder builder = new ProcessBuilder(nexusFile.getAbsolutePath());
			try {
				Process process = builder.start();
				// release the process's standard streams
				process.getErrorStream().close();
				process.getInputStream().close();
				process.getOutputStream().close();
				// Gives the new process two seconds to begin listening before the single retry
				// connects.
				TimeUnit.SECONDS.sleep(2);
			} catch (IOException e) {
				FBLogger.error(e.getMessage(), e);
				return false;
			} catch (InterruptedException e) {
				// An interrupted wait is only logged, and the method still reports that the launch
				// succeeded.
				FBLogger.info(e.getMessage(), e);
			}
			return true;
		}
		return false;
	}

	private String getErrorDetails(QBXML request) {
		if (request.getSequence() != null && request.getSequence().getQBXMLMsgsRq() != null
				&& request.getSequence().getQBXMLMsgsRq().getRequestList() != null) {
			// Returns null when any link from sequence to request list is missing, so send keeps
			// the original message in that case.
			StringBuilder rtn = new StringBuilder("\n");
			for (RequestBase requestBase : request.getSequence().getQBXMLMsgsRq().getRequestList()) {
				rtn.append(requestBase.getClass()).append(" ").append(requestBase.getErrorDetails()).append("\n");
			}
			return rtn.toString();
		}
		return null;
	}

}
