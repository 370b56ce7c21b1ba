package com.tellelin.subject;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Subscribers receive the values that are passed to accept.
 */
public abstract class Subject<T> extends Observable<T> implements Consumer<T> {

    @Override
    public abstract void accept(T value);

    /**
     * Wraps this Subject and serializes the calls to the subjects, synchronizing on the
     * subject itself,
     * @return the wrapped and serialized subject
     */
    @CheckReturnValue
    public final Subject<T> toSerialized() {
        // An already serialized subject is returned unchanged, so wrapping never adds a second
        // queue.
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }
}
