/*
 * Builds a plugins folder holding one jar, one text file and one directory named like a jar. It
 * then checks that PluginScannerUtil lists only the jar, maps it to its package set and hands out
 * copies. The folder is made relative to the real working directory, and the test leaves these
 * files in place afterwards.
 */
package com.dortevia.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PluginScannerUtilTest {

    @Test
    void listsTheJarsOfThePluginsFolder() throws Exception {
        // The folder is two levels above the working directory.
        Path plugins = Files.createDirectories(Path.of(System.getProperty("user.dir"), "..", "..", "plugins"));
        // The expected map shows that even an empty jar maps to the com.dortevia.plugins set.
        Files.write(plugins.resolve("shipping.jar"), new byte[0]);
        Files.write(plugins.resolve("readme.txt"), new byte[0]);
        // A directory whose name ends in .jar must be skipped, as the expected map shows.
        Files.createDirectories(plugins.resolve("folder.jar"));

        Map<String, Set<String>> map = PluginScannerUtil.getPluginPackageMap();
        assertEquals(Map.of("shipping.jar", Set.of("com.dortevia.plugins")), map);
        // The map handed out is a copy.
        map.get("shipping.jar").add("changed");
        // If the set were shared, "changed" would appear here.
        assertEquals(Set.of("com.dortevia.plugins"), PluginScannerUtil.getAllPluginPackageSet());
        assertEquals(List.of("shipping.jar"), PluginScannerUtil.getAllPluginFiles());
    }
}
