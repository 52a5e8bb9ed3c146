/*
 * Exercises NexusConnectionManager over a real loopback socket in three cases: a running
 * connector, no listener, and a listener that reads but never answers. listen() binds a free port
 * and publishes it in the property the manager reads. reset clears that property and the timeout
 * after each test. The checks cover the returned path, the error codes and messages, the timeout,
 * and the exact text sent.
 */
package com.dortevia.qb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.qbfc.jibx.QBXML;
import com.dortevia.qbfc.jibx.QBXMLMsgsRq;
import com.dortevia.qbfc.jibx.base.RequestBase;
import com.dortevia.qbfc.jibx.nexus.Nexus;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.ExceptionMainFree;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nexus.NexusConnector;

class NexusConnectionManagerTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @AfterEach
    void reset() {
        // System properties are shared by the whole JVM. Left set, they would point later tests at
        // a closed port or a short timeout.
        System.clearProperty(PropertyConst.FB_NEXUS_PORT.getName());
        System.clearProperty(PropertyConst.FB_NEXUS_TIMEOUT.getName());
    }

    private static ServerSocket listen() throws Exception {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty(PropertyConst.FB_NEXUS_PORT.getName(), Integer.toString(socket.getLocalPort()));
        return socket;
    }

    @Test
    void connectsToTheCompanyFileThroughTheConnector() throws Exception {
        // The ampersand checks that the path survives XML escaping on the way out and back.
        Path company = Files.createFile(dir.resolve("Acme & Co.qbw"));
        // Closing the server socket at the end makes serve throw, which ends the connector thread.
        try (ServerSocket socket = listen()) {
            Thread connector = new Thread(() -> {
                try {
                    NexusConnector.serve(socket);
                } catch (Exception ignore) {
                    // closed by the test
                }
            });
            // As a daemon, the connector thread cannot keep the JVM alive if it stays blocked.
            connector.setDaemon(true);
            connector.start();

            NexusConnectionManager manager = new NexusConnectionManager();
            // The manager returns the path from the connector's answer, which here equals the path
            // asked for.
            assertEquals(company.toString(), manager.connectCompanyFilePath(company.toString()));

            // A missing file is refused by the connector. It surfaces as FREE_MESSAGE, with the
            // connector's text as the whole message.
            ExceptionMainFree e = assertThrows(ExceptionMainFree.class, () -> manager.connectCompanyFilePath(dir.resolve("none.qbw").toString()));
            assertEquals(CodeErrorConst.FREE_MESSAGE, e.getCodeErr());
            assertEquals("Could not open the company file " + dir.resolve("none.qbw") + ": it does not exist.", e.getMessage());

            // An empty request (<QBXML/>) is answered at once, not after the timeout.
            System.setProperty(PropertyConst.FB_NEXUS_TIMEOUT.getName(), "5000");
            // An empty QBXML has no nexus, so it is rejected at once. The 5000 ms timeout only
            // bounds a hang.
            e = assertThrows(ExceptionMainFree.class, () -> manager.send(new QBXML()));
            assertEquals("No company file path was given.", e.getMessage());
        }
    }

    @Test
    void aMissingConnectorGivesACommunicationError() throws Exception {
        // Binding and then closing leaves a port with no listener, so the connection is refused.
        listen().close();
        NexusConnectionManager manager = new NexusConnectionManager();
        ExceptionMainFree e = assertThrows(ExceptionMainFree.class, () -> manager.connectCompanyFilePath("a.qbw"));
        assertEquals(CodeErrorConst.COMMUNICATION, e.getCodeErr());
        assertEquals("Communication error: Fishbowl Nexus must be installed on a Windows box alongside QuickBooks to export", e.getMessage());

        // With requests in the message, their error details replace the message.
        QBXML request = new QBXML();
        QBXML.Sequence sequence = new QBXML.Sequence();
        QBXMLMsgsRq msgs = new QBXMLMsgsRq();
        msgs.setRequestList(List.of(new RequestBase() {
            @Override
            public String getErrorDetails() {
                return "Invoice 1001";
            }
        }));
        sequence.setQBXMLMsgsRq(msgs);
        request.setSequence(sequence);
        e = assertThrows(ExceptionMainFree.class, () -> manager.send(request));
        // The detail line starts with "class ", the form Class.toString gives, and ends with the
        // request's details and a newline.
        assertTrue(e.getMessage().startsWith("Communication error: \nclass "), e.getMessage());
        assertTrue(e.getMessage().endsWith(" Invoice 1001\n"), e.getMessage());
    }

    @Test
    void aSilentConnectorTimesOutAfterGettingTheVersionedRequest() throws Exception {
        // The timeout must be set before send, and 500 ms keeps the test short.
        System.setProperty(PropertyConst.FB_NEXUS_TIMEOUT.getName(), "500");
        try (ServerSocket socket = listen()) {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            Thread silent = new Thread(() -> {
                // The listener records every byte until the client closes and never replies, so
                // the manager has to time out.
                try (Socket client = socket.accept(); InputStream in = client.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        received.write(buffer, 0, count);
                    }
                } catch (Exception ignore) {
                    // the client gave up
                }
            });
            silent.start();
            NexusConnectionManager manager = new NexusConnectionManager();
            // The finally block resets the edition on a new manager, which shows that the setting
            // outlives the instance. Without the reset, later tests would send AU requests.
            manager.setQBType(QBType.AU);
            QBXML request = new QBXML();
            Nexus nexus = new Nexus();
            // "Société" checks accent folding: the sent XML must contain "Societe".
            nexus.setCompanyFilePath("Société.qbw");
            request.setNexus(nexus);
            ExceptionMainFree e = assertThrows(ExceptionMainFree.class, () -> manager.send(request));
            assertEquals("QuickBooks connection has timed out. Please try again.", e.getMessage());
            // join waits for the listener to finish reading once the client closes, so received
            // holds the whole request. 5000 ms bounds that wait.
            silent.join(5000);
            String sent = received.toString(StandardCharsets.UTF_8);
            // The AU version line must come right after the XML declaration and before <QBXML>.
            assertTrue(sent.contains("?>\n" + QBType.AU.getVersionString() + "<QBXML>"), sent);
            assertTrue(sent.contains("<CompanyFilePath>Societe.qbw</CompanyFilePath>"), sent);
        } finally {
            new NexusConnectionManager().setQBType(QBType.US);
        }
    }
}
