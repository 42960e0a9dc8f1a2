package com.talnoria.elevatorguard.common.utils.nochtools.helper;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so it is called by
 * reflection). A property that is missing or cannot be read gives "".
 */
public class SystemPropertyHelper {
    private static final SystemPropertyHelper INSTANCE = new SystemPropertyHelper();

    private SystemPropertyHelper() {
    }

    public static SystemPropertyHelper getInstance() {
        return INSTANCE;
    }

    public String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
