/*
 * Puts HlphRichTextComponent under MagicCubeComponent and DriverVipImpl under DriverVipService
 * into the ServiceLoader. The second key names HLPHDriverVipImpl, yet the class registered is
 * DriverVipImpl, since the key is only a string and need not match the class.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.magiccube.v2.component.MagicCubeComponent;
import com.cytavel.vehicle.ui.drivervip.DriverVipImpl;
import com.cytavel.vehicle.ui.drivervip.DriverVipService;
import com.cytavel.vehicle.ui.dsl.HlphRichTextComponent;
import com.sankuai.waimai.router.service.ServiceLoader;

public class VehicleRegistry {
    public static void register() {
        ServiceLoader.put(MagicCubeComponent.class, "c_HlphRichText", HlphRichTextComponent.class, false);
        ServiceLoader.put(DriverVipService.class, "com.cytavel.vehicle.ui.drivervip.HLPHDriverVipImpl", DriverVipImpl.class, false);
    }
}
