package com.cytavel.atlas.application.task;

import com.cytavel.dbbundle.account.AccountDbManager;
import com.cytavel.startup.task.Task;

/**
 * Opens the local account store.
 */
public class DatabaseTask extends Task {
    @Override
    public void run() {
        AccountDbManager.getInstance().init(mContext);
    }
}
