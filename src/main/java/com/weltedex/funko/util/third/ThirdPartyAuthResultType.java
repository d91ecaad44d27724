/*
 * Outcome kinds a ThirdPartyAuthResult carries.
 */
package com.weltedex.funko.util.third;

public enum ThirdPartyAuthResultType {
    SUCCESSFUL,
    DENIED,
    FAILED,
    CANCELED
}
