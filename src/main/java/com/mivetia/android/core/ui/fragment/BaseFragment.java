package com.mivetia.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import autodispose2.ScopeProvider;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.xiaomi.bn.aop.track.IFragmentAutoTrack;
import com.mivetia.android.core.stat.frame.PageTimer;
import com.mivetia.android.core.stat.page.EventTimer;
import com.mivetia.android.core.stat.page.PageTracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Base fragment that turns lifecycle, hidden and user-visible-hint changes into one visibility
 * signal and starts or ends page tracking on each change.
 */
public abstract class BaseFragment extends Fragment implements IFragmentAutoTrack {
  protected boolean hasCreated, hasCalledOnResume;
  private AndroidLifecycleScopeProvider mScopeProvider;
  private FragmentVisibilityDelegate mFragmentVisibilityDelegate;
  private ListenerRegistry mFragmentNotifierDelegate;
  protected String fromPath = "";   // 上一页的path

  public ScopeProvider getLifecycleProvider() {
    if (mScopeProvider == null) {
      mScopeProvider = AndroidLifecycleScopeProvider.from(this);
    }
    return mScopeProvider;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mFragmentVisibilityDelegate = new FragmentVisibilityDelegate(this);
    mFragmentNotifierDelegate = new ListenerRegistry();
    hasCreated = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (getArguments() != null && getArguments().containsKey("frompath"))
      fromPath = getArguments().getString("frompath");
  }

  @Override
  public void onResume() {
    super.onResume();
    // Later resumes report visibility at once; the first is delayed 100 ms. The delay runs even if
    // the fragment pauses or is destroyed before then.
    if (hasCalledOnResume) {
      // Visible only if the user-visible hint is set and the fragment is not hidden.
      mFragmentVisibilityDelegate.setVisible(getUserVisibleHint() && !isHidden());
    } else {
      hasCalledOnResume = true;
      // first resume: let the fragment settle before reporting visibility
      AndroidSchedulers.mainThread().scheduleDirect(() -> mFragmentVisibilityDelegate.setVisible(getUserVisibleHint() && !isHidden()), 100L, TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // A paused fragment always counts as invisible, whatever its hint or hidden state.
    notifyVisibilityChanged(false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    destroy();
  }

  @Override
  public final void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    notifyVisibilityChanged(!hidden);
  }

  @Override
  public final void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    notifyVisibilityChanged(isVisibleToUser);
  }

  @LayoutRes
  public int getLayoutId() {
    return 0;
  }

  public void destroy() {

  }

  public String getPath() {
    return "";
  }

  @Override
  public String getFragmentTitle() {
    return getClass().getSimpleName();
  }

  @Override
  public String getFragmentTrackEx() {
    return "";
  }

  public String getFromPath() {
    return fromPath;
  }

  /**
   * Called only when the delegate's visible state really changes, so each start is paired with one
   * end.
   */
  public void onVisibilityChanged(boolean visible) {
    if (visible) {
      recordStart();
    } else {
      recordEnd();
    }
  }

  /**
   * Reads the delegate created in onCreate, so calling this before onCreate throws.
   */
  public boolean isFragmentVisible() {
    return mFragmentVisibilityDelegate.isVisible();
  }

  public void registerUserVisibleCallback(FragmentVisibilityDelegate.VisibilityCallback callback) {
    mFragmentVisibilityDelegate.registerCallback(callback);
  }

  public void unregisterUserVisibleCallback(FragmentVisibilityDelegate.VisibilityCallback callback) {
    mFragmentVisibilityDelegate.unregisterCallback(callback);
  }

  private void notifyVisibilityChanged(boolean visible) {
    // Hint or hidden changes can arrive before onCreate, while the delegate is still null; those
    // are dropped.
    if (hasCreated) {
      mFragmentVisibilityDelegate.setVisible(visible);
    }
  }


  ////////////////----------Fragment Methods start----------////////////////

  public FragmentVisibilityDelegate getFragmentVisibilityDelegate() {
    return mFragmentVisibilityDelegate;
  }

  public ListenerRegistry getFragmentNotifierDelegate() {
    return mFragmentNotifierDelegate;
  }

  private void recordStart() {
    PageTracker.startPage(getActivity(), getFragmentTitle());
    EventTimer.startTimer(getFragmentTitle());
    PageTimer.onPageStart(getFragmentTitle());
  }

  private void recordEnd() {
    PageTracker.endPage(getActivity(), getFragmentTitle());
    EventTimer.stopTimer(getFragmentTitle());
    PageTimer.onPageEnd(getFragmentTitle());
  }

  ////////////////----------Fragment Methods end----------////////////////
}
