/*
 * Plain holder for a reply's command, echoed sequence number, result code and optional server
 * time, with a one-line toString.
 */
package com.norridex.patient.network.protocol.response;

/**
 * 响应类:{cmd, seq, result, sysTime}。
 */
public class Response {

	/**
	 * 响应的CMD。
	 */
	private int cmd;

	/**
	 * 请求时的序列号。
	 */
	private int seq;

	/**
	 * 处理结果,1为成功。
	 */
	private int result;

	/**
	 * 服务器时间(毫秒),仅服务器的响应带有。
	 */
	private Long sysTime;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * sysTime is a boxed Long and stays null when the reply carries no time, so unboxing it
	 * without a null check throws a NullPointerException.
	 */
	public Long getSysTime() {
		return sysTime;
	}

	public void setSysTime(Long sysTime) {
		this.sysTime = sysTime;
	}

	@Override
	public String toString() {
		return "Response{cmd=" + cmd + ", seq=" + seq + ", result=" + result + ", sysTime=" + sysTime + "}";
	}
}
