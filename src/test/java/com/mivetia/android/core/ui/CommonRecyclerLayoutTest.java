/*
 * Exercises CommonRecyclerLayout inside a plain activity. ItemViewObject rows are bound from Item
 * data, and a click raises ACTION_OPEN, which LocalActionDispatcher routes to the handler
 * registered for that action and data class. The tests also cover loading more when the list is
 * scrolled to its end, the footer's error and retry states, and pull-to-refresh through
 * MaterialRefreshLayout2. settle() measures and lays out the list by hand so that it creates rows.
 */
package com.mivetia.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher;
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.core.ui.materialrefresh.RefreshListener;
import com.mivetia.android.core.ui.materialrefresh.v2.MaterialRefreshLayout2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRecyclerLayoutTest {

    /**
     * The row's raiseAction and the dispatcher registration share this action id; they must match
     * for a click to arrive.
     */
    static final int ACTION_OPEN = 7;

    static class Item {
        final String title;

        Item(String title) {
            this.title = title;
        }
    }

    public static class ItemViewObject extends ViewObject<ItemViewObject.Holder> {
        public static class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            public Holder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tv_msg);
            }
        }

        /**
         * The dispatcher is passed as the ActionListenerProvider, which is how raiseAction reaches
         * it; page() passes a null marker.
         */
        ItemViewObject(Context context, Item item, ActionListenerProvider provider, Marker marker) {
            super(context, item, provider, marker);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_toast;
        }

        @Override
        public void bind(Holder holder) {
            holder.text.setText(((Item) getData()).title);
            // The click raises ACTION_OPEN rather than handling it, leaving the response to
            // whatever is registered for that action and Item data.
            holder.itemView.setOnClickListener(v -> raiseAction(ACTION_OPEN));
        }
    }

    private Activity activity;
    private CommonRecyclerLayout layout;
    private final LocalActionDispatcher dispatcher = new LocalActionDispatcher();

    /**
     * Builds count rows titled from the index from onwards, so page(20, 20) gives rows 20 to 39.
     */
    private List<ViewObject> page(int from, int count) {
        List<ViewObject> items = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            items.add(new ItemViewObject(activity, new Item("row " + i), dispatcher, null));
        }
        return items;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new CommonRecyclerLayout(activity);
        activity.setContentView(layout);
        layout.setLoadingState(1);
    }

    /**
     * Idles the looper to run posted adapter updates and forces a 320 by 480 measure and layout so
     * the RecyclerView binds the visible rows. It then idles again for anything the layout posted.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        layout.getCommonRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        layout.getCommonRecyclerView().layout(0, 0, 320, 480);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsRowsLoadsNextPageAndRoutesClicks() throws InterruptedException {
        int[] loadMoreCalls = {0};
        // The listener receives the current total and appends the next 20 rows starting at it, so
        // one call takes the list from 20 to 40.
        layout.setOnLoadMoreListener((total, last) -> {
            loadMoreCalls[0]++;
            layout.getAdapter().addObjects(page(total, 20));
        });
        List<Object> clicked = new ArrayList<>();
        // The handler receives the row's Item as data because it is registered for ACTION_OPEN
        // with Item.class.
        dispatcher.register(ACTION_OPEN, Item.class, (context, id, data, vo) -> clicked.add(data));

        layout.getAdapter().addObjects(page(0, 20));
        settle();
        RecyclerView list = layout.getCommonRecyclerView();
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_msg);
        assertEquals("row 0", first.getText().toString());

        first.performClick();
        assertEquals(1, clicked.size());
        assertEquals("row 0", ((Item) clicked.get(0)).title);

        // Jumping to the last row does not load more by itself; the small scrollBy after the wait
        // is the scroll that triggers loading.
        list.scrollToPosition(19);
        settle();
        Thread.sleep(150); // the list waits 100 ms of real time after a scroll before it loads more
        list.scrollBy(0, 10);
        settle();
        assertEquals(1, loadMoreCalls[0]);
        // Exactly one load: the 20 first rows plus one page of 20.
        assertEquals(40, layout.getAdapter().getDataItemCount());
    }

    @Test
    public void footerShowsErrorAndRetries() {
        int[] retries = {0};
        layout.setFooterListener(new LoadMoreFooterView.FooterListener() {
            @Override
            public boolean onRetryClick() {
                retries[0]++;
                return true;
            }

            @Override
            public boolean onLoadMoreClick() {
                return true;
            }
        });
        LoadMoreFooterView footer = layout.getFooterView();
        // In the error state the footer shows the error tip, and a click goes to onRetryClick.
        footer.setStatus(LoadMoreFooterView.FooterStatus.error);
        assertEquals(activity.getString(R.string.footer_view_tip_error), footer.getText().toString());
        footer.performClick();
        assertEquals(1, retries[0]);

        // In the full state a click does not retry, so the count stays at 1.
        footer.setStatus(LoadMoreFooterView.FooterStatus.full);
        footer.performClick();
        assertEquals(1, retries[0]);
    }

    @Test
    public void pullPastTheHeaderRefreshes() {
        int[] refreshes = {0};
        layout.enableRefresh();
        layout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        MaterialRefreshLayout2 refreshLayout = (MaterialRefreshLayout2) layout.getCommonRecyclerView().getParent();

        // A 40 px pull released below the refresh distance starts no refresh; 1000 px is past that
        // distance and starts one.
        refreshLayout.moveHeader(40);
        refreshLayout.onRelease();
        assertEquals(0, refreshes[0]);

        refreshLayout.moveHeader(1000);
        refreshLayout.onRelease();
        assertEquals(1, refreshes[0]);
        // The layout stays refreshing until finishRefreshing is called.
        assertTrue(layout.isRefreshing());
        layout.finishRefreshing();
        assertTrue(!layout.isRefreshing());
    }
}
