package com.mivetia.android.biz.feed;

public class BindingVariables {
  public static final int DEFAULT_INT;

  static {
    // DEFAULT_INT is set once here and is always 1.
    DEFAULT_INT = 1;
  }
}
