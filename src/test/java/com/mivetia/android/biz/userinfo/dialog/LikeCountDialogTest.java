package com.mivetia.android.biz.userinfo.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.bean.User;
import com.mivetia.android.biz.login.bean.UserInfo;
import com.mivetia.android.biz.userinfo.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikeCountDialogTest {

    @After
    public void tearDown() {
        UserManager.getInstance().reset();
    }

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
        UserManager.getInstance().updateUser(me);

        UserInfo mine = new UserInfo();
        mine.setUserId("u1");
        mine.setLikeCount(7);
        assertEquals("你共获得7个赞", shown(mine));

        UserInfo other = new UserInfo();
        other.setUserId("u2");
        other.setNickName("一二三四五六七八九十十一");
        other.setLikeCount(3);
        assertEquals("一二三四五六七八九十共获得3个赞", shown(other));
    }
}
