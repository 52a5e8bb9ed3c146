/*
 * Builds, once and lazily, a map from each jar file name in a plugins directory to a set of
 * package names, then hands out copies of it. Every accessor goes through getPluginPackageMap, so
 * the first call from any of them triggers the directory scan. Later calls reuse the cached map,
 * and files added afterwards are not seen.
 */
package com.dortevia.plugins;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.SerializationUtils;

public class PluginScannerUtil {

	// plugin file name to set of package names.
	private static Map<String, Set<String>> pluginPackageMap;

	public static Map<String, Set<String>> getPluginPackageMap() {
		if (pluginPackageMap == null) {
			loadPluginClasses();
		}
		
		Map<String, Set<String>> returnMap = new HashMap<>();
		for (Map.Entry<String, Set<String>> entry : pluginPackageMap.entrySet()) {
			// Deep-copies each set so callers can change what they get back without altering the
			// cached map.
			returnMap.put(entry.getKey(), SerializationUtils.clone((HashSet<String>) entry.getValue()));
		}		
		return returnMap;
	}

	public static Set<String> getAllPluginPackageSet() {
		Set<String> packageSet = new HashSet<>();
		for (Map.Entry<String, Set<String>> entry : getPluginPackageMap().entrySet()) {
			packageSet.addAll(entry.getValue());
		}
		// The base package is always included, even when no jars were found and the map is empty.
		packageSet.add("com.dortevia.plugins");
		return packageSet;
	}

	public static List<String> getAllPluginFiles() {
		return new ArrayList<>(getPluginPackageMap().keySet());
	}

	/**
	 * Scans the plugins directory for jar files and maps each jar's file name
	 * to the default plugin package.
	 */
	private static Map<String, Set<String>> loadPluginClasses() {
		pluginPackageMap = new HashMap<>();
		// Resolved two levels up from the working directory. For example, a working directory of
		// /app/bin/server gives /app/bin/server/../../plugins.
		String pluginDirPath = System.getProperty("user.dir") + File.separator + ".." + File.separator + ".." + File.separator + "plugins";

		File pluginDir = new File(pluginDirPath);
		File[] pluginFileList = pluginDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable; that case leaves the
		// cached map empty rather than failing.
		if (pluginFileList == null) {
			return pluginPackageMap;
		}
		for (File plugin : pluginFileList) {
			if (plugin.isDirectory() || !plugin.getName().endsWith(".jar")) {
				continue;
			}
			Set<String> packageSet = new HashSet<>();
			packageSet.add("com.dortevia.plugins");	
			pluginPackageMap.put(plugin.getName(), packageSet);
		}

		return pluginPackageMap;
	}
}
