/*
 * Checks the like-count dialog. For the signed-in user's own count it shows one text; for another
 * user it shows the count with a shortened nickname. Confirming closes the dialog and records
 * exactly one window_click event. shown builds a plain Activity for each dialog and reads its
 * count text. tearDown resets UserManager, so the user signed in by the first test is not left for
 * the others.
 */
package com.mivetia.android.biz.userinfo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.bean.User;
import com.mivetia.android.biz.login.bean.UserInfo;
import com.mivetia.android.biz.userinfo.R;
import com.mivetia.android.core.stat.frame.OneTrackReporter;
import com.mivetia.stubserver.StubServerRule;
import com.tencent.mmkv.MMKV;
import com.xiaomi.onetrack.OneTrack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LikeCountDialogTest {
    /** Takes the statistics' start report (OneTrackReporter.init). */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @After
    public void tearDown() {
        UserManager.getInstance().reset();
    }

    /**
     * A new host activity is built on every call. Each dialog is given guesthome as its page.
     */
    private static String shown(UserInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LikeCountDialog dialog = new LikeCountDialog(activity, info, "guesthome");
        dialog.show();
        return ((TextView) dialog.getContentView().findViewById(R.id.tv_user_like_count)).getText().toString();
    }

    @Test
    public void ownCountAndOthersCountWithTheNicknameCutAtTwentyWide() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        User me = new User();
        me.setUserId("u1");
        // The signed-in user here has only an id, u1. The two cases below differ only by whether
        // the shown user's id matches it.
        UserManager.getInstance().updateUser(me);

        UserInfo mine = new UserInfo();
        mine.setUserId("u1");
        mine.setLikeCount(7);
        // For the signed-in user's own count, the text contains only the count of 7 and no
        // nickname.
        assertEquals("你共获得7个赞", shown(mine));

        UserInfo other = new UserInfo();
        other.setUserId("u2");
        other.setNickName("一二三四五六七八九十十一");
        other.setLikeCount(3);
        // The nickname has twelve characters and the expected text keeps only the first ten,
        // followed by the count of 3. At two wide per character, ten characters are the
        // twenty-wide cut named in the test's title.
        assertEquals("一二三四五六七八九十共获得3个赞", shown(other));
    }

    @Test
    public void confirmClosesTheDialogAndReportsTheClickWithSourceZero() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // OneTrackReporter is initialised only in this test, because the click report goes through
        // it.
        OneTrackReporter.INSTANCE.init(RuntimeEnvironment.getApplication());
        UserInfo other = new UserInfo();
        other.setUserId("u2");
        other.setLikeCount(3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LikeCountDialog dialog = new LikeCountDialog(activity, other, "guesthome");
        dialog.show();
        // The event count is taken before the click, so only events raised by the click are
        // inspected.
        int before = OneTrack.events().size();
        dialog.getContentView().findViewById(R.id.tv_confirm).performClick();
        // idle runs any dismissal or report posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        List<OneTrack.Event> clicks = OneTrack.events().stream().skip(before)
                .filter(e -> e.name.equals("window_click")).collect(Collectors.toList());
        assertEquals(1, clicks.size());
        assertEquals("guesthome", clicks.get(0).params.get("page"));
        // The click must carry guesthome as its page and the string "0" as its window source.
        assertEquals("0", clicks.get(0).params.get("window_source"));
    }
}
