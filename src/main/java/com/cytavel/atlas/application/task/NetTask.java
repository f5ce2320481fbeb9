package com.cytavel.atlas.application.task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.cytavel.gateway.GatewayManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.OkHttpGlideLoader;
import com.cytavel.startup.task.Task;

import java.io.InputStream;

/**
 * Sets up the networking layer: Glide fetches through the shared client, and the PLATFORM gateway
 * Retrofit that the tasks depending on this one use is built.
 */
public class NetTask extends Task {
    @Override
    public void run() {
        Glide.get(mContext).register(GlideUrl.class, InputStream.class, new OkHttpGlideLoader());
        GatewayManager.Companion.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType());
    }
}
