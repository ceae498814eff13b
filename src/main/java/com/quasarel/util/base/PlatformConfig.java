/*
 * Loads platform_config.properties from the classpath once, on the first getInstance, and answers
 * key lookups from it. A missing file or a read error leaves the table empty, so every lookup then
 * returns its default value.
 */
package com.quasarel.util.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 游戏的SDK配置，只读取一次 classpath 中的 platform_config.properties
 */
public class PlatformConfig {
    private static PlatformConfig instance;
    private final Properties props = new Properties();

    private PlatformConfig() {
        // try-with-resources closes the stream after loading; when the file is absent only a log
        // line is written.
        try (InputStream in = PlatformConfig.class.getClassLoader().getResourceAsStream("platform_config.properties")) {
            if (in != null) {
                props.load(in);
            } else {
                WWTLogUtil.d("PlatformConfig: platform_config.properties not found");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }
}
