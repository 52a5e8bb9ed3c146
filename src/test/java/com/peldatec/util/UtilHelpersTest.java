/*
 * Checks a mixed set of Util helpers: Base64 of byte arrays with an optional cipher step, copying
 * an object graph, reading files, country codes, Java version checks, feature flags, loading
 * classes child-first from jars, and turning rows into table and list items. Each helper is called
 * directly, and any JVM-wide property set here is cleared in a finally block.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jdc.components.DefaultTableRowArray;
import com.jdc.components.ListItem;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilHelpersTest {

    @TempDir
    Path dir;

    @Test
    void bytesFilesClonesAndVersions() throws Exception {
        byte[] data = "inventory \u00e9 data".getBytes(StandardCharsets.UTF_8);
        // encodeBytes gives Base64 bytes, compared after trimming. Null input gives null, and
        // empty input decodes to empty.
        byte[] encoded = Util.encodeBytes(data);
        assertEquals("aW52ZW50b3J5IMOpIGRhdGE=", new String(encoded, StandardCharsets.US_ASCII).trim());
        assertArrayEquals(data, Util.decodeBytes(encoded));
        assertNull(Util.encodeBytes((byte[]) null));
        assertArrayEquals(new byte[0], Util.decodeBytes(new byte[0]));
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // decodeBytes with a cipher undoes the Base64 first and then runs the cipher, so the
        // cipher must already be in decrypt mode.
        byte[] sealed = Util.encodeBytes(cipher.doFinal(data));
        cipher.init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(data, Util.decodeBytes(sealed, cipher));

        HashMap<String, Money> prices = new HashMap<>();
        prices.put("a", new Money(2));
        // The copy is equal to the source but its values are new objects, so it is a deep copy.
        HashMap<String, Money> copy = Util.cloneObject(prices);
        assertEquals(prices, copy);
        assertNotSame(prices.get("a"), copy.get("a"));

        Path file = Files.writeString(dir.resolve("note.txt"), "hello");
        assertEquals("hello", Util.readFileToString(file.toFile()));
        // A missing file gives null instead of throwing.
        assertNull(Util.readFileToString(dir.resolve("none.txt").toFile()));

        assertEquals("USA", Util.convertTo3LetterCountryCode("US"));
        // An unknown two-letter code raises MissingResourceException instead of returning a blank.
        assertThrows(MissingResourceException.class, () -> Util.convertTo3LetterCountryCode("QQ"));
        String running = System.getProperty("java.version");
        // The major version drops a leading "1.", so 1.8.0_201 gives 8 and 11.0.2 gives 11. Only
        // the major version is compared, so a different minor part still counts as a match.
        assertFalse(Util.isJavaVersionMismatched(Util.getJavaMajorVersion(running) + ".0.99"));
        assertTrue(Util.isJavaVersionMismatched("1.8.0_201"));
        assertEquals("8", Util.getJavaMajorVersion("1.8.0_201"));
        assertEquals("11", Util.getJavaMajorVersion("11.0.2"));
        assertFalse(Util.isJavaVersionMismatched(Util.getJavaMajorVersion(running)));

        // An empty feature name counts as enabled; any other name needs its system property set to
        // true.
        assertTrue(Util.checkFeature(""));
        assertFalse(Util.checkFeature("testFeatureX"));
        System.setProperty("testFeatureX", "true");
        try {
            assertTrue(Util.checkFeature("testFeatureX"));
        } finally {
            System.clearProperty("testFeatureX");
        }
    }

    @Test
    void loadsClassesChildFirstFromTheGivenJars() throws Exception {
        // This builds a class named like the project's UnicodeUtil but with a marker field,
        // compiles it into the temp directory, and packs it into a jar; compile() returning 0
        // means success, and it needs a JDK compiler.
        Path src = Files.createDirectories(dir.resolve("src/com/peldatec/util")).resolve("UnicodeUtil.java");
        Files.writeString(src, "package com.peldatec.util; public class UnicodeUtil { public static final String FROM = \"jar\"; }");
        Path classes = Files.createDirectories(dir.resolve("classes"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
        Path jar = dir.resolve("plugin.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("com/peldatec/util/UnicodeUtil.class"));
            try (OutputStream entry = out) {
                Files.copy(classes.resolve("com/peldatec/util/UnicodeUtil.class"), entry);
            }
        }

        // The loader looks in the jar first, so the jar's copy wins over the one on the class path
        // and has a distinct Class.
        Class<?> loaded = Util.loadDynamically("com.peldatec.util.UnicodeUtil", jar);
        assertNotSame(UnicodeUtil.class, loaded);
        assertTrue(loaded.getClassLoader() instanceof ChildFirstClassLoader);
        assertEquals("jar", loaded.getField("FROM").get(null));
        // What the jar lacks comes from the parent.
        assertSame(Money.class, Util.loadDynamically("com.peldatec.util.Money", jar));
        // A class found in neither the jar nor the parent raises ClassNotFoundException; a jar
        // path that does not exist raises IOException naming that path.
        assertThrows(ClassNotFoundException.class, () -> Util.loadDynamically("com.example.Missing", jar));
        IOException missing = assertThrows(IOException.class, () -> Util.loadDynamically("x.Y", jar, dir.resolve("none.jar")));
        assertEquals("Required library not found: " + dir.resolve("none.jar"), missing.getMessage());
    }

    @Test
    void convertsRowsToTableAndListData() {
        List<Object[]> rows = List.of(new Object[] {7, "Widget", 2.5}, new Object[] {8, "Bolt", 1.0});
        // Each row array is kept as it is, and the id comes from the given column.
        List<DefaultTableRowArray> tableRows = Util.convertToTableRowData(rows, 0);
        assertEquals(2, tableRows.size());
        assertSame(rows.get(1), tableRows.get(1).getRow());
        assertEquals(8, tableRows.get(1).getId());

        // List items take the id from column 0 and the value from column 1, and the id has to be
        // an Integer: "7" raises ClassCastException.
        List<ListItem> items = Util.convertToDefaultListItem(rows);
        assertEquals(7, items.getFirst().getId());
        assertEquals("Bolt", items.get(1).getValue());
        assertThrows(ClassCastException.class, () -> Util.convertToDefaultListItem(List.<Object[]>of(new Object[] {"7", "x"})));
    }
}
