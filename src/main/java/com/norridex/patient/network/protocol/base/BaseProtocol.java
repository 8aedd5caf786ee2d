/*
 * Holds only the public command code, which every message type extends. The no-argument
 * constructor leaves cmd at 0.
 */
package com.norridex.patient.network.protocol.base;

/**
 * 消息协议基类:所有消息的前4个字节(JSON 消息的 cmd 字段)为命令码
 */
public abstract class BaseProtocol {
    /** 命令码 */
    public int cmd;

    public BaseProtocol() {
    }

    public BaseProtocol(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        // Prints just the command code; subclasses build on this text.
        return "cmd=" + cmd;
    }
}
