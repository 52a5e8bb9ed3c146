/*
 * Declares what a plugin host provides to a plugin: the plugin's name, the current user, access
 * rights, plugin properties, and plugin data stored as property maps under group names. That data
 * can be read, saved and deleted for one group, several groups or all groups, and feature checks
 * and license lookups are also exposed.
 */
package com.dortevia.plugins;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FBPlugin {
    String getPluginName();
    List<String> getAccessRights();
    void addAccessRight(String right);
    String getUsername();
    int getUserId();
    String getPluginProperty(String property);
    void savePluginProperties(Map<String, String> data);
    String getPluginData(String groupName);
    String getPluginData(String groupName, String property);
    Map<String, String> getPluginDataAll(String group);
    Map<String, Map<String, String>> getPluginDataAll();
    void savePluginData(Map<String, String> data);
    /**
     * Saves several groups in one call. The outer key is the group name and the inner map holds
     * that group's properties.
     */
    void savePluginDataByGroup(Map<String, Map<String, String>> groupToValue);
    void savePluginDataByGroup(String group, Map<String, String> data);
    void deletePluginData();
    void deletePluginData(String pluginGroup);
    void deletePluginData(Set<String> pluginGroups);
    void deletePluginData(String pluginGroupName, Set<String> pluginGroups);
    String checkFeature(String name);
    PluginLicenseData getPluginLicenseData(String pluginName);
    boolean inContract();
}
