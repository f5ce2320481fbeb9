// Stand-in for WMRouter's Debugger, under the shortened name the code calls (`c.a(logger)`,
// `c.a(true)`): route results and loader failures go to the logger while enabled.
package com.sankuai.waimai.router.core;

public class c {
    public interface Logger {
        void i(String message);
    }

    private static Logger logger;
    private static boolean enabled;

    public static void a(Logger l) {
        logger = l;
    }

    public static void a(boolean enable) {
        enabled = enable;
    }

    public static void i(String format, Object... args) {
        if (enabled && logger != null) {
            logger.i(String.format(format, args));
        }
    }
}
