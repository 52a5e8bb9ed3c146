/*
 * One class serves both directions: the caller sets the path of the file to open, and the
 * connector's answer carries the path it opened.
 */
package com.dortevia.qbfc.jibx.nexus;

/**
 * The request to open a QuickBooks company file, and the connector's answer naming the file it
 * opened.
 */
public class Nexus {
	private String companyFilePath;

	public String getCompanyFilePath() {
		return companyFilePath;
	}

	public void setCompanyFilePath(String companyFilePath) {
		this.companyFilePath = companyFilePath;
	}
}
