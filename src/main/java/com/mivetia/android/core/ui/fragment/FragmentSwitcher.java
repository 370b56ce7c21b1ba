package com.mivetia.android.core.ui.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows one registered fragment per tag in a FragmentManager and hides every other fragment it
 * manages.
 */
public class FragmentSwitcher {

  private FragmentManager fragmentManager;

  private Map<String, FragmentEntry> fragmentEntries = new HashMap<>();
  private Map<String, Fragment> activeFragments = new HashMap<>(8);

  /**
   * Listeners keyed by tag, then by event id; they are copied into a fragment's registry when that
   * fragment is first created.
   */
  private Map<String, Map<Integer, List<ListenerRegistry.Listener>>> pendingListeners = new HashMap<>();

  public FragmentSwitcher(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  public boolean register(FragmentEntry fragmentEntry) {
    if (fragmentEntry == null || fragmentEntry.fragmentClass == null
        || TextUtils.isEmpty(fragmentEntry.tag)) {
      return false;
    }

    // A repeated tag replaces the earlier entry.
    fragmentEntries.put(fragmentEntry.tag, fragmentEntry);
    return true;
  }

  public boolean show(String tag, boolean addToBackStack) {
    if (tag == null) {
      return false;
    }

    if (!fragmentEntries.containsKey(tag)) {
      return false;
    }

    FragmentEntry entry = fragmentEntries.get(tag);
    if (entry == null || entry.fragmentClass == null) {
      return false;
    }

    try {
      // Flushes earlier commits so that findFragmentByTag and getFragments see fragments added by
      // previous calls; failures here are ignored.
      fragmentManager.executePendingTransactions();
    } catch (Exception e) {
    }
    Fragment fragment = getOrCreateFragment(entry);
    if (fragment == null) {
      return false;
    }

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    List<Fragment> fragments = fragmentManager.getFragments();
    // Hides every other fragment in this manager, including ones not registered here.
    for (Fragment f : fragments) {
      if (f != null && f != fragment) {
        transaction.hide(f);
      }
    }

    transaction.show(fragment);
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }
    // Allows state loss so a switch after onSaveInstanceState does not throw.
    transaction.commitAllowingStateLoss();

    // Keeps the instance by tag so findFragment can return it before its add transaction has run.
    activeFragments.put(tag, fragment);

    try {
      if (entry.callback != null) {
        // Callback errors are only logged, so a show that has already committed still returns
        // true.
        entry.callback.run();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return true;
  }

  /**
   * Returns the first non-hidden fragment in manager order, which may not be the one last shown.
   */
  public Fragment getVisibleFragment() {
    List<Fragment> fragments = fragmentManager.getFragments();
    for (Fragment fragment : fragments) {
      if (fragment != null && !fragment.isHidden()) {
        return fragment;
      }
    }
    return null;
  }

  public Fragment findFragment(String tag) {
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment == null) {
        fragment = activeFragments.get(tag);
    }
    return fragment;
  }

  private Fragment getOrCreateFragment(FragmentEntry entry) {
    // An existing fragment with this tag, such as one restored by the framework, is reused and
    // gets no pending listeners.
    Fragment fragment = fragmentManager.findFragmentByTag(entry.tag);
    if (fragment == null) {
      try {
        // Needs a public no-arg constructor; otherwise the error is logged and show returns false.
        Constructor<?> constructor = entry.fragmentClass.getConstructor();
        fragment = (Fragment) constructor.newInstance();

        fragment.setArguments(entry.arguments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(entry.containerId, fragment, entry.tag);
        transaction.commitAllowingStateLoss();
      } catch (Throwable e) {
        e.printStackTrace();
        return null;
      }

      attachListeners(fragment, entry.tag);
    }
    return fragment;
  }

  private void attachListeners(Fragment fragment, String tag) {
    // Only BaseFragment has a listener registry; other fragment types get no listeners.
    if (fragment instanceof BaseFragment && pendingListeners.containsKey(tag)) {
      Map<Integer, List<ListenerRegistry.Listener>> listeners = pendingListeners.get(tag);
      Set<Integer> keys = listeners.keySet();
      for (Integer key : keys) {
        List<ListenerRegistry.Listener> values = listeners.get(key);
        for (ListenerRegistry.Listener value : values) {
          ((BaseFragment) fragment).getFragmentNotifierDelegate().addListener(key, value);
        }
      }
    }
  }
}
