/*
 * Stand-in for the QuickBooks connector, the Windows program that runs beside QuickBooks and
 * that NexusConnectionManager talks to; it can't be had here. It listens on loopback, reads one
 * QBXML request per connection up to the root's end (</QBXML>, or <QBXML/> for an empty request),
 * and answers a Nexus request as the connector would: with the company file path when that file
 * exists on this machine, else with an ErrorMessage saying why. Start it with:
 * java ... nexus.NexusConnector [port] (see README).
 */
package nexus;

import com.dortevia.qbfc.jibx.QBXML;
import com.dortevia.qbfc.jibx.nexus.Nexus;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.UtilXML;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public final class NexusConnector
{
	private NexusConnector()
	{
	}

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args.length > 0 ? args[0] : PropertyConst.FB_NEXUS_PORT.getDefaultValue());
		serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
	}

	/**
	 * Answers each connection in turn until the server socket is closed.
	 */
	public static void serve(ServerSocket serverSocket) throws IOException
	{
		while (!serverSocket.isClosed())
		{
			try (Socket socket = serverSocket.accept())
			{
				Charset charset = Charset.forName(UtilXML.getEncode());
				String answer = UtilXML.getXML(answer(UtilXML.getObject(readRequest(socket.getInputStream(), charset), QBXML.class)));
				socket.getOutputStream().write((answer + "\n").getBytes(charset));
			}
			catch (IOException | RuntimeException e)
			{
				// A broken connection or request gets no answer; the next one is served.
				if (serverSocket.isClosed())
				{
					return;
				}
			}
		}
	}

	private static String readRequest(InputStream in, Charset charset) throws IOException
	{
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		String text;
		while (!(text = request.toString(charset)).contains("</QBXML>") && !text.contains("<QBXML/>")
				&& (count = in.read(buffer)) != -1)
		{
			request.write(buffer, 0, count);
		}
		return request.toString(charset);
	}

	private static QBXML answer(QBXML request)
	{
		QBXML response = new QBXML();
		String path = request.getNexus() == null ? null : request.getNexus().getCompanyFilePath();
		if (path == null || path.isEmpty())
		{
			response.setErrorMessage("No company file path was given.");
		}
		else if (!new File(path).isFile())
		{
			response.setErrorMessage("Could not open the company file " + path + ": it does not exist.");
		}
		else
		{
			Nexus nexus = new Nexus();
			nexus.setCompanyFilePath(new File(path).getAbsolutePath());
			response.setNexus(nexus);
		}
		return response;
	}
}
