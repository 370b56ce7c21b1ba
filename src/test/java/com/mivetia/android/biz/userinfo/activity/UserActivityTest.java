/*
 * Drives the user page activity under Robolectric against the stub server, with u1 signed in
 * before each test. The tests cover loading another user and following then unfollowing them,
 * rebuilding the page, a follow that fails, the Mine tab's stored snapshot, the likes tab clean-up
 * prompt, a second app start with the server down, and the fans list. Pages are built through
 * open, which records each controller so tearDown can destroy it. Asynchronous results are awaited
 * with waitFor, which sleeps and runs the main looper until a condition holds.
 */
package com.mivetia.android.biz.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivetia.android.MainActivity;
import com.mivetia.android.StartApp;
import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.bean.User;
import com.mivetia.android.biz.login.bean.UserInfo;
import com.mivetia.android.biz.login.service.LoginService;
import com.mivetia.android.biz.userinfo.R;
import com.mivetia.android.biz.userinfo.bean.UserHomePageModel;
import com.mivetia.android.biz.userinfo.database.repository.UserHomeRepositoryHolder;
import com.mivetia.android.biz.userinfo.fragment.BaseUserFragment;
import com.mivetia.android.biz.userinfo.fragment.MineFragment;
import com.mivetia.android.biz.userinfo.fragment.UserFragment;
import com.mivetia.android.core.net.BaseUrlInterceptor;
import com.mivetia.android.core.stat.o2o.ExposureListener;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewAdapter;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.mediator.DotExposureReporter;
import com.mivetia.stubserver.SlowNetwork;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;
    /**
     * Kept static so the static open helper can add to it. tearDown empties it after every test,
     * so no controller is carried from one test to the next.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The list exposure service of the feed area; the user pages only hand it their lists. */
    public static class NoDots implements DotExposureReporter {
        @Override public void dotWebViewExpose(String fromPage, String webPage) { }
        @Override public void dotMessageExpose(String pageId, String webPage) { }
        /**
         * Returns a new listener whose start, item and end callbacks do nothing, so a list can
         * attach it without anything being reported.
         */
        @Override public ExposureListener getListDotHandler(CommonRecyclerLayout layout, String pageId, String moduleId) {
            return new ExposureListener() {
                @Override public void onExposureStart() { }
                @Override public void onItemExposed(ViewObject<?> it) { }
                @Override public void onExposureEnd() { }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The service is registered only when the router has none under service_dot, so a repeated
        // setUp in the same process does not register it a second time.
        if (Router.getService(DotExposureReporter.class, "service_dot") == null) {
            ServiceLoader.put(DotExposureReporter.class, "service_dot", NoDots.class, true);
        }
        LoginService login = LoginService.getInstance();
        login.getMessageCode("13800000001").blockingFirst();
        // u1 signs in the same way as in the API test, and is handed to UserManager so every page
        // opens with a signed-in user.
        User u1 = login.login("13800000001", server.lastSmsCode()).blockingFirst().getData();
        UserManager.getInstance().updateUser(u1);
    }

    @After
    public void tearDown() {
        // closed pages let go of the sign-in manager and the event bus, which outlive a test
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
        // Emptied after the controllers are destroyed, so the next test starts with no pages.
        opened.clear();
        UserManager.getInstance().reset();
        // Reset comes before logout, matching the sign-out order used in the other tests.
        UserManager.getInstance().logout();
    }

    /**
     * Polls up to 250 times. Each time it sleeps 20 ms and then runs the tasks queued on the main
     * looper, so an answer gets about 250 × 20 = 5000 ms to show. The final assertTrue fails the
     * test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Background answers hand their work to the main looper. Without idle, those tasks
            // would not run during the wait, and the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The intent carries the id twice: as a string extra and inside a UserInfo that holds only
     * that id. setup takes the activity through create, start and resume before it is returned.
     */
    private static UserActivity open(String userId) {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("userId", userId).putExtra("userInfo", info).putExtra("frompath", "test");
        ActivityController<UserActivity> page = Robolectric.buildActivity(UserActivity.class, intent).setup();
        opened.add(page);
        return page.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userPageLoadsTheUserAndFollowChangesButtonAndFans() throws Exception {
        UserActivity activity = open("u4");
        // The header showing the name the stub serves for u4 marks the home answer as shown. Only
        // after that are the fragment's user fields read.
        waitFor(() -> "老周".equals(text(activity, R.id.tv_user_name)));
        // The container holds a BaseUserFragment. For a user other than the signed-in u1 it must
        // be a UserFragment, while u1's own page gives a MineFragment.
        BaseUserFragment page = (BaseUserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(page instanceof UserFragment);
        long fans = page.getMUserInfo().getFansCount();
        assertFalse(page.getMUserInfo().isFollow());

        // After the click, isFollow, the fan count and the count text must all change together.
        // For example, with fans at 10 the count becomes 11 and the text must start with "11 ".
        activity.findViewById(R.id.header_follow_button).performClick();
        waitFor(() -> page.getMUserInfo().isFollow());
        assertEquals(fans + 1, page.getMUserInfo().getFansCount());
        assertTrue(text(activity, R.id.tv_fans_count).startsWith((fans + 1) + " "));
        // The follow state is 1 after following and returns to 0 after unfollowing.
        assertEquals(1, page.getMUserInfo().getFollowState());

        // unfollowing asks first, then moves both back
        activity.findViewById(R.id.header_follow_button).performClick();
        // idle lets the confirm dialog be shown, so getLatestDialog returns it and not an older
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        waitFor(() -> !page.getMUserInfo().isFollow());
        assertEquals(fans, page.getMUserInfo().getFansCount());
        assertEquals(0, page.getMUserInfo().getFollowState());
    }

    @Test
    public void recreatingTheUserPageKeepsASingleUserFragment() throws Exception {
        open("u4");
        // open returns only the activity, so the controller is taken from the last entry of
        // opened, which is the one that can call recreate.
        ActivityController<?> page = opened.get(opened.size() - 1);
        waitFor(() -> "老周".equals(text(page.get(), R.id.tv_user_name)));
        // a rotation: the page is made again from its saved state
        page.recreate();
        // After recreate, the controller's get returns the new activity instance, so the old one
        // must not be reused.
        UserActivity again = (UserActivity) page.get();
        waitFor(() -> "老周".equals(text(again, R.id.tv_user_name)));
        // Counts the fragments placed in fl_container. A restored fragment plus a second one added
        // on create would give 2.
        long shown = again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_container).count();
        assertEquals(1, shown);
    }

    @Test
    public void aFailedFollowLeavesTheUserUnfollowed() throws Exception {
        UserActivity activity = open("u4");
        waitFor(() -> "老周".equals(text(activity, R.id.tv_user_name)));
        BaseUserFragment page = (BaseUserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        long fans = page.getMUserInfo().getFansCount();
        // With the server stopped, the follow request fails. The toast is the sign that the
        // failure was handled, and the counts are compared only after it appears.
        server.shutdown();
        // Reset just before the click, so toasts shown while the page loaded cannot satisfy the
        // wait.
        ShadowToast.reset();
        activity.findViewById(R.id.header_follow_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(page.getMUserInfo().isFollow());
        assertEquals(fans, page.getMUserInfo().getFansCount());
    }

    @Test
    public void mineTabShowsTheSignedInUserAndKeepsASnapshot() throws Exception {
        // Opening the signed-in user's own id puts a MineFragment in the container.
        UserActivity activity = open("u1");
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(page instanceof MineFragment);
        // Waits for both the nickname and the video counts, so the snapshot is read only after the
        // full home answer has been shown.
        waitFor(() -> "阿青".equals(text(activity, R.id.tv_user_name)) && ((MineFragment) page).getVideoHome() != null);
        UserHomePageModel[] kept = new UserHomePageModel[1];
        // Loaded on a separate thread, as in the database test. The one-element array lets the
        // lambda hand back its result, and join makes that result visible here.
        Thread t = new Thread(() -> kept[0] = UserHomeRepositoryHolder.UserHomeRepository.loadUserHome("u1"));
        t.start();
        t.join();
        assertNotNull(kept[0]);
        assertEquals("阿青", kept[0].getUserInfo().getNickName());

        // while the server has not answered yet, the Mine tab shows the kept counts
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The socket is bound but never accepts, so requests can connect up to its backlog of
            // 5 and get no reply. The base URL property points the app at it, so whatever the
            // second page shows must come from the kept snapshot.
            System.setProperty(BaseUrlInterceptor.PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            UserActivity again = open("u1");
            MineFragment mine = (MineFragment) again.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            waitFor(() -> mine.getVideoHome() != null);
            // The kept video count and the count shown while the server stays silent must be
            // equal.
            assertEquals(kept[0].getVideoHome().getMyCount(), mine.getVideoHome().getMyCount());
        }
    }

    @Test
    public void likesTabOffersTheCleanUpOnlyForGoneLikesAndTheCleanUpLeavesTheRightCount() throws Exception {
        // u1 likes v2 and v3, both public: no clean-up prompt
        MineFragment first = mineOpenOnItsLikesTab();
        // GONE means no clean-up prompt is shown.
        assertEquals(android.view.View.GONE, first.getFavorSyncView().getVisibility());

        // hide makes v2 gone on the stub, which should bring up the clean-up prompt the next time
        // the page opens.
        stub.hide("v2");
        MineFragment mine = mineOpenOnItsLikesTab();
        assertEquals(android.view.View.VISIBLE, mine.getFavorSyncView().getVisibility());
        TextView prompt = mine.getFavorSyncView().findViewById(R.id.header_text);
        android.text.Spanned text = (android.text.Spanned) prompt.getText();
        // The prompt's tappable part is a ClickableSpan in the header text. The first span is
        // clicked directly, the same as a tap on it.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(prompt);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        waitFor(() -> mine.getFavorSyncView().getVisibility() == android.view.View.GONE);
        // A request recorded on the batch support path shows that the clean-up was sent to the
        // server.
        assertNotNull(server.lastReceived("/api/v1/user/batch/support"));
        TabLayout tabs = mine.requireView().findViewById(R.id.tab_layout);
        // Afterwards, the likes tab title gets " 1" appended, because of v2 and v3 only v3 is
        // left.
        assertEquals(mine.getPagerAdapter().getPageTitle(mine.getFavoriteIndex()) + " 1", tabs.getTabAt(mine.getFavoriteIndex()).getText().toString());
    }

    /** The Mine tab once the server's answer is shown (its request is over), turned to its likes tab. */
    private MineFragment mineOpenOnItsLikesTab() throws Exception {
        // Counts the requests already received, so the wait below only considers requests made
        // after this page opens.
        int before = server.received().size();
        // This local array hides the static field opened. It only carries the activity out of the
        // lambda.
        UserActivity[] opened = new UserActivity[1];
        // the page is laid out (its list tabs made) before the server answers, as on a device
        SlowNetwork.during(server, () -> {
            opened[0] = open("u1");
            // idleFor moves the main looper clock 100 ms forward, so layout and tab creation run
            // while the stub is still holding back its answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        });
        UserActivity activity = opened[0];
        MineFragment mine = (MineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // isRequest is private in BaseUserFragment, so it is read by reflection. Once a new home
        // request has been seen and the field is false, that request is over.
        java.lang.reflect.Field loading = BaseUserFragment.class.getDeclaredField("isRequest");
        loading.setAccessible(true);
        waitFor(() -> {
            try {
                return server.received().stream().skip(before).anyMatch(r -> r.path.equals("/api/v1/user/home")) && !loading.getBoolean(mine);
            } catch (IllegalAccessException e) {
                // Wrapped because a BooleanSupplier cannot throw a checked exception.
                throw new AssertionError(e);
            }
        });
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(mine.getFavoriteIndex(), false);
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    @Test
    public void aSecondStartWithTheServerStoppedShowsTheMineTabsStoredCounts() throws Exception {
        // One StartApp serves both starts. finishAll closes the first run's activities before the
        // second start.
        StartApp start = new StartApp();
        Activity first = openMineTab(start, true);
        // Waits until the two tab titles contain a digit, which shows the counts have arrived.
        // That text is then kept as what the second start must show.
        waitFor(() -> videoCounts(first).matches(".*\\d.*"));
        String stored = videoCounts(first);
        start.finishAll();

        server.shutdown();
        // With the server stopped, the second start can only show counts kept from the first.
        // firstRun false also skips the consent tap.
        Activity second = openMineTab(start, false);
        waitFor(() -> stored.equals(videoCounts(second)));
        start.finishAll();
    }

    /** Starts the app from the launcher (consent on the first run) and taps the Mine tab. */
    private static Activity openMineTab(StartApp start, boolean firstRun) {
        start.launchLauncher();
        // Only the first run shows the consent dialog, so the agree button is clicked only then.
        if (firstRun) start.clickInDialog(com.mivetia.android.R.id.tv_agree);
        // follow waits, with a limit of 5000, for MainActivity to be started and returns it.
        Activity main = start.follow(MainActivity.class.getName(), 5000);
        ((ViewGroup) main.findViewById(com.mivetia.android.R.id.bottom_tab_layout)).getChildAt(2).performClick();
        return main;
    }

    /** The Mine tab's video and favourite tab titles, with their counts. */
    private static String videoCounts(Activity main) {
        // The MineFragment sits one level down, as a child of a top-level fragment, so both
        // fragment managers are walked. The titles of tabs 0 and 1 are joined with "/".
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof MineFragment && tab.getView() != null) {
                    TabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
                    return tabs.getTabAt(0).getText() + "/" + tabs.getTabAt(1).getText();
                }
            }
        }
        // Empty text means no MineFragment has a view yet. It contains no digit, so the first
        // start's wait keeps polling.
        return "";
    }

    @Test
    public void fansListOpensFromTheCountAndLoads() throws Exception {
        UserActivity activity = open("u2");
        waitFor(() -> "小北".equals(text(activity, R.id.tv_user_name)));
        // Robolectric records the requested activity without launching it, so the list page is
        // built by hand from the recorded intent.
        activity.findViewById(R.id.tv_fans_count).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRelationListActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UserRelationListActivity> listPage = Robolectric.buildActivity(UserRelationListActivity.class, next).setup();
        opened.add(listPage);
        UserRelationListActivity list = listPage.get();
        ViewPager pager = list.findViewById(R.id.view_pager);
        // Reached from the fans count, the relation list must open on page index 1.
        assertEquals(1, pager.getCurrentItem());
        // Waits for the visible list in the pager to hold u2's two fans from the stub.
        waitFor(() -> {
            RecyclerView rv = findRecycler(pager);
            return rv != null && rv.getAdapter() != null
                    && ((CommonRecyclerViewAdapter) rv.getAdapter()).getDataList().size() == 2;
        });

        // following a fan from the list: only the other fan's row has a button
        RecyclerView rv = findRecycler(pager);
        UserInfo u3 = null;
        // Finds u3's row model. If u3 is absent it stays null and the next line throws.
        for (Object o : ((CommonRecyclerViewAdapter) rv.getAdapter()).getDataList()) {
            if ("u3".equals(((UserInfo) o).getUserId())) u3 = (UserInfo) o;
        }
        assertFalse(u3.isFollow());
        android.view.View button = null;
        // Keeps the last visible follow button among the laid-out rows. The signed-in user's own
        // row shows none, so the visible button must belong to u3.
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.view.View b = rv.getChildAt(i).findViewById(R.id.btn_follow);
            if (b != null && b.getVisibility() == android.view.View.VISIBLE) button = b;
        }
        button.performClick();
        // u3 is reassigned in the loop, so it is copied into a local that never changes before the
        // method reference uses it. The wait passes once that same model object is marked as
        // followed.
        UserInfo row = u3;
        waitFor(row::isFollow);
    }

    /**
     * Depth-first search that returns the first shown RecyclerView. isShown skips lists on pager
     * pages that are not visible, so the current page's list is the one returned.
     */
    private static RecyclerView findRecycler(android.view.View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
