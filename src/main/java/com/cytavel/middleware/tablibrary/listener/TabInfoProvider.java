package com.cytavel.middleware.tablibrary.listener;

import android.content.Context;

import com.cytavel.middleware.tablibrary.core.model.TabStyle;

/**
 * Told when its tab is selected or unselected: shows or hides the tab's page in the container
 * and returns the style the tab then takes.
 */
public interface TabInfoProvider {
    TabStyle onTabSelected(Context context, int containerId);

    TabStyle onTabUnselected(Context context, int containerId);
}
