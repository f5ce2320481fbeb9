package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/**
 * A module that AtlasInitializer initialises at the program's start.
 */
public interface ModuleService {
    void initialize(Application application, Bundle bundle);
}
