// Stand-in for the Xiaomi push SDK (served by no registry): a vendor channel's manager, which
// the SDK creates by reflection (static newInstance(Context)) when the channel is opened.
package com.xiaomi.mipush.sdk;

public interface AbstractPushManager {
    void register();

    void unregister();
}
