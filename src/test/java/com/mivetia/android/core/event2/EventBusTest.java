/*
 * Checks event bus delivery. One subscriber registers handlers under codes 8, 11 and 0, and each
 * posted event reaches only the handler of its own code once the main looper runs. After
 * unsubscribeAll, a further post reaches no handler.
 */
package com.mivetia.android.core.event2;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.mivetia.android.core.event.MediaEvent;
import com.mivetia.android.core.event.UserIdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void eventReachesOnlySubscribersOfItsCode() {
        List<String> got = new ArrayList<>();
        EventSubscriber subscriber = new EventSubscriber();
        subscriber.subscribe((UserIdEvent e) -> got.add("fans:" + e.getUserId()), 8);
        subscriber.subscribe((MediaEvent e) -> got.add("media:" + e.getLabel()), 11);
        // No code-0 event is posted, so no "login" entry may appear.
        subscriber.subscribe((Event e) -> got.add("login"), 0);

        new UserIdEvent("u1", 1L).post();
        MediaEvent media = new MediaEvent();
        media.setLabel("liked");
        media.post();
        // Delivery waits on the main looper, so nothing is added to the list before idle runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fans:u1", "media:liked"), got);

        subscriber.unsubscribeAll();
        new UserIdEvent("u2", 2L).post();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 2, because the u2 event posted after unsubscribeAll is not delivered.
        assertEquals(2, got.size());
    }
}
