package com.cytavel.atlas.application.task;

import com.cytavel.gateway.GatewayManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.startup.task.Task;

/**
 * Sets up the networking layer: the shared client and the PLATFORM gateway Retrofit that the
 * tasks depending on this one use.
 */
public class NetTask extends Task {
    @Override
    public void run() {
        GatewayManager.Companion.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType());
    }
}
