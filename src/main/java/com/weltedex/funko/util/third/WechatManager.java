/*
 * Wraps the WeChat Open SDK behind a process-wide singleton and turns its send-request/callback
 * cycle into RxJava Singles for login authorization, payment and sharing of text, web links,
 * images and mini programs. Each public operation first checks that the client app is installed,
 * then sends a request through the shared IWXAPI and subscribes to one of three PublishProcessors.
 * The event handler feeds those processors when handleIntent is given a response intent.
 * initialize must be called once before get. On the failure paths written here, every returned
 * Single completes with a FAILED result object rather than an error.
 */
package com.weltedex.funko.util.third;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

public final class WechatManager {
    private static final String TAG = WechatManager.class.getSimpleName();
    /**
     * Set by initialize and null until then; a second initialize throws, so it is never replaced.
     */
    private static WechatManager instance;

    /** 微信场景缩略图尺寸是128KB */
    private static final long MAX_THUMB_SIZE = 128 * 1024;

    private final String appId;
    private final String appSecret;
    /**
     * Created and registered with appId once in the constructor; every request and handleIntent go
     * through this one object.
     */
    private final IWXAPI wxApi;
    /**
     * Fed only by the handler's onResp. A PublishProcessor does not replay, so a subscriber sees
     * only results emitted after it subscribes, and every subscriber pending at that moment
     * receives the same next result.
     */
    private final PublishProcessor<ThirdPartyAuthResult> internalAuthResultProcessor;
    private final PublishProcessor<AppSharingResult> internalSharingResultProcessor;
    private final PublishProcessor<AppPaymentResult> internalPayResultProcessor;

    private WechatManager(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Registration with appId happens here once, before any sendReq in the methods below.
        this.wxApi.registerApp(appId);
        this.internalAuthResultProcessor = PublishProcessor.create();
        this.internalPayResultProcessor = PublishProcessor.create();
        this.internalSharingResultProcessor = PublishProcessor.create();
    }

    /**
     * Must run exactly once, before get; a second call throws IllegalArgumentException and keeps
     * the first instance.
     */
    public static void initialize(Context context, String appId, String appSecret) {
        if (instance != null) {
            throw new IllegalArgumentException("WechatManager has already been initialized.");
        }
        instance = new WechatManager(context, appId, appSecret);
    }

    /**
     * Throws IllegalArgumentException if initialize has not run, so callers never receive null.
     */
    public static WechatManager get() {
        if (instance == null) {
            throw new IllegalArgumentException("WechatManager hasn't been initialized.");
        }
        return instance;
    }

    /**
     * Results reach the processors only through this call. The response intent must be passed
     * here; the SDK then calls handler.onResp, which publishes to the matching processor and so
     * completes the pending Single.
     */
    public void handleIntent(Intent intent) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * Without the client installed, this returns an already-completed FAILED result and sends
     * nothing. Otherwise the Single sends a SendAuth request on subscribe and completes with the
     * first auth result the handler publishes after that.
     */
    public Single<ThirdPartyAuthResult> authorize() {
        if (!hasWechatClientInstalled()) {
            return Single.just(new ThirdPartyAuthResult(ThirdPartyAuthResultType.FAILED, null, null, "未安装微信"));
        }
        return Single.create(emitter -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "tcg-android-client";
            // When sendReq returns false, the Single completes at once with FAILED instead of
            // subscribing to the processor.
            if (!wxApi.sendReq(req)) {
                emitter.onSuccess(new ThirdPartyAuthResult(ThirdPartyAuthResultType.FAILED, null, null, "授权失败"));
                return;
            }
            // The subscription is made after sendReq, and the processor does not replay, so a
            // result published before this point would not reach it. Results are delivered on an
            // io thread, so callers that touch views must switch threads themselves.
            Disposable disposable = internalAuthResultProcessor.flatMapSingle(result -> Single.just(result))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                Log.d(TAG, "wechat auth succeed. " + result.authInfo);
                                emitter.onSuccess(result);
                            },
                            e -> {
                                emitter.onSuccess(new ThirdPartyAuthResult(ThirdPartyAuthResultType.FAILED, null, null, "授权失败"));
                                Log.w(TAG, "wechat auth failed. ", e);
                            }
                    );
            // Disposing the returned Single cancels this processor subscription, so a later
            // response no longer reaches this caller.
            emitter.setDisposable(disposable);
        });
    }

    private boolean hasWechatClientInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * Exchanges an authorization code for openId and access token through ThirdPartyApis. errCode
     * 0 maps to SUCCESSFUL. Any other code maps to FAILED with the message errCode + ": " +
     * errMsg, so 5 and "bad" give "5: bad".
     */
    private Single<ThirdPartyAuthResult> fetchWechatAccessToken(String code) {
        return ThirdPartyApis.get()
                .fetchWechatAuthInfo(appId, appSecret, code)
                .map(response -> {
                    if (response.errCode == 0) {
                        return new ThirdPartyAuthResult(ThirdPartyAuthResultType.SUCCESSFUL, response.openId, response.accessToken, null);
                    }
                    return new ThirdPartyAuthResult(ThirdPartyAuthResultType.FAILED, null, null, response.errCode + ": " + response.errMsg);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Each field of paymentParams is copied one-to-one into a PayReq, with pack going to
     * packageValue and signType not copied. The Single completes with the next payment result the
     * handler publishes, or with FAILED at once if the client is missing or sendReq returns false.
     */
    public Single<AppPaymentResult> pay(WechatPaymentParams paymentParams) {
        if (!hasWechatClientInstalled()) {
            return Single.just(new AppPaymentResult(AppPaymentResultType.FAILED, "未安装微信"));
        }
        return Single.create(emitter -> {
            PayReq req = new PayReq();
            //appId是微信提供（app_id）
            req.appId = paymentParams.appid;
            //partnerId是商家号(mch_id)
            req.partnerId = paymentParams.partnerid;
            //预支付订单Id
            req.prepayId = paymentParams.prepayid;
            //扩展字段，暂时默认
            req.packageValue = paymentParams.pack;
            //随机码
            req.nonceStr = paymentParams.noncestr;
            //时间戳
            req.timeStamp = paymentParams.timestamp;
            //签名（根据这个做比对来判断包的合法性）
            req.sign = paymentParams.sign;
            if (!wxApi.sendReq(req)) {
                emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.FAILED, "支付失败"));
                return;
            }
            // Only the first published payment result reaches the caller, because a Single emits
            // once; later items are ignored until disposal.
            Disposable disposable = internalPayResultProcessor
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                Log.d(TAG, "wechat pay calling succeed.");
                                emitter.onSuccess(result);
                            },
                            e -> {
                                emitter.onSuccess(new AppPaymentResult(AppPaymentResultType.FAILED, "支付失败"));
                                Log.w(TAG, "wechat pay failed. ", e);
                            });
            emitter.setDisposable(disposable);
        });
    }

    public Single<AppSharingResult> shareMiniProgramToChat(String originGhId, String webpageUrl, String path, String title, String description, Bitmap thumb) {
        // WXSceneSession sends the card to a chat rather than to the timeline.
        return shareMiniProgram(originGhId, SendMessageToWX.Req.WXSceneSession, webpageUrl, path, title, description, thumb);
    }

    /**
     * Builds a mini-program card: userName takes originGhId, webpageUrl is set alongside path, and
     * thumb becomes the message thumbnail. This method uses the same processor as the other share
     * methods, so a pending share of any type completes on the next sharing result.
     */
    private Single<AppSharingResult> shareMiniProgram(String originGhId, int scene, String webpageUrl, String path, String title, String description, Bitmap thumb) {
        if (!hasWechatClientInstalled()) {
            return Single.just(new AppSharingResult(AppSharingResultType.FAILED, "未安装微信"));
        }
        return Single.create(emitter -> {
            final WXMiniProgramObject miniObj = new WXMiniProgramObject();
            miniObj.webpageUrl = webpageUrl;
            // 体验版
            miniObj.miniprogramType = 2;
            miniObj.userName = originGhId;
            //小程序页面路径,对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"，开发者可以在小游戏的 onLaunch 方法的回调函数中，通过参数获取到 query 为 "{ foo: 'bar' }"
            miniObj.path = path;
            WXMediaMessage msg = new WXMediaMessage(miniObj);
            msg.title = title;
            msg.description = description;
            msg.setThumbImage(thumb);
            // The tag "mini" only prefixes the transaction string built by buildTransaction.
            if (!sendMessageToWechat("mini", scene, msg)) {
                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                return;
            }

            Disposable disposable = internalSharingResultProcessor
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                Log.d(TAG, "wechat shareMiniProgram result." + result);
                                emitter.onSuccess(result);
                            },
                            e -> {
                                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                                Log.w(TAG, "wechat shareMiniProgram failed. ", e);
                            });
            emitter.setDisposable(disposable);
        });
    }

    public Single<AppSharingResult> shareImageToMoment(Bitmap image) {
        // WXSceneTimeline posts to the timeline instead of a chat.
        return shareImage(SendMessageToWX.Req.WXSceneTimeline, image);
    }

    private Single<AppSharingResult> shareImage(int scene, Bitmap image) {
        if (!hasWechatClientInstalled()) {
            return Single.just(new AppSharingResult(AppSharingResultType.FAILED, "未安装微信"));
        }
        return Single.create(emitter -> {
            // The bitmap itself is wrapped; image shares set no title, description or thumbnail.
            WXImageObject image_obj = new WXImageObject(image);
            if (!sendMessageToWechat("image", scene, new WXMediaMessage(image_obj))) {
                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                return;
            }
            Disposable disposable = internalSharingResultProcessor
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                Log.d(TAG, "wechat shareMiniProgram result." + result);
                                emitter.onSuccess(result);
                            },
                            e -> {
                                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                                Log.w(TAG, "wechat shareMiniProgram failed. ", e);
                            });
            emitter.setDisposable(disposable);
        });
    }

    public Single<AppSharingResult> shareWebUrlToChat(String webpageUrl, String title, Bitmap thumb, String description) {
        // Same card as shareWebUrlToMoment, but sent to a chat via WXSceneSession.
        return shareWebUrl(SendMessageToWX.Req.WXSceneSession, webpageUrl, title, thumb, description);
    }

    public Single<AppSharingResult> shareWebUrlToMoment(String webpageUrl, String title, Bitmap thumb, String description) {
        return shareWebUrl(SendMessageToWX.Req.WXSceneTimeline, webpageUrl, title, thumb, description);
    }

    /**
     * Web-link card: webpageUrl is the target, title and description are the card text, and thumb
     * is its image.
     */
    private Single<AppSharingResult> shareWebUrl(int scene, String webpageUrl, String title, Bitmap thumb, String description) {
        if (!hasWechatClientInstalled()) {
            return Single.just(new AppSharingResult(AppSharingResultType.FAILED, "未安装微信"));
        }
        return Single.create(emitter -> {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webObject = new WXWebpageObject();
            webObject.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webObject);
            msg.title = title;
            msg.description = description;
            msg.setThumbImage(thumb);
            if (!sendMessageToWechat("webUrl", scene, msg)) {
                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                return;
            }

            Disposable disposable = internalSharingResultProcessor
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                Log.d(TAG, "wechat shareWebUrl result." + result);
                                emitter.onSuccess(result);
                            },
                            e -> {
                                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                                Log.w(TAG, "wechat shareWebUrl failed. ", e);
                            });
            emitter.setDisposable(disposable);
        });
    }

    public Single<AppSharingResult> shareTextToChat(String text) {
        return shareText(SendMessageToWX.Req.WXSceneSession, text);
    }

    public Single<AppSharingResult> shareTextToMoment(String text) {
        return shareText(SendMessageToWX.Req.WXSceneTimeline, text);
    }

    /**
     * Public, unlike the other scene-taking helpers, so a caller can pass any SendMessageToWX.Req
     * scene constant directly.
     */
    public Single<AppSharingResult> shareText(int scene, String text) {
        if (!hasWechatClientInstalled()) {
            return Single.just(new AppSharingResult(AppSharingResultType.FAILED, "未安装微信"));
        }
        return Single.create(emitter -> {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            WXMediaMessage msg = new WXMediaMessage(textObj);
            // The text is placed both in the text object and in the message description.
            msg.description = text;
            if (!sendMessageToWechat("text", scene, msg)) {
                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                return;
            }

            Disposable disposable = internalSharingResultProcessor
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                Log.d(TAG, "wechat shareWebUrl result." + result);
                                emitter.onSuccess(result);
                            },
                            e -> {
                                emitter.onSuccess(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                                Log.w(TAG, "wechat shareWebUrl failed. ", e);
                            });
            emitter.setDisposable(disposable);
        });
    }

    /**
     * Wraps msg in a SendMessageToWX request with a fresh transaction string and the given scene.
     * The result of sendReq is returned, and each share method uses it to fail early.
     */
    private boolean sendMessageToWechat(String tag, int scene, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(tag);
        req.scene = scene;
        req.message = msg;
        return wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond time to type, so "text" at 1234 ms gives "text1234"; a
        // null type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Receives the callbacks dispatched by wxApi.handleIntent. As an instance field initializer,
     * it is assigned before the constructor body runs, so it exists before any request is sent.
     */
    private final IWXAPIEventHandler handler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
            // Requests coming in from the client are only logged.
            Log.d(TAG, "onReq    openId: " + baseReq.openId);
        }

        @Override
        public void onResp(BaseResp baseResp) {
            Log.d(TAG, "onResp    openId: " + baseResp.openId + ", errorCode: " + baseResp.errCode + ", errStr" + baseResp.errStr);

            // Routes each response by its type to the processor its requesting method subscribes
            // to; any other response type is only logged.
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp response = (SendAuth.Resp) baseResp;
                switch (response.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Only success uses the five-argument constructor, carrying response.code.
                        // The other branches pass errStr, or a code message, as the fourth
                        // argument.
                        internalAuthResultProcessor.onNext(new ThirdPartyAuthResult(ThirdPartyAuthResultType.SUCCESSFUL, null, null, null, response.code));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        internalAuthResultProcessor.onNext(new ThirdPartyAuthResult(ThirdPartyAuthResultType.CANCELED, null, null, response.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        internalAuthResultProcessor.onNext(new ThirdPartyAuthResult(ThirdPartyAuthResultType.DENIED, null, null, response.errStr));
                        break;
                    default:
                        // Unrecognised codes become FAILED with the text errCode + ": " + errStr,
                        // so -1 and "x" give "-1: x".
                        internalAuthResultProcessor.onNext(new ThirdPartyAuthResult(ThirdPartyAuthResultType.FAILED, null, null, response.errCode + ": " + response.errStr));
                        break;
                }
            } else if (baseResp instanceof PayResp) {
                PayResp response = (PayResp) baseResp;
                switch (response.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        //成功
                        internalPayResultProcessor.onNext(new AppPaymentResult(AppPaymentResultType.SUCCEED, "支付成功"));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // 支付取消
                        internalPayResultProcessor.onNext(new AppPaymentResult(AppPaymentResultType.CANCELED, "支付取消了"));
                        break;
                    // Every code other than OK and user cancel, auth denied included, maps to
                    // FAILED.
                    default:
                        Log.d(TAG, "wechat pay failed.   errCode: " + response.errCode + ", errMsg: " + response.errStr);
                        //失败
                        internalPayResultProcessor.onNext(new AppPaymentResult(AppPaymentResultType.FAILED, "支付失败"));
                        break;
                }
            } else if (baseResp instanceof SendMessageToWX.Resp) {
                SendMessageToWX.Resp response = (SendMessageToWX.Resp) baseResp;
                switch (response.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        //成功
                        internalSharingResultProcessor.onNext(new AppSharingResult(AppSharingResultType.SUCCEED, "分享成功"));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // 分享取消
                        internalSharingResultProcessor.onNext(new AppSharingResult(AppSharingResultType.CANCELED, "分享取消了"));
                        break;
                    // Any code other than OK and user cancel is reported to the sharing processor
                    // as FAILED.
                    default:
                        Log.d(TAG, "wechat pay failed.   errCode: " + response.errCode + ", errMsg: " + response.errStr);
                        //失败
                        internalSharingResultProcessor.onNext(new AppSharingResult(AppSharingResultType.FAILED, "分享失败"));
                        break;
                }
            }
        }
    };
}
