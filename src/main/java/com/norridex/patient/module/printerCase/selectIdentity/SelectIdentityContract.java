/*
 * Pairs a presenter and a view for the identity card upload: the activity calls uploadImages with
 * one or two local paths and gets the server paths back through one of the two view methods.
 */
package com.norridex.patient.module.printerCase.selectIdentity;

import com.norridex.lib.commom.base.Refreshable;

public interface SelectIdentityContract {
    interface Presenter extends Refreshable {
        void uploadImages(String... paths);
    }

    interface View {
        /**
         * 上传成功，返回将路径传递给
         *
         * @param path 上传后的服务器返回路径
         */
        void showUploadedPath(String path);

        /**
         * 上传成功，返回将路径传递给
         *
         * @param frontPath 上传后的服务器返回路径
         * @param BackPath  上传后的服务器返回路径
         */
        void showUploadedPaths(String frontPath, String BackPath);
    }
}
