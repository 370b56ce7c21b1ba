package com.mivetia.android.biz.feed;

public class BindingVariables {
  public static final int viewModel;

  static {
    // The binding variable id of viewModel, always 1 (DataBinderMapperImpl.BrIdNames).
    viewModel = 1;
  }
}
