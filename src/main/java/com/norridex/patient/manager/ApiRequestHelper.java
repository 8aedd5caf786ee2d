/*
 * Builds the base URLs and the signed common parameters that request managers extending this class
 * put at the start of each request body.
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.model.ServerInfo;

public class ApiRequestHelper {

    /**
     * API服务器地址：系统属性 norridex.api.url（启动程序和测试在应用启动前设置），未设置时为默认地址
     */
    public static String getApiServer() {
        // The norridex.api.url system property overrides the built-in server address.
        return System.getProperty("norridex.api.url", "http://api.example:8060");
    }

    /**
     * 服务器RESTful地址（主服务）
     */
    public static StringBuilder getRestfulUrl() {

        StringBuilder b = new StringBuilder();
        // A new builder is returned on each call so callers can append an endpoint name, such as
        // getDrList, without affecting others.
        b.append(getApiServer()).append("/serviceRESTful/");
        return b;
    }

    protected static StringBuilder getFileUploadUrl() {
        MainApplication application = MainApplication.getInstance();
        ServerInfo serverInfo = application.getServerInfo();
        StringBuilder b = new StringBuilder();
        // The upload address comes from the server info held by the application, which must be set
        // before this is called.
        b.append("http://").append(serverInfo.fileUploadIp).append(":").append(serverInfo.fileUploadPort)
                .append("/serviceFileUpload/");
        return b;
    }

    public static JSONObject buildCommonParams(){
        MainApplication app = MainApplication.getInstance();
        JSONObject params = new JSONObject();
        // The application's token is used as seq; norridexKey is the MD5 of a fixed string
        // followed by seq, and seq is also sent so the other side can compute the same key.
        int seq = app.getToken();
        params.put("norridexKey", StringUtil.md5("KEY_SALT_PLACEHOLDER" + seq));
        params.put("seq", seq);
        params.put("sid",app.getSid());
        return params;
    }
}
