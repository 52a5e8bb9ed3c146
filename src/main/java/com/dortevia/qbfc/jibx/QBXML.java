/*
 * Holds one qbXML message as plain bean fields. A request to open a company file goes in nexus,
 * and the answer comes back in that same field or in errorMessage. The connection tests show that
 * a QBXML with nothing set goes out as an empty element.
 */
package com.dortevia.qbfc.jibx;

import com.dortevia.qbfc.jibx.nexus.Nexus;

/**
 * The root of a qbXML message. JiBX (src/main/config/binding.xml) binds its Nexus request or
 * answer and the connector's error message; the callers' requests in its sequence are not bound
 * and give only the error details of a failed send.
 */
public class QBXML {
	private Nexus nexus;
	private String errorMessage;
	private Sequence sequence;

	public Nexus getNexus() {
		return nexus;
	}

	public void setNexus(Nexus nexus) {
		this.nexus = nexus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Sequence getSequence() {
		return sequence;
	}

	public void setSequence(Sequence sequence) {
		this.sequence = sequence;
	}

	/**
	 * A caller fills the message list, sets it here, and then sets this Sequence on the QBXML, as
	 * the connection test does.
	 */
	public static class Sequence {
		private QBXMLMsgsRq qbxmlMsgsRq;

		public QBXMLMsgsRq getQBXMLMsgsRq() {
			return qbxmlMsgsRq;
		}

		public void setQBXMLMsgsRq(QBXMLMsgsRq qbxmlMsgsRq) {
			this.qbxmlMsgsRq = qbxmlMsgsRq;
		}
	}
}
