package com.tellelin.subject;

/**
 * A non-thread safe chunked buffer list.
 * <p>Each chunk holds up to {@code capacity} items; its extra last slot links to the next chunk.
 * @param <T> the contained value type
 */
public class ChunkedBuffer<T> {

    /**
     * capacity is the item count per chunk; each array has one more slot, and the slot at index
     * capacity holds the link to the next chunk.
     */
    private final int capacity;
    private final Object[] head;
    private Object[] tail;
    private int size;

    /**
     * Create a ChunkedBuffer with the given chunk capacity.
     * @param capacity the chunk capacity
     */
    ChunkedBuffer(int capacity) {
        this.capacity = capacity;
        this.head = new Object[capacity + 1];
        this.tail = head;
    }

    void add(T value) {
        int s = size;
        // When the tail chunk is full, a new chunk is linked through its last slot and filling
        // restarts at 0. size counts items in the tail chunk only.
        if (s == capacity) {
            Object[] newChunk = new Object[capacity + 1];
            tail[s] = newChunk;
            tail = newChunk;
            s = 0;
        }
        tail[s] = value;
        size = s + 1;
    }

    void forEach(Subject<? super T> consumer) {
        int capacity = this.capacity;
        Object[] chunk = head;
        while (chunk != null) {
            for (int i = 0; i < capacity; i++) {
                Object o = chunk[i];
                // The first null slot marks the end of the filled items, so a null value added
                // here would cut iteration short.
                if (o == null) {
                    break;
                }
                consumer.accept((T)o);
            }

            // Only the tail chunk has a null link slot, and that ends the loop.
            chunk = (Object[])chunk[capacity];
        }
    }
}
