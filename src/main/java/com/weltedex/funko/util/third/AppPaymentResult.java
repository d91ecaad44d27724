/*
 * Outcome of an Alipay call: a result type plus a message, both fixed at construction. The mutable
 * result field stays null unless the three-argument constructor sets it, which in AlipayManager
 * happens only on auth success. toString leaves result out.
 */
package com.weltedex.funko.util.third;

public class AppPaymentResult {
    public final AppPaymentResultType resultType;
    public final String message;
    public String result = null;

    public AppPaymentResult(AppPaymentResultType resultType, String message) {
        this.resultType = resultType;
        this.message = message;
    }

    public AppPaymentResult(AppPaymentResultType resultType, String message, String result) {
        this.resultType = resultType;
        this.message = message;
        this.result = result;
    }

    @Override
    public String toString() {
        return "AppPaymentResult{" +
                "resultType=" + resultType +
                ", message='" + message + '\'' +
                '}';
    }
}
