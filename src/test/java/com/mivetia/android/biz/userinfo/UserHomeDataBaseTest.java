/*
 * Checks the per-user home snapshot table from a worker thread. A second insert for the same user
 * id replaces the first, and an id never stored reads back as null. Anything thrown on the worker
 * is kept in a field and checked on the test thread, since JUnit only sees failures raised on its
 * own thread.
 */
package com.mivetia.android.biz.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivetia.android.biz.userinfo.database.UserHomeDataBase;
import com.mivetia.android.biz.userinfo.database.dao.UserHomeDao;
import com.mivetia.android.biz.userinfo.database.entity.UserHomeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHomeDataBaseTest {

    @Test
    public void snapshotIsKeptPerUserAndReplaced() throws Exception {
        // the app reads and writes the snapshot off the main thread
        Thread t = new Thread(this::check);
        t.start();
        // join waits for the worker to end, which also makes its write to failure visible before
        // assertNull reads it.
        t.join();
        assertNull(failure);
    }

    /**
     * Holds the worker's error. It stays null when checkDao passes.
     */
    private Throwable failure;

    private void check() {
        try {
            checkDao();
        } catch (Throwable e) {
            // Catches Throwable, not Exception, because a failed JUnit assertion is an Error and
            // must be caught too.
            failure = e;
        }
    }

    private void checkDao() {
        UserHomeDao dao = UserHomeDataBase.Companion.getDatabase().userHomeDao();
        dao.insert(new UserHomeEntity("u1", "{\"nickname\":\"a\"}", "{}"));
        dao.insert(new UserHomeEntity("u1", "{\"nickname\":\"b\"}", "{}"));
        // Two inserts under u1 leave one row, holding the later nickname b.
        assertEquals("{\"nickname\":\"b\"}", dao.findByUserId("u1").getUserInfo());
        assertNull(dao.findByUserId("u2"));
    }
}
