/*
 * A centered text view whose text and visibility follow a FooterStatus set by the list's paging
 * code. setStatus writes the text for each status and makes the view visible; gone and invisible
 * only hide it. A click is routed by the current status to the FooterListener.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetia.android.core.R;

/**
 * The load-more row at the end of a CommonRecyclerView: its text follows the paging status, and a
 * click asks the listener to load the next page (idle) or to retry (error).
 */
public class LoadMoreFooterView extends AppCompatTextView {

    /**
     * Constants are used as written; gone and invisible hide the footer without touching its text.
     */
    public enum FooterStatus {
        idle, loading, error, full, gone, invisible
    }

    /** Answers a click on the footer; true when the click was handled. */
    public interface FooterListener {
        boolean onRetryClick();

        boolean onLoadMoreClick();
    }

    private FooterStatus status = FooterStatus.idle;
    private FooterListener footerListener;
    private boolean enable = true;
    /**
     * The idle and full texts start as string resources and can be replaced; the loading and error
     * texts always come from resources.
     */
    private String idleText;
    private String fullText;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = context.getString(R.string.footer_view_tip_idle);
        fullText = context.getString(R.string.footer_view_tip_no_more_data);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // RecyclerView layout params let the footer be added directly as a list item that spans
        // the list's width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> onFooterClick());
        // Starts out visible and showing the idle text.
        setStatus(FooterStatus.idle);
    }

    private boolean onFooterClick() {
        // A disabled footer or one with no listener ignores clicks; the loading, full, gone and
        // invisible states also end in false.
        if (!enable || footerListener == null) {
            return false;
        }
        if (status == FooterStatus.error) {
            return footerListener.onRetryClick();
        }
        if (status == FooterStatus.idle) {
            return footerListener.onLoadMoreClick();
        }
        return false;
    }

    public FooterStatus getStatus() {
        return status;
    }

    public void setStatus(FooterStatus status) {
        // Stored before anything else, so getStatus also reports gone and invisible.
        this.status = status;
        switch (status) {
            case gone:
                setVisibility(GONE);
                // Returns early: hiding keeps the old text, which shows again if the footer is
                // later made visible by other means.
                return;
            case invisible:
                setVisibility(INVISIBLE);
                return;
            case loading:
                setText(R.string.footer_view_tip_loading);
                break;
            case error:
                setText(R.string.footer_view_tip_error);
                break;
            case full:
                setText(fullText);
                break;
            default:
                setText(idleText);
                break;
        }
        // Every status that sets text makes the footer visible again, undoing an earlier gone or
        // invisible.
        setVisibility(VISIBLE);
    }

    public void setFooterListener(FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
        // Shown at once only when the footer is already in the full state; otherwise it is used on
        // the next setStatus(full).
        if (status == FooterStatus.full) {
            setText(fullText);
        }
    }

    public String getIdleText() {
        return idleText;
    }

    public void setIdleText(String idleText) {
        this.idleText = idleText;
        // Works like setFullText, for the idle state.
        if (status == FooterStatus.idle) {
            setText(idleText);
        }
    }

    /** A disabled footer ignores clicks. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
