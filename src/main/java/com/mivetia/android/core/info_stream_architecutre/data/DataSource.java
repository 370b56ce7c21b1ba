package com.mivetia.android.core.info_stream_architecutre.data;

import androidx.core.util.Pair;

import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract;

import io.reactivex.rxjava3.core.Observable;

/**
 * Where an info stream's pages come from. Each emission is (code, page); code 2 asks the
 * presenter to show the page's message as a tip.
 */
public interface DataSource {

    /** The first page (or a reload); refresh is true when the user pulled to refresh. */
    Observable<Pair<Integer, InfoStreamData<Object>>> loadData(boolean refresh, InfoStreamContract.LoadType type);

    /** The page after the last one loaded. */
    Observable<Pair<Integer, InfoStreamData<Object>>> loadMore(boolean refresh);

    /** When the data was last loaded from the server (ms), for the cache's expiry. */
    long getLastRefreshTime();
}
