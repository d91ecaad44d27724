// Stand-in for the IM SDK's V2TIMMessage (com.tencent.imsdk:imsdk). The served imsdk 5.1.62 keeps a message's
// elements in native code, which can't run here (no element can be added on the JVM), so this stand-in replaces it:
// a message carrying one custom element.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    private final V2TIMCustomElem customElem;

    public V2TIMMessage(V2TIMCustomElem customElem) {
        this.customElem = customElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
