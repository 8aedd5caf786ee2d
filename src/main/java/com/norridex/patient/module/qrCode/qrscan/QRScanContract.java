package com.norridex.patient.module.qrCode.qrscan;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;

import java.util.ArrayList;

/**
 * Scanner screen and presenter contract. The presenter reports back only through View.
 */
public interface QRScanContract {

    interface Presenter extends Refreshable{

        /**
         * 二维码图片识别
         *
         * @param picPath 图片路径
         */
        void scanImage(String picPath);

        /**
         * 处理二维码扫描结果
         */
        void handleScanResult(String result);
    }

    /**
     * The presenter calls both methods on the main thread.
     */
    interface View{
        /**
         * 显示二维码扫描查询结果
         * @param resultList 查询结果
         */
        void showResult(ArrayList<HttpSearchDoctorResult> resultList);

        /**
         * 显示错误提示
         * @param message 错误提示
         */
        void showError(String message);
    }
}
