/*
 * Inherits status, desc and toString; toString does not include imgpath.
 */
package com.norridex.lib.commom.network.http.result;

/**
 * 文件上传结果，imgpath 为服务器上的文件路径（多个文件时以逗号分隔）。
 */
public class HttpBaseUploadResponse extends HttpBaseResponse {
    public String imgpath;
}
