package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/**
 * A home tab page: registers its tab (title, styles, index) and then the provider that shows it.
 */
public interface HomePageFragmentService {
    void registerTabBasicInfo(Context context);

    void registerPageTab(Context context);
}
