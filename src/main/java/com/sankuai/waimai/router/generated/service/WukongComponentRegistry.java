/*
 * Puts WKWukongComponent into the ServiceLoader as a MagicCubeComponent under the key c_Wukong.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.magiccube.v2.component.MagicCubeComponent;
import com.cytavel.magiccube.widget.WKWukongComponent;
import com.sankuai.waimai.router.service.ServiceLoader;

public class WukongComponentRegistry {
    public static void register() {
        ServiceLoader.put(MagicCubeComponent.class, "c_Wukong", WKWukongComponent.class, false);
    }
}
