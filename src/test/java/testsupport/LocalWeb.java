/*
 * Each server sends every path to handle, which records the request and then answers from the
 * pages map: a known path gets 200 with the stored bytes and any other path gets 404 with no body.
 * http() makes a new server on a free port on each call, and the test must stop it. vendor() keeps
 * one HTTPS server for the whole JVM and only empties its requests and pages on each call, so a
 * test calls vendor() before sending anything and never stops that server.
 */
package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A web server on loopback that answers the pages a test gives it and records every request. The
 * vendor's hosts resolve here (src/test/resources/hosts), and vendor() serves them over HTTPS on
 * port 443 with the test certificate that the test JVM trusts.
 */
public final class LocalWeb
{
    /**
     * path is decoded; query is raw, still percent-encoded, and null when absent; body is read as
     * UTF-8.
     */
    public record Request(String method, String path, String query, String body) {}

    /**
     * Made on the first vendor() call and reused, since port 443 stays bound while it runs.
     */
    private static LocalWeb vendor;

    /**
     * Thread-safe collections, because handle runs on the server's thread while the test reads and
     * writes them.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    private final HttpServer server;

    private LocalWeb(HttpServer server)
    {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized LocalWeb vendor() throws Exception
    {
        if (vendor == null)
        {
            // The trust store named by the JVM properties also serves as the key store, so the
            // server presents the certificate the client trusts. If either property is unset, this
            // throws NullPointerException.
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            try (InputStream in = new java.io.FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
            {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            vendor = new LocalWeb(https);
        }
        // These are cleared on every call, the first one included, so each test starts with no
        // recorded requests and no pages.
        vendor.requests.clear();
        vendor.pages.clear();
        return vendor;
    }

    public static LocalWeb http() throws IOException
    {
        // Port 0 lets the system pick a free port, which url() reads back.
        return new LocalWeb(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    public LocalWeb page(String path, byte[] body)
    {
        pages.put(path, body);
        return this;
    }

    public LocalWeb page(String path, String body)
    {
        return page(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path)
    {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop()
    {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        // The request is recorded before the page lookup, so a test sees it even when the answer
        // is 404.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body));
        byte[] page = pages.get(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
        if (page != null)
        {
            exchange.getResponseBody().write(page);
        }
        exchange.close();
    }
}
