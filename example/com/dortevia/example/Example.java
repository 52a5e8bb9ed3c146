/*
 * Runs the library from main: it parses a money amount and a quantity, multiplies the two and
 * splits the total, then writes both as JSON. Last, it opens a temporary company file through the
 * connector. The connector serves on a daemon thread over a loopback socket. Its port reaches
 * NexusConnectionManager only through the system property, so the property must be set before the
 * manager connects.
 */
package com.dortevia.example;

import com.dortevia.json.FishbowlJsonMapper;
import com.dortevia.qb.NexusConnectionManager;
import com.dortevia.util.PropertyConst;
import com.peldatec.util.Money;
import com.peldatec.util.Quantity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import nexus.NexusConnector;

/**
 * Calls the library as a client does: money and quantities, JSON, and a QuickBooks company file
 * opened through the connector (its stand-in from stubs/, started here on a free loopback port).
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Money price = new Money("$1,234.50");
        // "(2)" reads as -2, since parentheses mark a negative (the JSON test reads "(3)" as -3).
        // abs then gives 2, and add(1) gives 3.
        Quantity quantity = new Quantity("(2)").abs().add(1);
        // Here the total is 3 × 1234.50 = 3703.50.
        Money total = price.multiply(quantity);
        System.out.println(quantity + " x " + price + " = " + total);
        // The weights 1, 1, 1 ask for three equal shares. Only the first share is printed.
        System.out.println("split 3 ways: " + total.allocate(new long[] {1, 1, 1})[0].toFullString());

        String json = new FishbowlJsonMapper().writeValueAsString(Map.of("price", price, "quantity", quantity));
        System.out.println("JSON: " + json);

        // Port 0 lets the system pick a free port, and the loopback address keeps the socket
        // local.
        ServerSocket connectorSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread connector = new Thread(() -> {
            try {
                NexusConnector.serve(connectorSocket);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        });
        connector.setDaemon(true);
        connector.start();
        // The port is published only after the socket is bound, and before the manager below reads
        // it.
        System.setProperty(PropertyConst.FB_NEXUS_PORT.getName(), Integer.toString(connectorSocket.getLocalPort()));

        Path companyFile = Files.createTempFile("Acme", ".qbw");
        String opened = new NexusConnectionManager().connectCompanyFilePath(companyFile.toString());
        System.out.println("QuickBooks company file opened: " + opened);
        Files.delete(companyFile);
        // exec:java would wait on the connector's and the logger's threads, so the program ends here.
        System.exit(0);
    }
}
