/*
 * Outcome kinds that AlipayManager derives from Alipay's "resultStatus" code.
 */
package com.weltedex.funko.util.third;

public enum AppPaymentResultType {
    SUCCEED,
    FAILED,
    CANCELED;
}
