/*
 * Shared checklist mapping event names to "true" or "false"; four events start as "false".
 * Insertion order is kept, so the preset names come first and later names follow.
 */
package com.quasarel.proxy.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接入检查：SDK交给统计的事件，未调用为 "false"，调用后为 "true"
 */
public class PlatformUntilTest {
    private static final PlatformUntilTest instance = new PlatformUntilTest();
    private final Map<String, String> map = new LinkedHashMap<>();

    private PlatformUntilTest() {
        for (String event : new String[]{"sdk_login_start", "sdk_register_result_succ", "security_verification_failed", "pay_success"}) {
            map.put(event, "false");
        }
    }

    public static PlatformUntilTest getInstance() {
        return instance;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
