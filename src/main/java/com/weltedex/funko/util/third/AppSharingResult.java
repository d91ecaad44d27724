/*
 * Pairs a sharing outcome type with a message. Both are final, set once, and toString prints both.
 */
package com.weltedex.funko.util.third;

public class AppSharingResult {
    public final AppSharingResultType type;
    public final String message;

    public AppSharingResult(AppSharingResultType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AppSharingResult{" +
                "type=" + type +
                ", message='" + message + '\'' +
                '}';
    }
}
