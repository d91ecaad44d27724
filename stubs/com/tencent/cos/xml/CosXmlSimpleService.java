// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): the service that PUTs an object.
// The cloud store can't be had here: objects go to the stand-in backend at <host_url>/cos/<bucket>/<cosPath>,
// host_url being the app's string resource.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CosXmlSimpleService {

    private final OkHttpClient client = new OkHttpClient();
    private final String hostUrl;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig configuration) {
        hostUrl = context.getString(context.getResources().getIdentifier("host_url", "string", context.getPackageName()));
    }

    /** Uploads the request's file and returns the URL it can be fetched from. */
    public String putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        File file = new File(request.getSrcPath());
        if (!file.isFile()) {
            throw new CosXmlClientException("file not found: " + request.getSrcPath(), null);
        }
        String cosPath = request.getCosPath().startsWith("/") ? request.getCosPath().substring(1) : request.getCosPath();
        String url = hostUrl + "/cos/" + request.getBucket() + "/" + cosPath;
        Request.Builder builder = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (request.getCredential() instanceof SessionQCloudCredentials
                && ((SessionQCloudCredentials) request.getCredential()).getToken() != null) {
            builder.header("x-cos-security-token", ((SessionQCloudCredentials) request.getCredential()).getToken());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new CosXmlServiceException("upload failed: HTTP " + response.code());
            }
        } catch (IOException e) {
            throw new CosXmlClientException("upload failed: " + e.getMessage(), e);
        }
        return url;
    }
}
