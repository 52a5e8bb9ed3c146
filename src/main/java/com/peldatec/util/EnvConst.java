/*
 * Each constant reads the environment variable whose name is exactly the constant's name, and an
 * unset variable reads as an empty string.
 */
package com.peldatec.util;

/**
 * Constants to access env variables by name, with typed accessors.
 * */
public enum EnvConst {
    FishbowlDev,
	FishbowlSupport,
	FishbowlAlwaysUpdate,
	FishbowlHosted,
	FishbowlSkipAutoPluginUpdates,
	SqlPort,
	SqlPass,
	FbCaramelEnvironment,
    IntegrationTestSchema,
    SqlUser,
	FishbowlContainerized,
	FishbowlSimulateNetworkLag,
	RunPaymentsEnvironment
	;

    public String getString() {
    	String value = System.getenv(this.name());
        return value == null ? "" : value;
    }
    public boolean getBoolean() {
        return Boolean.parseBoolean(getString());
    }
    /**
     * Throws NumberFormatException when the variable is unset or not a decimal integer, while
     * getBoolean just returns false.
     */
    public int getInt() {
    	return Integer.parseInt(getString());
    }
    public boolean isSet() {
    	return !getString().isEmpty();
    }
}
