// Stand-in for Matisse's Filter (com.zhihu.android:matisse, not on Maven Central): a rule a picked item must pass.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /**
     * The types this filter applies to.
     */
    protected abstract Set<MimeType> constraintTypes();

    /**
     * Null accepts the item; otherwise the cause tells the user why it can't be picked.
     */
    public abstract IncapableCause filter(Context context, Item item);

}
