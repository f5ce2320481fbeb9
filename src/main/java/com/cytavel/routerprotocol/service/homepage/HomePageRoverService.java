/*
 * Declares two hooks that each take a Context.
 */
package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

public interface HomePageRoverService {
    void afterHomePageLoad(Context context);

    void asyncUpdateConfiguration(Context context);
}
