/*
 * Immutable holder of the fields of one payment order. WechatManager.pay copies each field into a
 * PayReq, pack going to packageValue; signType is the one field it does not read.
 */
package com.weltedex.funko.util.third;

public class WechatPaymentParams {
    public final String pack;
    public final String appid;
    public final String sign;
    public final String signType;
    public final String partnerid;
    public final String prepayid;
    public final String noncestr;
    public final String timestamp;

    public WechatPaymentParams(String pack, String appid, String sign, String signType, String partnerid, String prepayid, String noncestr, String timestamp) {
        this.pack = pack;
        this.appid = appid;
        this.sign = sign;
        this.signType = signType;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
    }
}
