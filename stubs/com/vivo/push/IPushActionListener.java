// Stand-in for the vivo push SDK (served by no registry): the answer to turnOnPush/turnOffPush.
package com.vivo.push;

public interface IPushActionListener {
    /** 0 = success; other values are the SDK's error states. */
    void onStateChanged(int state);
}
