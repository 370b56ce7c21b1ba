package com.mivetia.android.core.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.functions.Action;

/**
 * Describes one switchable fragment: its tag, class, container id, arguments, and a callback run
 * after each show.
 */
public class FragmentEntry {

  /**
   * Must be non-empty for register to accept the entry.
   */
  public String tag;
  public Class<? extends Fragment> fragmentClass;
  public int containerId;
  public Action callback;
  public Bundle arguments;

  public FragmentEntry(String tag, Class<? extends Fragment> fragmentClass, int containerId, Bundle arguments, Action callback) {
    this.tag = tag;
    this.fragmentClass = fragmentClass;
    this.containerId = containerId;
    this.callback = callback;
    this.arguments = arguments;
  }
}
