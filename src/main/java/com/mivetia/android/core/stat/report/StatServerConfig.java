/*
 * Network configuration that points the statistics service at one fixed HTTPS base URL.
 */
package com.mivetia.android.core.stat.report;

import com.mivetia.android.core.net.NetConfig;

/**
 * <pre>
 *      desc   : 统计用的网络配置
 * </pre>
 */
public class StatServerConfig extends NetConfig {

    @Override
    public String getBaseUrl() {
        return "https://stats.example";
    }

}
