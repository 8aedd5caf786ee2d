/*
 * Adds the public sequence number to the command-coded base. The no-argument constructor leaves
 * seq at 0 until it is set.
 */
package com.norridex.patient.network.protocol.base;

/**
 * 在线消息基类:命令码之后为4个字节的序列号,应答时原样带回
 */
public class BaseOnlineMsg extends BaseProtocol {
    /** 序列号 */
    public int seq;

    public BaseOnlineMsg() {
    }

    public BaseOnlineMsg(int cmd) {
        super(cmd);
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        // Appends seq after the parent's text, so cmd 5 and seq 12 print as "cmd=5, seq=12".
        return super.toString() + ", seq=" + seq;
    }
}
