package com.norridex.patient.network.protocol.base;

/**
 * 含媒体信息消息体接口
 */
public interface MediaMessage extends BaseReceivedByteMsg {
	/**
	 * 把消息体写入到数组中
	 */
	byte[] writeBody();
}
