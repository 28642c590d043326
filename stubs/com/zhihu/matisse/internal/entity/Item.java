// Stand-in for Matisse's Item (com.zhihu.android:matisse, not on Maven Central): a picked file with its size in bytes and duration in ms.
package com.zhihu.matisse.internal.entity;

public class Item {

    public final long size;
    public final long duration;

    public Item(long size, long duration) {
        this.size = size;
        this.duration = duration;
    }
}
