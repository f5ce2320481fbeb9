package com.cytavel.startup.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the program's start. The runner sets {@link #mContext} (the application context),
 * runs a task after the tasks it {@link #dependsOn()}, and waits for it where {@link #needWait()}.
 */
public abstract class Task {
    protected Context mContext;

    public abstract void run();

    public List<Class<? extends Task>> dependsOn() {
        return new ArrayList<>();
    }

    public boolean needWait() {
        return false;
    }
}
