/*
 * Sets up the URI router with a fixed scheme and host, makes two extra router calls in non-release
 * builds, then runs AtlasInitializer with envTag passed in a Bundle. Its prerequisite depends on
 * whether TaskManager reports V2 as enabled.
 */
package com.cytavel.atlas.application.task;

import android.os.Bundle;

import com.cytavel.atlas.AtlasInitializer;
import com.cytavel.router.config.RouterConfig;
import com.cytavel.router.config.RouterManager;
import com.cytavel.router.config.SchemeProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.sankuai.waimai.router.b.f;

import java.util.ArrayList;
import java.util.List;

public class UriRouterTask extends Task {
    private boolean isRelease = true;
    private String envTag;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.envTag = envTag;
        this.isRelease = isRelease;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        // With V2 enabled the task waits for DatabaseTask; otherwise it waits for NetTask.
        if (TaskManager.getInstance().isV2Enable()) {
            list.add(DatabaseTask.class);
        } else {
            list.add(NetTask.class);
        }
        return list;
    }

    @Override
    public void run() {
        initUriRouter();
    }

    private void initUriRouter() {
        RouterConfig routerConfig = new RouterConfig();
        routerConfig.setSchemeProvider(new SchemeProvider() {
            @Override
            public String getScheme() {
                return "examplepet";
            }

            @Override
            public String getHost() {
                return "app.example";
            }
        });
        // The router is initialized before AtlasInitializer runs.
        RouterManager.Companion.init(mContext, routerConfig);

        if (!isRelease) {
            com.sankuai.waimai.router.core.c.a(f.a);
            com.sankuai.waimai.router.core.c.a(true);
        }

        // envTag is passed under the key "envTag", even when it is null.
        Bundle bundle = new Bundle();
        bundle.putString("envTag", envTag);
        AtlasInitializer initializer = new AtlasInitializer();
        initializer.initialize(mContext, bundle);
    }

    /**
     * Returning true tells the startup framework to wait for this task.
     */
    @Override
    public boolean needWait() {
        return true;
    }
}
