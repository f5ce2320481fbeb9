// Stand-in for WMRouter's default logger, under the shortened name the code calls (`f.a`):
// writes to the Android log.
package com.sankuai.waimai.router.b;

import android.util.Log;

import com.sankuai.waimai.router.core.c;

public class f implements c.Logger {
    public static final f a = new f();

    @Override
    public void i(String message) {
        Log.i("WMRouter", message);
    }
}
