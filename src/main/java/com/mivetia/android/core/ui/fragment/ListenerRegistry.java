package com.mivetia.android.core.ui.fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners grouped by an int event id; within an id, a listener equal to one already there is
 * added only once.
 */
public class ListenerRegistry {

  private Map<Integer, List<Listener>> listeners = new HashMap<>();

  public void addListener(int what, Listener listener) {
    List<Listener> list = listeners.get(what);
    if (list == null) {
      list = new ArrayList<>();
    }
    if (!list.contains(listener)) {
      list.add(listener);
    }

    // Putting the list back also stores a list that was just created.
    listeners.put(what, list);
  }

  public interface Listener {

  }
}
