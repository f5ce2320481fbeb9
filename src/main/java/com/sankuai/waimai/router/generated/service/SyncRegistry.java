/*
 * Puts MPaaSSyncManager into the ServiceLoader as a SyncService under a key that is not its class
 * name.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.sync.MPaaSSyncManager;
import com.cytavel.sync.service.SyncService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SyncRegistry {
    public static void register() {
        ServiceLoader.put(SyncService.class, "MPaaSSyncManagerImpl", MPaaSSyncManager.class, false);
    }
}
