package com.mivetia.android.core.ui.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a fragment's visibility and passes it down to BaseFragment children, so a child is
 * visible only while its parent is.
 */
public class FragmentVisibilityDelegate {

  public boolean userVisibleEnabled = true;
  /**
   * Null until the first setVisible, so that first call always dispatches, even when the value is
   * false.
   */
  public Boolean visible;

  private BaseFragment host;
  private ArrayList<VisibilityCallback> callbacks;

  public FragmentVisibilityDelegate(BaseFragment fragment) {
    host = fragment;
  }

  public final void setVisible(boolean isVisible) {
    // The value stored and dispatched, despite its name: false whenever the parent has disabled
    // this child.
    final boolean changed = isVisible && userVisibleEnabled;
    if (visible == null || visible.booleanValue() != changed) {
      visible = changed;
      dispatchVisibilityChanged(visible);
      // Children are updated after the host's own callback and before the registered callbacks.
      propagateVisibility(visible);

      notifyCallbacks();
    }
  }

  public boolean isVisible() {
    if (visible == null) {
      return false;
    }
    return visible;
  }

  private void dispatchVisibilityChanged(boolean visible) {
    host.onVisibilityChanged(visible);
  }

  private void propagateVisibility(boolean visible) {
    if (host.isAdded()) {
      try {
        List<Fragment> childFragments = host.getChildFragmentManager().getFragments();
        for (Fragment child : childFragments) {
          if (child instanceof BaseFragment) {
            ((BaseFragment) child).getFragmentVisibilityDelegate().setUserVisibleEnabled(visible);
            // Non-BaseFragment children get no visibility updates and only log a warning.
            continue;
          }
          Log.w("BaseFragment", "Recommend using BaseFragment to ensure the Fragment visibility is correct!");
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  private void setUserVisibleEnabled(boolean enabled) {
    userVisibleEnabled = enabled;
    // Recomputes from the host's own state, so enabling a child that is hidden or has no
    // user-visible hint still leaves it invisible.
    setVisible(enabled && !host.isHidden() && host.getUserVisibleHint());
  }

  public void registerCallback(VisibilityCallback callback) {
    if (callbacks == null) {
      callbacks = new ArrayList<>();
    }

    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  public void unregisterCallback(VisibilityCallback callback) {
    if (callbacks != null) {
      callbacks.remove(callback);
    }
  }

  private void notifyCallbacks() {
    if (callbacks != null) {
      for (VisibilityCallback callback : callbacks) {
        callback.onUserVisibleChanged(visible == null ? false : visible);
      }
    }
  }

  public interface VisibilityCallback {

    void onUserVisibleChanged(boolean visible);
  }
}
