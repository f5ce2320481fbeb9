/*
 * Records thirteen implementation classes in the ServiceLoader, each under the interface it serves
 * and a string key. The interfaces are MagicCubeComponent, LegoProtocolService, HomeDialogService,
 * BaseView and PreloadTask. Only Class objects are passed, so no implementation object is built
 * here. Nothing placed by register() exists in the ServiceLoader until that method has run.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.advertbundle.ads.homepage.ActivityAppUsageSceneAd;
import com.cytavel.advertbundle.ads.homepage.MarketAdHomeDialog;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerProvider;
import com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp;
import com.cytavel.advertbundle.ads.homepage.marketing.BigSaleMarketing;
import com.cytavel.advertbundle.ads.homepage.marketing.HeadBigSaleMarketing;
import com.cytavel.advertbundle.ads.homepage.marketing.WaistBannerTopMarketing;
import com.cytavel.advertbundle.ads.homepage.marketing.WaistBigSaleMarketing;
import com.cytavel.advertbundle.component.AdsComponent;
import com.cytavel.advertbundle.component.AdsPreviewBannerComponent;
import com.cytavel.homepage.preload.task.PreloadTask;
import com.cytavel.library.lego.protocol.LegoProtocolService;
import com.cytavel.magiccube.v2.component.MagicCubeComponent;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AdsRegistry {
    public static void register() {
        // The two component keys are spelled differently, one with a hyphen and one with an
        // underscore after the leading c, and each is used exactly as written.
        ServiceLoader.put(MagicCubeComponent.class, "c-previewAdsBanner", AdsPreviewBannerComponent.class, false);
        ServiceLoader.put(MagicCubeComponent.class, "c_AdsComponent", AdsComponent.class, false);
        // homepage_banner_3 is used here for HomePageBannerProvider and again under BaseView for
        // HomePageBannerAdapterV3. The two entries are made under different interface classes.
        ServiceLoader.put(LegoProtocolService.class, "homepage_banner_3", HomePageBannerProvider.class, false);
        ServiceLoader.put(LegoProtocolService.class, "waist_adv_big_sale_top", WaistBannerTopMarketing.class, false);
        ServiceLoader.put(LegoProtocolService.class, "waist_adv_big_sale", WaistBigSaleMarketing.class, false);
        ServiceLoader.put(LegoProtocolService.class, "adv_big_sale", BigSaleMarketing.class, false);
        ServiceLoader.put(LegoProtocolService.class, "head_adv_big_sale", HeadBigSaleMarketing.class, false);
        // Both home-dialog implementations share the HomeDialogService interface and differ only
        // by key.
        ServiceLoader.put(HomeDialogService.class, "activityAppUsageScene", ActivityAppUsageSceneAd.class, false);
        ServiceLoader.put(HomeDialogService.class, "marketAd", MarketAdHomeDialog.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner_3", HomePageBannerAdapterV3.class, false);
        ServiceLoader.put(BaseView.class, "homepage_gift", NewHomeGiftPositionImp.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner", HomePageBannerAdapterImp.class, false);
        // The last entry names its class by full package instead of an import, and it is the only
        // put in this method that passes true as the final flag.
        ServiceLoader.put(PreloadTask.class, "HomePageBannerAdCardPreload", com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdCardPreloader.class, true);
    }
}
