/*
 * Lists the two supported editions. Each constant pairs its name with the qbXML version processing
 * instruction, newline included, that is sent just before a request's QBXML element.
 */
package com.dortevia.qb;

/**
 * The QuickBooks editions, each with the qbXML version processing instruction its requests carry.
 */
public enum QBType {
	US("US", "<?qbxml version=\"13.0\"?>\n"),
	AU("AU", "<?qbxml version=\"AU3.0\"?>\n");

	private final String name;
	private final String versionString;

	QBType(String name, String versionString) {
		this.name = name;
		this.versionString = versionString;
	}

	public String getName() {
		return name;
	}

	public String getVersionString() {
		return versionString;
	}
}
