/*
 * Camera QR scanner screen that hands each recognised text, or a gallery image path, to
 * `QRScanPresenter`. The presenter answers through `showResult`, which opens `QRResultActivity`
 * and closes this screen, or through `showError`, which shows a tappable tip and pauses
 * recognition. Recognition runs only while no error tip is showing and the network is up:
 * `noNetwork` and the tip's visibility gate every restart. Network changes arrive as EventBus
 * messages, which turn recognition off or back on.
 */
package com.norridex.patient.module.qrCode.qrscan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norridex.component.qrcode.core.QRCodeView;
import com.norridex.component.qrcode.zxing.ZXingView;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.module.qrCode.QRResultActivity;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 二维码扫描
 */
public class QRScanActivity extends BasePatientActivity implements View.OnClickListener,QRCodeView.Delegate, QRScanContract.View {

    private static final String TAG = QRScanActivity.class.getSimpleName();
    private QRCodeView zxingView;
    private ViewGroup errorTipsLayout;
    private TextView errorTipsText;
    private TextView noNetworkText;
    private QRScanContract.Presenter presenter;
    /**
     * True while offline. It blocks restarting recognition in `onResume` and drops picked gallery
     * images in `onActivityResult`.
     */
    private boolean noNetwork = false;

    @Override
    protected void initView() {
        presenter = new QRScanPresenter(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_qr_scan);
        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        setTitleRes(R.string.qr_scan_title);
        this.getLeftImage().setOnClickListener(this);

        TextView tv_from_img = findViewById(R.id.tv_activity_right);
        tv_from_img.setText(getString(R.string.qr_scan_img));
        tv_from_img.setOnClickListener(this);

        errorTipsLayout = findViewById(R.id.layout_error_tips);
        errorTipsLayout.setOnClickListener(this);

        errorTipsText = findViewById(R.id.tv_error_tips);
        noNetworkText = findViewById(R.id.tv_qr_scan_no_network);


        // Offline, only the camera preview starts, with no recognition; online, `startSpot` begins
        // decoding frames.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            noNetworkText.setVisibility(View.VISIBLE);
            noNetwork = true;
            zxingView.startCamera();
        } else {
            zxingView.startSpot();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        zxingView.stopSpot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recognition resumes only if no error tip is up and the network is available; otherwise
        // `restartScan` or a network event restarts it.
        if (errorTipsLayout.getVisibility() == View.GONE && !noNetwork) {
            zxingView.startSpot();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in `onDestroy`, so network events reach
        // `onEventMainThread` for this activity's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the base class is torn down.
        zxingView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate2();
        // Recognition stops so that no further results arrive while the presenter's lookup runs;
        // it restarts only through `restartScan`.
        zxingView.stopSpot();
        presenter.handleScanResult(result);
    }

    @Override
    public void onCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.tv_activity_right:
                Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                // 是否选择图片数量 単|多
                intent.putExtra("select_count_mode", 0);
                //更改图片选择完后的操作 系统会针对不同的操作有不同的处理
                intent.putExtra("after_operate", 2);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // Request code 1 and the selector's result code 200 are the pair that
                // `onActivityResult` checks for.
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_error_tips:
                restartScan();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image is ignored while offline, since its lookup needs the server.
        if (!noNetwork) {
            if (requestCode == 1 && resultCode == 200) {
                String picPath = data.getStringExtra("picturePath");
                presenter.scanImage(picPath);
            }
        }
    }

    @Override
    public void showResult(ArrayList<HttpSearchDoctorResult> list) {
        Log.d(TAG, "resultList = " + list);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("QRScanResult", list);
        openActivity(QRResultActivity.class, bundle);
        // Closing here means back from the results does not return to the scanner.
        finish();
    }

    @Override
    public void showError(String message) {
        errorTipsText.setText(message);
        errorTipsLayout.setVisibility(View.VISIBLE);
        // Recognition stays stopped until the user taps the tip or presses back, both of which
        // call `restartScan`.
        zxingView.stopSpot();
    }


    @Override
    public void onBackPressed() {
        // While an error tip is showing, back clears it and rescans instead of leaving the screen.
        if (errorTipsLayout.getVisibility() == View.VISIBLE) {
            restartScan();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 重新扫描二维码
     */
    public void restartScan() {
        errorTipsLayout.setVisibility(View.GONE);
        // Unlike `startSpot`, this also shows the scan frame again.
        zxingView.startSpotAndShowRect();
    }

    /**
     * 网络状态变化事件
     */
    public void onEventMainThread(EventMessage event) {
        // Only the `networkStatusChanged` message is handled. Regaining the network restarts
        // scanning and clears the flag; losing it hides any error tip and stops recognition.
        if ("networkStatusChanged".equals(event.getMessage())) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                noNetworkText.setVisibility(View.GONE);
                restartScan();
                noNetwork = false;
            } else {
                noNetworkText.setVisibility(View.VISIBLE);
                errorTipsLayout.setVisibility(View.GONE);
                zxingView.stopSpot();
                noNetwork = true;
            }
        }
    }

}
