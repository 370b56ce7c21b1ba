package com.tellelin.subject;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link Subject} that emits each accepted value to the observers that are currently subscribed to it.
 * <p>
 * Values are not buffered; observers only receive the values accepted after they subscribed.
 *
 * @param <T>
 *            the value type emitted
 */
public final class PublishSubject<T> extends Subject<T> {
    /** The empty subscribers array. */
    @SuppressWarnings("rawtypes")
    final static PublishObserver[] EMPTY = new PublishObserver[0];

    /** The array of currently subscribed observers. */
    final AtomicReference<PublishObserver<T>[]> observers;

    /**
     * Constructs a PublishSubject.
     * @param <T> the value type
     * @return the new PublishSubject
     */
    @CheckReturnValue
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>();
    }

    /**
     * Constructs a PublishSubject.
     */
    @SuppressWarnings("unchecked")
    PublishSubject() {
        this.observers = new AtomicReference<PublishObserver<T>[]>(EMPTY);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        PublishObserver<T> ps = new PublishObserver<T>(observer, this);
        // onSubscribe runs before the observer is added, so the downstream may already dispose
        // inside it.
        observer.onSubscribe(ps);
        add(ps);
        // A dispose that ran before add found nothing to remove. Removing again here keeps a
        // disposed observer out of the array.
        if (ps.isDisposed()) {
            remove(ps);
        }
    }

    /**
     * Atomically adds the given subscriber to the subscribers array.
     * @param ps the subscriber to add
     */
    void add(PublishObserver<T> ps) {
        // Copy-on-write: a published array is never changed. Each retry copies the latest array,
        // so concurrent adds and removes are not lost.
        for (;;) {
            PublishObserver<T>[] a = observers.get();
            int len = a.length;

            @SuppressWarnings("unchecked")
            PublishObserver<T>[] b = new PublishObserver[len + 1];
            System.arraycopy(a, 0, b, 0, len);
            b[len] = ps;

            if (observers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    /**
     * Atomically removes the given subscriber if it is subscribed to the subject.
     * @param ps the subscriber to remove
     */
    @SuppressWarnings("unchecked")
    void remove(PublishObserver<T> ps) {
        for (;;) {
            PublishObserver<T>[] a = observers.get();
            // EMPTY is shared and has nothing to remove. Returning early also avoids a
            // compareAndSet.
            if (a == EMPTY) {
                return;
            }
            int len = a.length;
            int j = -1;
            for (int i = 0; i < len; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            PublishObserver<T>[] b;
            // Removing the last observer reuses EMPTY, which keeps the identity check above
            // working. Example: removing index 1 of 3 copies a[0] to b[0] and a[2] to b[1].
            if (len == 1) {
                b = EMPTY;
            } else {
                b = new PublishObserver[len - 1];

                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, len - j - 1);
            }
            if (observers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    @Override
    public void accept(T value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        // This loops over a snapshot of the array. Observers added during the loop miss this
        // value, and removed ones are skipped by their disposed flag.
        for (PublishObserver<T> pp : observers.get()) {
            pp.onNext(value);
        }
    }

    /**
     * Wraps the actual observer and removes itself from the current subscribers array
     * when disposed.
     *
     * @param <T> the value type
     */
    public static final class PublishObserver<T>
    extends AtomicBoolean
    implements Disposable {

        final Observer<? super T> downstream;

        final PublishSubject<T> parent;

        PublishObserver(Observer<? super T> actual, PublishSubject<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // Only the first dispose call removes the observer; later calls do nothing.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        public void onNext(T t) {
            // A disposed observer can still appear in a snapshot that accept is walking, so it is
            // skipped here.
            if (!get()) {
                downstream.onNext(t);
            }
        }

    }
}
