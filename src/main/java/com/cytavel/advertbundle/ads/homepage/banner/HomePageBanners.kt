// Plain stand-in for the maker's ad services (not part of this program): registered by AdsRegistry;
// nothing in this program calls their members.
package com.cytavel.advertbundle.ads.homepage.banner

import com.cytavel.adapter.compose.BaseView
import com.cytavel.homepage.preload.task.PreloadTask
import com.cytavel.library.lego.protocol.LegoProtocolService

class HomePageBannerProvider : LegoProtocolService

class HomePageBannerAdapterV3 : BaseView

class HomePageBannerAdapterImp : BaseView

class HomePageBannerAdCardPreloader : PreloadTask
