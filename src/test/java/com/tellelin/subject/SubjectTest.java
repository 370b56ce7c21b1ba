/*
 * Tests this package's own PublishSubject: values go only to current subscribers, and the
 * serialized form queues a value accepted during a delivery until that delivery has finished.
 */
package com.tellelin.subject;

import static org.junit.Assert.assertEquals;

import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SubjectTest {

    @Test
    public void deliversOnlyValuesAcceptedAfterSubscribeAndStopsOnDispose() {
        PublishSubject<Integer> subject = PublishSubject.create();
        // Accepted before anyone subscribes, 0 reaches no one and is not replayed to later
        // subscribers.
        subject.accept(0);
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        Disposable d = subject.subscribe(first::add);
        subject.subscribe(second::add);
        subject.accept(1);
        // After dispose, first gets nothing more while second still gets 2, so disposing one
        // subscription leaves the others running.
        d.dispose();
        subject.accept(2);
        assertEquals(Arrays.asList(1), first);
        assertEquals(Arrays.asList(1, 2), second);
    }

    @Test
    public void serializedSubjectKeepsOrderOfReentrantValues() {
        Subject<Integer> subject = PublishSubject.<Integer>create().toSerialized();
        List<Integer> seen = new ArrayList<>();
        subject.subscribe(v -> {
            seen.add(v);
            if (v == 1) {
                // a value accepted while emitting is queued and delivered after the current one
                subject.accept(2);
                seen.add(-1);
            }
        });
        subject.accept(1);
        subject.accept(3);
        // 2 arrives after -1, the step that follows the reentrant accept, and before 3.
        assertEquals(Arrays.asList(1, -1, 2, 3), seen);
    }
}
