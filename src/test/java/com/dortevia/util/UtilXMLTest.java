/*
 * Tests UtilXML's conversion between QBXML objects and XML text, the date helpers, collecting node
 * text and escaping reserved characters. The output encoding is chosen by the EVENT_ENCODE system
 * property. The tests set it per case, and the after-each hook clears it so each test starts from
 * the default. Conversion failures are expected as ExceptionMainFree with the XML_PARSING code.
 */
package com.dortevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.qbfc.jibx.QBXML;
import com.dortevia.qbfc.jibx.nexus.Nexus;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.ExceptionMainFree;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class UtilXMLTest {

    /**
     * The company path holds an ampersand, angle brackets, double and single quotes and a
     * non-ASCII é, so escaping and each encoding are exercised by a single value.
     */
    private static final String PATH = "C:\\Q&B <Café> \"co's\".qbw";

    @AfterEach
    void resetEncoding() {
        System.clearProperty(PropertyConst.EVENT_ENCODE.getName());
    }

    /**
     * Builds the smallest request that carries the path, a QBXML with one Nexus.
     */
    private static QBXML request(String path) {
        QBXML qbxml = new QBXML();
        Nexus nexus = new Nexus();
        nexus.setCompanyFilePath(path);
        qbxml.setNexus(nexus);
        return qbxml;
    }

    @Test
    void qbxmlRoundTripsInEachEncoding() {
        for (String encoding : new String[] {"UTF-8", "ISO-8859-1", "US-ASCII"}) {
            System.setProperty(PropertyConst.EVENT_ENCODE.getName(), encoding);
            String xml = UtilXML.getXML(request(PATH));
            // The XML declaration names the encoding taken from the property.
            assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"" + encoding + "\""), xml);
            assertTrue(xml.contains("Q&amp;B &lt;Caf"), xml);
            // Both getObject forms, by class and into an existing instance, must give back the
            // exact path.
            assertEquals(PATH, UtilXML.getObject(xml, QBXML.class).getNexus().getCompanyFilePath());
            assertEquals(PATH, UtilXML.getObject(xml, new QBXML()).getNexus().getCompanyFilePath());
        }
        // With the property cleared, the default encoding writes é as it is.
        resetEncoding();
        assertTrue(UtilXML.getXML(request(PATH)).contains("Café"));
        System.setProperty(PropertyConst.EVENT_ENCODE.getName(), "US-ASCII");
        // US-ASCII cannot hold é, so it is written as a hexadecimal character reference.
        assertTrue(UtilXML.getXML(request(PATH)).contains("Caf&#xe9;"));
    }

    @Test
    void badEncodingOrXmlGivesAnXmlError() {
        // UTF8 without the hyphen has no character escaper, and that failure is reported as an XML
        // parsing error.
        System.setProperty(PropertyConst.EVENT_ENCODE.getName(), "UTF8");
        ExceptionMainFree e = assertThrows(ExceptionMainFree.class, () -> UtilXML.getXML(request("x")));
        assertEquals(CodeErrorConst.XML_PARSING, e.getCodeErr());
        assertTrue(e.getMessage().contains("No character escaper defined for encoding UTF8"), e.getMessage());
        resetEncoding();
        // A root element that does not match QBXML also fails with the parsing code.
        e = assertThrows(ExceptionMainFree.class, () -> UtilXML.getObject("<Other/>", QBXML.class));
        assertEquals(CodeErrorConst.XML_PARSING, e.getCodeErr());
    }

    @Test
    void datesNodesAndReservedCharacters() throws Exception {
        Date date = UtilXML.parseDate("2024-02-29T13:45:10");
        assertEquals("2024-02-29T13:45:10", UtilXML.formatDate(date));
        assertEquals("", UtilXML.formatDate(null));
        // A date not in the ISO form gives null rather than an exception.
        assertNull(UtilXML.parseDate("29/02/2024"));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<r><Note> a </Note><x><Note>b<i/>c</Note></x><Note> </Note></r>".getBytes(StandardCharsets.UTF_8)));
        // Text is collected from every Note at any depth, trimmed, with mixed content split into
        // pieces: " a " gives a, "b<i/>c" gives b and c, and the blank Note gives nothing.
        assertEquals(List.of("a", "b", "c"), UtilXML.getValuesFromNode(doc, "Note"));

        // The percent sign is escaped as a numeric reference along with the five XML entities.
        assertEquals("a&lt;b&gt;&amp;&quot;&apos;&#37;", UtilXML.removeReservedChar("a<b>&\"'%"));
        String plain = "plain";
        // A string with nothing to escape comes back as the same instance.
        assertSame(plain, UtilXML.removeReservedChar(plain));
    }
}
