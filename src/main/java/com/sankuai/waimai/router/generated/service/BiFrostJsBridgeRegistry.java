/*
 * Puts BiFrostJSBridgeServiceImpl into the ServiceLoader as an IBifrostJSBridgeService, keyed by
 * its simple class name and with the final flag set to true.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.bifrost.jsbridge.BiFrostJSBridgeServiceImpl;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BiFrostJsBridgeRegistry {
    public static void register() {
        ServiceLoader.put(IBifrostJSBridgeService.class, "BiFrostJSBridgeServiceImpl", BiFrostJSBridgeServiceImpl.class, true);
    }
}
