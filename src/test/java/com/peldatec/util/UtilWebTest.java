/*
 * Drives Util's HTTP helpers against LocalWeb servers on loopback, then reads what each server
 * recorded, so every test checks both Util's answer and the request it sent. The GET test uses a
 * fresh http() server on a free port and stops it in finally. The vendor tests share the single
 * HTTPS vendor() server, which each vendor() call empties, so no test sees requests left over from
 * another.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.util.exception.ExceptionMainFree;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.junit.jupiter.api.Test;

import testsupport.LocalWeb;

class UtilWebTest {

    @Test
    void getSendsEncodedParametersAndJoinsTheAnswerLines() throws Exception {
        LocalWeb web = LocalWeb.http().page("/check", "line one\nline two\n\n");
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("name", "A & B");
            params.put("v", "1");
            // Blank lines at the end are dropped and the rest are joined with \n. The parameters
            // go out in LinkedHashMap order and form-encoded, with a space as + and & as %26.
            assertEquals("line one\nline two", Util.getResponseFromUrl(web.url("/check"), params));
            assertEquals("name=A+%26+B&v=1", web.requests.getFirst().query());
            // A failed request is logged and gives an empty answer.
            assertEquals("", Util.getResponseFromUrl(web.url("/missing"), Map.of()));
        } finally {
            web.stop();
        }
    }

    @Test
    void postSendsTheFormToTheVendorServer() throws Exception {
        LocalWeb vendor = LocalWeb.vendor().page("/app/feature-log.php", "logged");
        // postToUrl takes the URLConst rather than a URL string, so vendor() is called first to
        // have the HTTPS server listening with an empty record.
        String answer = Util.postToUrl(URLConst.FB_FEATURE_LOG, List.of(new BasicNameValuePair("feature", "a b")));
        assertEquals("logged", answer);
        assertEquals("POST", vendor.requests.getFirst().method());
        assertEquals("feature=a+b", vendor.requests.getFirst().body());
    }

    @Test
    void postToAnUnreachableServerThrowsWithAMessage() {
        ExceptionMainFree e = assertThrows(ExceptionMainFree.class, () -> Util.postToUrl(URLConst.FB_US, List.of()));
        assertEquals("Unable to connect to web server.", e.getMessage());
    }

    @Test
    void logUpdateAndLogIndustrySkipTheMasterAccount() throws Exception {
        LocalWeb vendor = LocalWeb.vendor();
        // For the master account name both calls send nothing, which the empty request list
        // confirms.
        Util.logUpdate("MASTER FISHBOWL ACCOUNT", "key", "25.1", "Update");
        Util.logIndustry("MASTER FISHBOWL ACCOUNT", "key", "25.1", List.of("Retail"), "Food");
        assertTrue(vendor.requests.isEmpty());

        Util.logUpdate("Acme", "key", "25.1", "Update");
        // For any other name each call sends its fields as a query to its own page, the update log
        // first. The business types are joined with a comma and a space before encoding, giving
        // %2C+.
        Util.logIndustry("Acme", "key", "25.1", List.of("Retail", "Wholesale"), "Food");
        assertEquals("/app/update-log.php", vendor.requests.get(0).path());
        assertTrue(vendor.requests.get(0).query().contains("name=Acme"));
        assertTrue(vendor.requests.get(0).query().contains("type=Update"));
        assertEquals("/app/customer-industry-log.php", vendor.requests.get(1).path());
        assertTrue(vendor.requests.get(1).query().contains("businessTypes=Retail%2C+Wholesale"));
    }

    @Test
    void urlConstFillsItsPlaceholders() {
        assertEquals("https://files.vendor.example/a/b.exe", URLConst.FB_INSTALLER_FILE_DOWNLOAD.getUrl("a", "b.exe"));
        assertEquals("https://artanis.vendordev.example/app/update-log.php", URLConst.FB_LOG_UPDATES.getUrl());
    }
}
