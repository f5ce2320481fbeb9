// Plain stand-in for the maker's ad services (not part of this program): registered by AdsRegistry;
// nothing in this program calls their members.
package com.cytavel.advertbundle.ads.homepage.marketing

import com.cytavel.library.lego.protocol.LegoProtocolService

class WaistBannerTopMarketing : LegoProtocolService

class WaistBigSaleMarketing : LegoProtocolService

class BigSaleMarketing : LegoProtocolService

class HeadBigSaleMarketing : LegoProtocolService
