/*
 * Holds the server endpoints the app connects to: the message node, file upload, file access, H5
 * pages and the mall address, each host with its port. getFileAccessHost turns the file access
 * pair into a base URL.
 */
package com.norridex.patient.model;

/**
 * 接口基地址信息
 */

public class ServerInfo {
    /**
     * 消息节点IP
     */
    public String msgIp;
    /**
     * 消息节点端口
     */
    public int msgPort;
    /**
     * 文件服务器上传IP
     */
    public String fileUploadIp;
    /**
     * 文件服务器上传端口
     */
    public int fileUploadPort;
    /**
     * 文件服务器访问IP
     */
    public String fileAccessIp;
    /**
     * 文件服务器访问端口
     */
    public int fileAccessPort;
    /**
     * 文件服务器h5IP
     */
    public String fileH5Ip;
    /**
     * 文件服务器h5端口
     */
    public int fileH5Port;
    /**
     * 药品商城地址
     */
    public String mallUrl;

    @Override
    public String toString() {
        return "ServerInfo{" +
                "msgIp='" + msgIp + '\'' +
                ", msgPort=" + msgPort +
                ", fileUploadIp='" + fileUploadIp + '\'' +
                ", fileUploadPort=" + fileUploadPort +
                ", fileAccessIp='" + fileAccessIp + '\'' +
                ", fileAccessPort=" + fileAccessPort +
                ", fileH5Ip='" + fileH5Ip + '\'' +
                ", fileH5Port=" + fileH5Port +
                ", mallUrl='" + mallUrl + '\'' +
                '}';
    }

    public String getFileAccessHost() {
        return new StringBuffer("http://").append(fileAccessIp).append(":").append(fileAccessPort).append("/").toString();
    }
}
