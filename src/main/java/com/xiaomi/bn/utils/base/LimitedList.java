/*
 * Holds items in insertion order and never keeps more than a maximum count, dropping the oldest
 * entries once an add overflows the limit. Each public method first offers the call to the Robust
 * PatchProxy hook and returns the patched result when that is supported.
 */
package com.xiaomi.bn.utils.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class LimitedList<T> {

    public static ChangeQuickRedirect redirect;

    private ArrayList<T> list;

    /**
     * Defaults to 50; a limit of zero, including one passed to the constructor, is also read as 50
     * by getMaxSize.
     */
    private int maxSize = 50;

    public LimitedList() {
        list = new ArrayList<T>();
    }

    public LimitedList(int maxSize) {
        this.maxSize = maxSize;
        this.list = new ArrayList<T>();
    }

    public boolean add(T item) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, redirect, false, 297, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = list.add(item);

        if (size() > getMaxSize()) {
            // Clears the oldest entries at the front; with a limit of 50 and 51 items, subList(0,
            // 1) is removed so the newest 50 remain.
            list.subList(0, size() - getMaxSize()).clear();
        }

        return result;
    }

    public int size() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 298, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return this.list.size();
    }

    public boolean contains(T item) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, redirect, false, 299, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.list.contains(item);
    }

    private int getMaxSize() {
        if (this.maxSize == 0) {
            this.maxSize = 50;
        }
        return this.maxSize;
    }
}
