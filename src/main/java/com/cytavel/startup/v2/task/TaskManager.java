package com.cytavel.startup.v2.task;

import android.content.Context;
import android.util.Log;

import com.cytavel.startup.task.Task;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The startup runner (v2): runs the tasks one after another on a worker thread, each after the
 * tasks it depends on (otherwise in the given order), and returns once every task that
 * needWait() has run.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public boolean isV2Enable() {
        return true;
    }

    public void start(Context context, List<Task> tasks) {
        List<Task> ordered = new ArrayList<>();
        for (Task task : tasks) {
            order(task, tasks, ordered, new ArrayList<>());
        }
        ExecutorService worker = Executors.newSingleThreadExecutor();
        List<Future<?>> waits = new ArrayList<>();
        for (Task task : ordered) {
            Future<?> done = worker.submit(() -> run(task, context.getApplicationContext()));
            if (task.needWait()) {
                waits.add(done);
            }
        }
        worker.shutdown();
        try {
            for (Future<?> done : waits) {
                done.get();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds the tasks that {@code task} depends on, then {@code task}. */
    private static void order(Task task, List<Task> tasks, List<Task> ordered, List<Task> visiting) {
        if (ordered.contains(task) || visiting.contains(task)) {
            return;
        }
        visiting.add(task);
        for (Class<? extends Task> dependency : task.dependsOn()) {
            for (Task other : tasks) {
                if (dependency.isInstance(other)) {
                    order(other, tasks, ordered, visiting);
                }
            }
        }
        ordered.add(task);
    }

    private static void run(Task task, Context context) {
        try {
            // mContext is protected in Task (another package): the runner fills it in.
            Field field = Task.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(task, context);
            Log.i(TAG, "run " + task.getClass().getSimpleName());
            task.run();
            Log.i(TAG, "done " + task.getClass().getSimpleName());
        } catch (Exception e) {
            Log.e(TAG, task.getClass().getSimpleName() + " failed", e);
        }
    }
}
