/*
 * Writes each statistics event to the debug log and marks its name "true" in the PlatformUntilTest
 * map, adding the name if it was not preset.
 */
package com.quasarel.proxy.framework.plugin;

import com.quasarel.proxy.framework.util.PlatformUntilTest;
import com.quasarel.util.base.WWTLogUtil;

import java.util.Map;

/**
 * 统计事件：统计服务在此不接入，事件记入日志和接入检查表（PlatformUntilTest）
 */
public class WwtStatistics {
    private static final WwtStatistics instance = new WwtStatistics();

    public static WwtStatistics getInstance() {
        return instance;
    }

    public void setEvent(String name) {
        setEvent(name, null);
    }

    public void setEvent(String name, Map<String, Object> properties) {
        WWTLogUtil.d("WwtStatistics event: " + name + (properties == null ? "" : " " + properties));
        PlatformUntilTest.getInstance().getMap().put(name, "true");
    }
}
