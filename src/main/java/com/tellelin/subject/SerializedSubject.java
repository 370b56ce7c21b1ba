package com.tellelin.subject;

import io.reactivex.rxjava3.core.Observer;

/**
 * Wraps a Subject and serializes the calls to its accept method, making them thread-safe.
 *
 * @param <T>
 *            the element type of the subject
 */
public final class SerializedSubject<T> extends Subject<T>  {

    private final Subject<T> actual;
    private boolean emitting;
    private ChunkedBuffer<T> queue;

    /**
     * Wraps the given Subject and serializes the accept calls.
     * @param actual the subject to wrap, not null (not verified)
     */
    SerializedSubject(Subject<T> actual) {
        this.actual = actual;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        actual.subscribe(observer);
    }

    @Override
    public void accept(T value) {
        // Only one thread calls actual.accept at a time. A value that arrives while another thread
        // is emitting is queued and left for that thread.
        synchronized (this) {
            if (emitting) {
                ChunkedBuffer<T> a = queue;
                if (a == null) {
                    a = new ChunkedBuffer<T>(4);
                    queue = a;
                }
                a.add(value);
                return;
            }
            emitting = true;
        }

        // This runs outside the lock, so a downstream that calls accept reentrantly queues its
        // value instead of blocking.
        actual.accept(value);

        drainQueue();
    }

    /**
     * Drains the queue of values (if any) to the actual subject.
     */
    private void drainQueue() {
        for (;;) {
            ChunkedBuffer<T> a;

            synchronized (this) {
                a = queue;
                if (a == null) {
                    // emitting is cleared under the same lock that finds the queue empty, so no
                    // queued value is left undelivered.
                    emitting = false;
                    return;
                }
                queue = null;
            }

            a.forEach(actual);
        }
    }
}
