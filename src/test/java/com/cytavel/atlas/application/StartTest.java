package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.bundlelibrary.util.FragmentUtils;
import com.cytavel.middleware.tablibrary.core.TabManager;
import com.cytavel.middleware.tablibrary.core.model.TabConfig;
import com.cytavel.middleware.tablibrary.core.model.TabStyle;
import com.cytavel.middleware.tablibrary.listener.TabInfoProvider;
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService;
import com.cytavel.routerprotocol.service.homepage.HomePageRoverService;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.hello.rover.R;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    static int homeLoaded;

    public static class First extends Task {
        @Override
        public void run() {
            ran.add("First " + (mContext != null));
        }
    }

    public static class Second extends Task {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(First.class);
        }

        @Override
        public boolean needWait() {
            return true;
        }

        @Override
        public void run() {
            ran.add("Second");
        }
    }

    @Test
    public void tasksRunAfterTheirDependencies() {
        TaskManager.getInstance().start(RuntimeEnvironment.getApplication(), Arrays.asList(new Second(), new First()));
        assertEquals(Arrays.asList("First true", "Second"), ran);
    }

    /** A tab page: tab 0, shown through FragmentUtils. */
    public static class TestPage extends Fragment implements HomePageFragmentService, TabInfoProvider {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setText("test page");
            return text;
        }

        @Override
        public void registerTabBasicInfo(Context context) {
            TabConfig config = new TabConfig();
            config.setTag("album");
            config.setSelectedStyle(style("首页", 1));
            config.setUnselectedStyle(style("首页", 0));
            TabManager.getInstance().addTabConfig(config);
        }

        private static TabStyle style(String title, int color) {
            TabStyle style = new TabStyle();
            style.setTitle(title);
            style.setTextColor(color);
            return style;
        }

        @Override
        public void registerPageTab(Context context) {
            TabManager.getInstance().getTab(0).setTabInfoProvider(new TestPage());
        }

        @Override
        public TabStyle onTabSelected(Context context, int containerId) {
            FragmentUtils.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(), containerId, TestPage.class, false);
            return TabManager.getInstance().getTab(0).getTabConfig().getSelectedStyle();
        }

        @Override
        public TabStyle onTabUnselected(Context context, int containerId) {
            return null;
        }
    }

    public static class TestRoverService implements HomePageRoverService {
        @Override
        public void afterHomePageLoad(Context context) {
            homeLoaded++;
        }

        @Override
        public void asyncUpdateConfiguration(Context context) {
        }
    }

    private HomePageFragmentService albumPage;

    @After
    public void restore() {
        if (albumPage != null) {
            ServiceLoader.put(HomePageFragmentService.class, "rover_album_page", albumPage.getClass(), false);
        }
    }

    @Test
    public void homeShowsTheRegisteredTabs() {
        assertFalse(ServiceLoader.load(IUriAnnotationInit.class).getAll().isEmpty());
        albumPage = ServiceLoader.load(HomePageFragmentService.class).get("rover_album_page");
        ServiceLoader.put(HomePageFragmentService.class, "rover_album_page", TestPage.class, false);
        ServiceLoader.put(HomePageRoverService.class, "test", TestRoverService.class, true);
        homeLoaded = 0;
        PortalActivity home = Robolectric.buildActivity(PortalActivity.class).setup().get();
        TextView tab = (TextView) ((ViewGroup) home.findViewById(R.id.portal_tab_bar)).getChildAt(0);
        assertEquals("首页", tab.getText().toString());
        assertEquals(1, tab.getCurrentTextColor());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.portal_container) instanceof TestPage);
        assertEquals(1, homeLoaded);
    }
}
