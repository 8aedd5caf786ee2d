/*
 * Offline message base that adds a public imCount to the protocol fields and includes it in
 * toString.
 */
package com.norridex.patient.network.protocol.base;

public abstract class BaseOfflineMsg extends BaseProtocol implements BaseReceivedByteMsg {
	public int imCount;

	@Override
	public String toString() {
		return "BaseOfflineMsg{"+super.toString()+", "  +"imCount=" + imCount + "} ";
	}
}
