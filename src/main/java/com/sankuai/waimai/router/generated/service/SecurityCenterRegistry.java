/*
 * Registers SecurityCenterModuleImpl under RouterProtocolModule and ModuleService with one shared
 * key, and SecurityCenterServiceImpl under SecurityCenterService with its own key. Every entry
 * here passes false as the final flag, unlike the module entries in RoverRegistry.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.securitycenter.SecurityCenterModuleImpl;
import com.cytavel.middle.securitycenter.service.SecurityCenterServiceImpl;
import com.cytavel.routerprotocol.RouterProtocolModule;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SecurityCenterRegistry {
    public static void register() {
        ServiceLoader.put(RouterProtocolModule.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModuleImpl.class, false);
        ServiceLoader.put(SecurityCenterService.class, "ISecurityCenterServiceKey", SecurityCenterServiceImpl.class, false);
        ServiceLoader.put(ModuleService.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModuleImpl.class, false);
    }
}
