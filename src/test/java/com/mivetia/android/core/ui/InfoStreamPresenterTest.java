/*
 * Drives the info-stream presenter end to end, from a data source through to the list on screen.
 * ListFragment builds a presenter fed by PagedSource, which returns ten Item rows per call, or a
 * single error when failNext is set. The test loads the first page, forces a failing load-more and
 * checks that the footer shows its error status. It then clicks the footer to retry and expects
 * the second page to be appended. The fragment reaches the test's source only through the static
 * field, so that field must be assigned before the fragment is added.
 */
package com.mivetia.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.core.util.Pair;

import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamViewDefaultImpl;
import com.mivetia.android.core.info_stream_architecutre.callback.DefaultCallback;
import com.mivetia.android.core.info_stream_architecutre.data.DataSource;
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

@RunWith(RobolectricTestRunner.class)
public class InfoStreamPresenterTest {

    /**
     * The class is public and static with an implicit no-argument constructor, because the
     * fragment framework creates fragments by reflection.
     */
    public static class ListFragment extends InfoStreamFragmentBase {
        @Override
        public InfoStreamContract.InfoStreamPresenter createPresenter(InfoStreamContract.InfoStreamView view) {
            // The factory maps the Item class to ItemViewObject, so the presenter knows how to
            // build a row for each item the source returns.
            InfoStreamPresenter presenter = new InfoStreamPresenter(view, source, new DefaultCallback());
            presenter.registerViewObjectFactory(CommonRecyclerLayoutTest.Item.class,
                    (item, context, provider, marker) -> new CommonRecyclerLayoutTest.ItemViewObject(context, item, provider, marker));
            return presenter;
        }

        /**
         * Exposes the base class's presenter to the test, which calls loadMore on it directly.
         */
        InfoStreamContract.InfoStreamPresenter presenter() {
            return presenter;
        }
    }

    /**
     * Static because createPresenter reads it; each test assigns a fresh instance before adding
     * the fragment.
     */
    static PagedSource source;

    static class PagedSource implements DataSource {
        /**
         * Counts successful pages only, and labels their rows; a failed call leaves it unchanged.
         */
        int pages;
        /**
         * One-shot: the flag is cleared as soon as it is consumed, so the next call, the retry,
         * succeeds.
         */
        boolean failNext;

        /**
         * loadData and loadMore both come here, so the first page and each later page are alike.
         * For example, the first call yields "p0 row 0" to "p0 row 9" and the second call yields
         * "p1 row 0" onward.
         */
        private Observable<Pair<Integer, InfoStreamData<Object>>> page() {
            if (failNext) {
                failNext = false;
                return Observable.error(new RuntimeException("offline"));
            }
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                items.add(new CommonRecyclerLayoutTest.Item("p" + pages + " row " + i));
            }
            pages++;
            return Observable.just(Pair.create(1, new InfoStreamData<>(items)));
        }

        @Override
        public Observable<Pair<Integer, InfoStreamData<Object>>> loadData(boolean refresh, InfoStreamContract.LoadType type) {
            return page();
        }

        @Override
        public Observable<Pair<Integer, InfoStreamData<Object>>> loadMore(boolean refresh) {
            return page();
        }

        @Override
        public long getLastRefreshTime() {
            return 0;
        }
    }

    /**
     * Results may be delivered through the main looper after work on other threads, so each round
     * drains the looper and then sleeps 20 ms; 20 rounds give about 400 ms in all.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void presenterFillsTheListPagesAndRetries() {
        source = new PagedSource();
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Adding the fragment triggers the first load, and it lands here.
        idle();
        CommonRecyclerLayout layout = (CommonRecyclerLayout) fragment.getView();
        assertEquals(10, layout.getAdapter().getDataItemCount());
        assertEquals(1, layout.getViewState());

        // The next page request fails, which should move the footer into its error status.
        source.failNext = true;
        fragment.presenter().loadMore();
        idle();
        assertEquals(LoadMoreFooterView.FooterStatus.error, layout.getFooterView().getStatus());
        // Clicking the footer in its error status retries loadMore. failNext is already cleared,
        // so the retry brings the second page and the count becomes 10 + 10 = 20.
        layout.getFooterView().performClick();
        idle();
        assertEquals(20, layout.getAdapter().getDataItemCount());
    }
}
