/*
 * Maps four paths to activity class names and one path to a PfpManageRouteHandler instance, all
 * through the UriAnnotationHandler given to init.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.allpay.sign.handler.PfpManageRouteHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class PlatformPayRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform_pay/sign", "com.cytavel.allpay.sign.activity.PlatformSignUrlActivity", false);
        // Three different paths lead to the same HBSignCommonReturnActivity, so any change to that
        // activity affects all three entries.
        handler.register("", "", "/zhima/apso/success", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/zhima/apso/cancel", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/settlebalance/sign/success", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/pfp_manage", new PfpManageRouteHandler(), false);
    }
}
