package com.norridex.patient.network.protocol.response;

/**
 * 批量响应类。
 */
public class BatchResponse {

	/**
	 * 响应的CMD。
	 */
	public int cmd;

	/**
	 * 请求时的序列号列表。
	 */
	public int[] seqs;

}
