/*
 * A scan view whose only work is decoding preview frames: processData wraps the frame as a
 * full-frame luminance source, without a horizontal flip, and returns QRCodeDecoder's text or
 * null.
 */
package com.norridex.component.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.norridex.component.qrcode.core.QRCodeView;

/**
 * 用 zxing 识别预览帧的扫码视图
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // 预览帧为 NV21，前 width*height 字节即亮度
        return QRCodeDecoder.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }
}
