/*
 * Declares three no-argument boolean checks and one action taking a MediaController and a content
 * ViewGroup.
 */
package com.xiaomi.bn.videoplayer.controller;

import android.view.ViewGroup;

public interface PlaybackGuard {

    boolean tryIntercept();

    boolean tryInterceptOnNoNet();

    boolean isEnablePlay();

    void showMobileNetTip(MediaController controller, ViewGroup contentView);


}
