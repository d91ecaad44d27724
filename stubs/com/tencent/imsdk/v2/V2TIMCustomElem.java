// Stand-in for the IM SDK's V2TIMCustomElem (com.tencent.imsdk:imsdk; see V2TIMMessage for why): custom data
// and the description shown where the data isn't understood.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {

    private final byte[] data;
    private final String description;

    public V2TIMCustomElem(byte[] data, String description) {
        this.data = data;
        this.description = description;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }
}
