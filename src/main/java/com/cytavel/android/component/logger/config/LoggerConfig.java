package com.cytavel.android.component.logger.config;

/**
 * Whether the app's logging is on.
 */
public class LoggerConfig {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        LoggerConfig.enabled = enabled;
    }
}
