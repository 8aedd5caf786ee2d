/*
 * Pairs a presenter and a view for the authorization upload: uploadProxy sends one local path, and
 * showUploadedPath receives the server path.
 */
package com.norridex.patient.module.printerCase.selectProxy;

import com.norridex.lib.commom.base.Refreshable;

public interface SelectProxyContract {
    interface Presenter extends Refreshable {
        void uploadProxy(String path);
    }

    interface View {
        /**
         * 上传成功，返回将路径传递给
         *
         * @param path 上传后的服务器返回路径
         */
        void showUploadedPath(String path);
    }
}
