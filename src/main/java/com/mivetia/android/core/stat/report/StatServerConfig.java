package com.mivetia.android.core.stat.report;

import com.mivetia.android.core.net.NetworkUtils;

/**
 * <pre>
 *      desc   : 统计用的网络配置
 * </pre>
 */
public class StatServerConfig extends NetworkUtils {

    @Override
    public String getBaseUrl() {
        return "https://stats.example";
    }

}
