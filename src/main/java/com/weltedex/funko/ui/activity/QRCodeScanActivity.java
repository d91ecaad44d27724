/*
 * Runs a camera barcode scanner and returns the first decoded text to the caller. createAnalyzer
 * limits decoding to a central area. onScanResultCallback stops analysis and finishes with the
 * text under CameraScan.SCAN_RESULT and RESULT_OK. The title bar's left button finishes without
 * setting a result.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;

import com.google.zxing.Result;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.weltedex.funko.R;

public class QRCodeScanActivity extends BarcodeCameraScanActivity implements OnTitleBarListener {

    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // 根据需要设置CameraScan相关配置
        cameraScan.setPlayBeep(true);
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig config = new DecodeConfig();
        // Full-frame scanning is off, so only the area sized by the 0.8 ratio, with zero vertical
        // and horizontal offset, is decoded.
        config.setHints(DecodeFormatManager.DEFAULT_HINTS)
                .setFullAreaScan(false)
                // 设置识别区域比例
                .setAreaRectRatio(0.8f)
                // 设置识别区域垂直方向偏移量
                .setAreaRectVerticalOffset(0)
                // 设置识别区域水平方向偏移量
                .setAreaRectHorizontalOffset(0);
        return new MultiFormatAnalyzer(config);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void initUI() {
        super.initUI();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // 停止分析
        getCameraScan().setAnalyzeImage(false);
        // 返回二维码/条码结果
        Intent intent = new Intent();
        // Analysis is switched off first so that no later frame delivers a second result while the
        // activity closes. Only the decoded text is passed back.
        intent.putExtra(CameraScan.SCAN_RESULT, result.getResult().getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanResultFailure() {
        super.onScanResultFailure();
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }
}
