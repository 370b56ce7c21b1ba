/*
 * Keeps distinct non-null items that iterators walk by index, skipping null slots and visiting
 * only the entries present when each iterator was created. Every live iterator raises an iteration
 * depth counter and lowers it once on exhaustion. Compaction, which removes null slots, runs only
 * when that depth is back at zero, so indices held by running iterators never shift. Calls are
 * first offered to the Robust PatchProxy hook.
 */
package com.xiaomi.bn.utils.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class TrackedList<E> implements Iterable<E> {

    public static ChangeQuickRedirect redirect;

    public interface SafeIterator<T> extends Iterator<T> {
    }

    /**
     * Public backing list, read by index during iteration; a null written into a slot is skipped
     * by iterators rather than shifting later entries.
     */
    public final List<E> items = new ArrayList();
    /**
     * Number of iterators created and not yet released; endIteration compacts only when this
     * returns to zero.
     */
    private int iterationDepth = 0;
    private int addCount = 0;
    private boolean pendingCompaction = false;

    public boolean addUnique(E e) {
        Class<?>[] argsClass = new Class[]{Object.class};
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, redirect, false, 300, argsClass, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Rejects null and any item already present by equals, using a linear scan, so duplicates
        // return false and leave the list unchanged.
        if (e == null || this.items.contains(e)) {
            return false;
        }
        boolean added = this.items.add(e);
        assert added;
        this.addCount++;
        return true;
    }

    @Override // java.lang.Iterable
    public Iterator<E> iterator() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 304, new Class[0], Iterator.class);
        if (result.isSupported) {
            return (Iterator) result.result;
        }
        return new ItemIterator();
    }

    private void compact() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 306, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        assert this.iterationDepth == 0;
        // Walks backwards so removing slot i never shifts the slots still to be checked; [a, null,
        // null, b] loses index 2, then index 1, and becomes [a, b].
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (this.items.get(i) == null) {
                this.items.remove(i);
            }
        }
    }

    private void beginIteration() {
        this.iterationDepth++;
    }

    private void endIteration() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 307, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.iterationDepth--;
        assert this.iterationDepth >= 0;
        int i = this.iterationDepth;
        // Returns while other iterators are still live; at depth zero a pending compaction is
        // cleared first and then run.
        if (i > 0 || this.pendingCompaction) {
            if (i > 0) {
                return;
            }
            this.pendingCompaction = false;
            compact();
        }
    }

    private int size() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 308, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return this.items.size();
    }

    private E getAt(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, redirect, false, 309, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return (E) result.result;
        }
        return this.items.get(i);
    }

    public class ItemIterator implements SafeIterator<E> {

        public static ChangeQuickRedirect redirect;

        private int index = 0;
        private int end;
        private boolean released = false;

        private ItemIterator() {
            TrackedList.this.beginIteration();
            // The end bound is fixed here, so items appended during the walk are not visited.
            this.end = TrackedList.this.size();
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 311, new Class[0], Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Looks ahead past null slots without moving index; with index 0 over [null, x] it
            // finds x at 1 and answers true.
            int i = this.index;
            while (i < this.end && TrackedList.this.getAt(i) == null) {
                i++;
            }
            if (i < this.end) {
                return true;
            }
            release();
            return false;
        }

        @Override // java.util.Iterator
        public E next() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 312, new Class[0], Object.class);
            if (result.isSupported) {
                return (E) result.result;
            }
            int i = this.index;
            while (i < this.end && TrackedList.this.getAt(i) == null) {
                // Advances index over null slots, then past the returned element, so the next call
                // starts after it.
                this.index++;
                i++;
            }
            if (i < this.end) {
                E e = (E) TrackedList.this.getAt(i);
                this.index++;
                return e;
            }
            release();
            throw new NoSuchElementException();
        }

        @Override // java.util.Iterator
        public void remove() {
            if (!PatchProxy.proxy(new Object[0], this, redirect, false, 313, new Class[0], Void.TYPE).isSupported) {
                throw new UnsupportedOperationException();
            }
        }

        private void release() {
            // The released flag makes release run once, so repeated hasNext calls after the end
            // lower the depth only once.
            if (PatchProxy.proxy(new Object[0], this, redirect, false, 314, new Class[0], Void.TYPE).isSupported || this.released) {
                return;
            }
            this.released = true;
            TrackedList.this.endIteration();
        }
    }
}
