package com.cytavel.atlas.business.portal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.core.TabBarView;
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService;
import com.cytavel.routerprotocol.service.homepage.HomePageRoverService;
import com.hello.rover.R;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * The home (launcher, route /app/home): a tab bar over the tab pages registered under
 * {@link #TAB_PAGES}. A route may name the tab to open by its tag ({@code ?tab=user}).
 */
public class PortalActivity extends AppCompatActivity {
    private static final String[] TAB_PAGES = {"rover_album_page", "rover_main_page", "rover_user_page"};
    private TabBarView tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atlas_portal_activity);
        ServiceLoader<HomePageFragmentService> pages = ServiceLoader.load(HomePageFragmentService.class);
        for (String key : TAB_PAGES) {
            HomePageFragmentService page = pages.get(key);
            if (page != null) {
                page.registerTabBasicInfo(this);
                page.registerPageTab(this);
            }
        }
        tabBar = findViewById(R.id.portal_tab_bar);
        tabBar.setup(R.id.portal_container);
        selectTab(getIntent());
        for (HomePageRoverService service : ServiceLoader.load(HomePageRoverService.class).getAll()) {
            service.afterHomePageLoad(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        if (tabBar.getChildCount() == 0) {
            return;
        }
        String tag = intent.getData() == null ? null : intent.getData().getQueryParameter("tab");
        tabBar.select(Math.max(0, tag == null ? 0 : tabBar.positionOf(tag)));
    }
}
