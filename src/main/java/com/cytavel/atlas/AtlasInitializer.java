package com.cytavel.atlas;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cytavel.routerprotocol.RouterProtocolModule;
import com.cytavel.routerprotocol.service.ModuleService;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Initialises every registered module (RouterProtocolModule and ModuleService entries, each class
 * once) with the application and the start bundle.
 */
public class AtlasInitializer {
    public void initialize(Context context, Bundle bundle) {
        Map<Class<?>, ModuleService> modules = new LinkedHashMap<>();
        for (RouterProtocolModule module : ServiceLoader.load(RouterProtocolModule.class).getAll()) {
            modules.put(module.getClass(), module);
        }
        for (ModuleService module : ServiceLoader.load(ModuleService.class).getAll()) {
            modules.put(module.getClass(), module);
        }
        for (ModuleService module : modules.values()) {
            Log.i("AtlasInitializer", "initialize " + module.getClass().getName());
            module.initialize((Application) context.getApplicationContext(), bundle);
        }
    }
}
