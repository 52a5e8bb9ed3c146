/*
 * Mutable holder for one plugin's license record: a plugin name, an integer quantity and a
 * free-form custom data string, each with a plain getter and setter.
 */
package com.dortevia.plugins;

public class PluginLicenseData {

    private String pluginName;
    /**
     * Stays zero until setQuantity is called, because an int field has no null state.
     */
    private int quantity;
    private String customData;

    /**
     * @return The plugin name
     */
    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * @return the quantity
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
