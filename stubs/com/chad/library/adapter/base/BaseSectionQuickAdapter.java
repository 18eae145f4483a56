/* Stand-in for BRVAH's BaseSectionQuickAdapter: an adapter whose items are section headers or rows
   (c.b). Only the type is used here; nothing in the app subclasses it. */
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.c.b;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends b, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseSectionQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
