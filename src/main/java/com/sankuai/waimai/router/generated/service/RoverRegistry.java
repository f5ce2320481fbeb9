/*
 * Registers RoverAppModule and two fragments with the ServiceLoader. RoverAppModule goes in under
 * four interfaces, all with one key string and the final flag set to true. Each fragment is
 * entered twice, once under HomePageFragmentService and once under BaseFragment, with matching
 * keys and false.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.api.ActionQueueService;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.RouterProtocolModule;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService;
import com.cytavel.routerprotocol.service.homepage.HomePageRoverService;
import com.eltatra.business.RoverAppModule;
import com.eltatra.business.fragment.RoverTabMapFragment;
import com.eltatra.business.fragment.RoverUserFragment;
import com.sankuai.waimai.router.service.ServiceLoader;

public class RoverRegistry {
    public static void register() {
        // The key string differs from the name of the registered class, RoverAppModule, and serves
        // only as the entry's key.
        ServiceLoader.put(RouterProtocolModule.class, "com.eltatra.business.HelloRoverModule", RoverAppModule.class, true);
        ServiceLoader.put(ActionQueueService.class, "com.eltatra.business.HelloRoverModule", RoverAppModule.class, true);
        ServiceLoader.put(HomePageRoverService.class, "com.eltatra.business.HelloRoverModule", RoverAppModule.class, true);
        // Each fragment key appears under both fragment interfaces, so renaming a key or swapping
        // a fragment means changing two lines.
        ServiceLoader.put(HomePageFragmentService.class, "rover_user_page", RoverUserFragment.class, false);
        ServiceLoader.put(HomePageFragmentService.class, "rover_main_page", RoverTabMapFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_user_page", RoverUserFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_main_page", RoverTabMapFragment.class, false);
        ServiceLoader.put(ModuleService.class, "com.eltatra.business.HelloRoverModule", RoverAppModule.class, true);
    }
}
