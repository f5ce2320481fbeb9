/*
 * Fills the router's ServiceLoader in one static pass. Each module's registry class adds its own
 * entries, and then one account implementation is bound directly. The registries shown here each
 * put a single IUriAnnotationInit implementation under a generated key, with the flag that makes a
 * new instance per use. A module whose registry is not called from init gets nothing registered by
 * this method, so adding a module means adding its register call here.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.service.account.LocalAccountService;
import com.sankuai.waimai.router.generated.service.AbTestRouteRegistry;
import com.sankuai.waimai.router.generated.service.AdsRegistry;
import com.sankuai.waimai.router.generated.service.BalanceRouteRegistry;
import com.sankuai.waimai.router.generated.service.BiFrostJsBridgeRegistry;
import com.sankuai.waimai.router.generated.service.BrowserRouteRegistry;
import com.sankuai.waimai.router.generated.service.HotfixRouteRegistry;
import com.sankuai.waimai.router.generated.service.LegoRouteRegistry;
import com.sankuai.waimai.router.generated.service.NpsRouteRegistry;
import com.sankuai.waimai.router.generated.service.PlatformPayRouteRegistry;
import com.sankuai.waimai.router.generated.service.PortalRouteRegistry;
import com.sankuai.waimai.router.generated.service.RoverAlbumRegistry;
import com.sankuai.waimai.router.generated.service.RoverRegistry;
import com.sankuai.waimai.router.generated.service.SecurityCenterRegistry;
import com.sankuai.waimai.router.generated.service.SecurityRecordAuthRouteRegistry;
import com.sankuai.waimai.router.generated.service.SyncRegistry;
import com.sankuai.waimai.router.generated.service.UserRouteRegistry;
import com.sankuai.waimai.router.generated.service.VehicleRegistry;
import com.sankuai.waimai.router.generated.service.WukongComponentRegistry;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Registers every module's services; ServiceLoader runs it on its first look-up.
 */
public class ServiceLoaderInit {
    /**
     * Runs the module registries in alphabetical order, then binds the account service last.
     */
    public static void init() {
        AbTestRouteRegistry.register();
        AdsRegistry.register();
        BalanceRouteRegistry.register();
        BiFrostJsBridgeRegistry.register();
        BrowserRouteRegistry.register();
        HotfixRouteRegistry.register();
        LegoRouteRegistry.register();
        NpsRouteRegistry.register();
        PlatformPayRouteRegistry.register();
        PortalRouteRegistry.register();
        RoverAlbumRegistry.register();
        RoverRegistry.register();
        SecurityCenterRegistry.register();
        SecurityRecordAuthRouteRegistry.register();
        SyncRegistry.register();
        UserRouteRegistry.register();
        VehicleRegistry.register();
        WukongComponentRegistry.register();
        // Binds AccountService under the key "AccountService" to LocalAccountService. The final
        // true flag marks it as a singleton in this router's ServiceLoader, where the route
        // registries pass false.
        ServiceLoader.put(AccountService.class, "AccountService", LocalAccountService.class, true);
    }
}
