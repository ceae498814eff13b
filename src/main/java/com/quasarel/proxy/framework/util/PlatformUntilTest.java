package com.quasarel.proxy.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接入检查：记录SDK交给统计的事件（事件名 -> "true"）
 */
public class PlatformUntilTest {
    private static final PlatformUntilTest instance = new PlatformUntilTest();
    private final Map<String, String> map = new LinkedHashMap<>();

    public static PlatformUntilTest getInstance() {
        return instance;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
