package com.u8.sdk;

import java.util.Properties;

/**
 * The settings of assets/developer_config.properties.
 */
public class SDKParams {

    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    /**
     * Returns null for a key that the settings lack.
     */
    public String getString(String key) {
        return configs.getProperty(key);
    }
}
