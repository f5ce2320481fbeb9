/*
 * Checks start-up from two sides. First, TaskManager is handed two tasks in reverse order and must
 * run them by dependency, recording into a static list. Then the router and the user relation data
 * service must be registered, PortalActivity must show three tabs, and clicking the last tab must
 * swap the content fragment.
 */
package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.eltatra.business.album.fragment.RoverAlbumFragment;
import com.eltatra.business.fragment.RoverUserFragment;
import com.eltatra.business.service.UserRelationService;
import com.eltatra.support.scope.locator.ServiceLocator;
import com.hello.rover.R;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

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
    /**
     * Static so the nested task classes can append to it; synchronized so appends from whichever
     * thread runs a task are not lost.
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    public static class First extends Task {
        @Override
        public void run() {
            // Records whether mContext was set before run, so the test also checks that the
            // manager hands the context to the task.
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
        // Second was passed first, so this order can only come from its dependsOn on First.
        assertEquals(Arrays.asList("First true", "Second"), ran);
    }

    @Test
    public void homeShowsTheRegisteredTabs() {
        assertFalse(ServiceLoader.load(IUriAnnotationInit.class).getAll().isEmpty());
        assertTrue(ServiceLocator.INSTANCE.<Object>queryDataService("USERRELATION_DATESERVICE") instanceof UserRelationService);
        PortalActivity home = Robolectric.buildActivity(PortalActivity.class).setup().get();
        ViewGroup bar = home.findViewById(R.id.portal_tab_bar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab is cast to TextView in child order, so a child that is not a TextView fails
            // the cast.
            titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "目的地", "我的"), titles);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.portal_container) instanceof RoverAlbumFragment);
        bar.getChildAt(2).performClick();
        // Idling the main looper runs what the click posted, such as a pending fragment
        // transaction, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.portal_container) instanceof RoverUserFragment);
    }
}
