/*
 * Runs the sign-in and follow path end to end against the stub server. An SMS code is requested, a
 * wrong code is refused, and the right code logs in. The returned user is then handed to
 * UserManager, whose signed-in state the follow and fans-list calls run under. The test ends by
 * resetting and logging out, so the singleton's user is not carried into later tests.
 */
package com.mivetia.android.biz.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.bean.User;
import com.mivetia.android.biz.login.bean.UserInfo;
import com.mivetia.android.biz.login.service.LoginService;
import com.mivetia.android.biz.userinfo.api.UserInfoApi;
import com.mivetia.android.biz.userinfo.bean.UserRelationModel;
import com.mivetia.android.core.net.bean.BaseResponse;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.tencent.mmkv.MMKV;

@RunWith(RobolectricTestRunner.class)
public class FollowThroughApiTest {
    /**
     * The rule owns the stub server. The server field is read from it when the test instance is
     * built, so both refer to the same server for the whole test.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void setUp() throws Exception {
        // MMKV must be initialised with a context before use, so this runs ahead of every sign-in
        // call.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smsSignInThenFollowShowsInFansList() {
        LoginService login = LoginService.getInstance();
        // a wrong code is refused
        login.getMessageCode("13800000001").blockingFirst();
        // A code must have been requested first. The refused login is expected to answer with
        // status 1010 instead of 200.
        assertEquals(1010, login.login("13800000001", "000000x").blockingFirst().getStatus());
        // the right one signs in and UserManager keeps the user and its cookies
        BaseResponse<User> answer = login.login("13800000001", server.lastSmsCode()).blockingFirst();
        assertEquals(200, answer.getStatus());
        // The login answer alone is not checked as signed-in state. Only after updateUser hands
        // the User over do isLoggedIn and getUser report u1.
        UserManager.getInstance().updateUser(answer.getData());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("u1", UserManager.getInstance().getUser().getUserId());

        UserInfoApi api = UserInfoApi.create();
        // This follow of u2 is sent while u1 is the signed-in user.
        assertEquals(200, api.follow("u2", "小北").blockingFirst().getStatus());
        UserRelationModel fans = api.getFansList("u2", null).blockingFirst().getData();
        boolean found = false;
        // The |= keeps found true once any entry on the returned page has the id u1. An empty list
        // leaves found false and fails the test.
        for (UserInfo u : fans.getUserList()) found |= "u1".equals(u.getUserId());
        assertTrue(found);

        // sign-out clears the user
        UserManager.getInstance().reset();
        // The user is reset first and then logged out, and isLoggedIn must be false after both
        // calls.
        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
