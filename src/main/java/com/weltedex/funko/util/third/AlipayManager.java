/*
 * Runs Alipay payment and authorization and turns each into an RxJava Single of AppPaymentResult.
 * Both pay and auth first reject an empty input string, then call the blocking SDK task inside
 * Single.create on the io scheduler, so the SDK call runs only on subscription and off the
 * caller's thread. Each reads "resultStatus" from the returned map: "9000" becomes SUCCEED, "6001"
 * becomes CANCELED, and any other code, or no code, becomes FAILED. Only a successful auth also
 * carries the map's "result" value.
 */
package com.weltedex.funko.util.third;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AlipayManager {
    private static AlipayManager instance;

    private AlipayManager() {
    }

    /**
     * Created lazily on the first call, with no lock.
     */
    public static AlipayManager get() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    /**
     * A NameNotFoundException from the package lookup is the only route to false.
     */
    public boolean isAlipayInstalled(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调用alipay支付功能。
     *
     * @param activity    activity实例
     * @param orderString 签名后的订单字符串
     */
    public Single<AppPaymentResult> pay(Activity activity, String orderString) {
        // Null or empty input returns an already-failed Single, and the SDK is never called.
        if (TextUtils.isEmpty(orderString)) {
            return Single.just(new AppPaymentResult(AppPaymentResultType.FAILED, "invalid params"));
        }

        return Single.<AppPaymentResult>create(emitter -> {
            PayTask payTask = new PayTask(activity);
            // payV2 blocks until Alipay answers, which is why it runs inside create under
            // subscribeOn(Schedulers.io()).
            Map<String, String> result = payTask.payV2(orderString, true);
            if (!result.containsKey("resultStatus")) {
                emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.FAILED, "\u652f\u4ed8\u5931\u8d25"));
            } else {
                String resultStatus = result.get("resultStatus");
                switch (resultStatus) {
                    case "9000":
                        emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.SUCCEED, "\u652f\u4ed8\u6210\u529f"));
                        break;
                    case "6001":
                        emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.CANCELED, "\u652f\u4ed8\u53d6\u6d88"));
                        break;
                    default:
                        emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.FAILED, "\u652f\u4ed8\u5931\u8d25"));
                        break;
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public Single<AppPaymentResult> auth(Activity activity, String authString) {
        // Same guard as pay: empty input fails at once without touching the SDK.
        if (TextUtils.isEmpty(authString)) {
            return Single.just(new AppPaymentResult(AppPaymentResultType.FAILED, "invalid params"));
        }

        return Single.<AppPaymentResult>create(emitter -> {
            AuthTask authTask = new AuthTask(activity);
            Map<String, String> result = authTask.authV2(authString, true);
            if (!result.containsKey("resultStatus")) {
                emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.FAILED, "\u6388\u6743\u5931\u8d25"));
            } else {
                String resultStatus = result.get("resultStatus");
                switch (resultStatus) {
                    case "9000":
                        // Only this branch uses the three-argument constructor, passing the SDK's
                        // "result" string on to the caller.
                        emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.SUCCEED, "\u6388\u6743\u6210\u529f", result.get("result")));
                        break;
                    case "6001":
                        emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.CANCELED, "\u6388\u6743\u53d6\u6d88"));
                        break;
                    default:
                        emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.FAILED, "\u6388\u6743\u5931\u8d25"));
                        break;
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
