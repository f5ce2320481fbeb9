package com.cytavel.atlas.application;

import android.app.Application;

import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.hello.rover.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the startup tasks. The environment (dev/fat/uat/pro) is the string resource env_tag;
 * "pro" is the release build.
 */
public class RoverApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String envTag = getString(R.string.env_tag);
        boolean isRelease = "pro".equals(envTag);
        // Tasks run after the ones they depend on, otherwise in this order (TangramInitTask goes
        // before UriRouterTask: the router's modules read the config centre).
        List<Task> tasks = new ArrayList<>();
        tasks.add(new NetTask());
        tasks.add(new DatabaseTask());
        tasks.add(new TangramInitTask(isRelease, envTag));
        tasks.add(new UriRouterTask(isRelease, envTag));
        tasks.add(new HelloAllPayTask(isRelease, envTag));
        TaskManager.getInstance().start(this, tasks);
    }
}
