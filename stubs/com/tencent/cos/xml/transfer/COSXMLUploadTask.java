// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): an upload running on a background thread.
// The app's listeners touch views, so progress and result are delivered on the main thread.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;

/**
 * Progress arrives only once, as the full file size after the upload finishes, whereas the COS SDK
 * reports it as bytes are sent.
 */
public class COSXMLUploadTask {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CosXmlSimpleService service;
    private final PutObjectRequest request;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        new Thread(() -> {
            try {
                String url = service.putObject(request);
                long size = new File(request.getSrcPath()).length();
                mainHandler.post(() -> {
                    if (progressListener != null) {
                        progressListener.onProgress(size, size);
                    }
                    COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
                    result.accessUrl = url;
                    if (resultListener != null) {
                        resultListener.onSuccess(request, result);
                    }
                });
            } catch (CosXmlClientException e) {
                mainHandler.post(() -> {
                    if (resultListener != null) {
                        resultListener.onFail(request, e, null);
                    }
                });
            } catch (CosXmlServiceException e) {
                mainHandler.post(() -> {
                    if (resultListener != null) {
                        resultListener.onFail(request, null, e);
                    }
                });
            }
        }, "COSXMLUploadTask").start();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
