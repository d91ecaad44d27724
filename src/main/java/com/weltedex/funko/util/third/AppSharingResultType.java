/*
 * Outcome kinds an AppSharingResult carries.
 */
package com.weltedex.funko.util.third;

public enum AppSharingResultType {
    SUCCEED,
    FAILED,
    CANCELED
}
