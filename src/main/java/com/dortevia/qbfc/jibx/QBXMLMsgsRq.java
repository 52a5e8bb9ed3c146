/*
 * Carries the request list of one message. The list is stored as given, with no copy, and stays
 * null until it is set.
 */
package com.dortevia.qbfc.jibx;

import com.dortevia.qbfc.jibx.base.RequestBase;

import java.util.List;

/**
 * The requests of one qbXML message.
 */
public class QBXMLMsgsRq {
	private List<RequestBase> requestList;

	public List<RequestBase> getRequestList() {
		return requestList;
	}

	public void setRequestList(List<RequestBase> requestList) {
		this.requestList = requestList;
	}
}
