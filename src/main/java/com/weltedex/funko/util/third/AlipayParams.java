/*
 * Holds one signed order string, fixed at construction.
 */
package com.weltedex.funko.util.third;

public class AlipayParams {
    public final String orderString;

    public AlipayParams(String orderString) {
        this.orderString = orderString;
    }
}
