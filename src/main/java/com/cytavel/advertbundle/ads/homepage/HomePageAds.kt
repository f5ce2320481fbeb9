// Plain stand-in for the maker's ad services (not part of this program): registered by AdsRegistry;
// nothing in this program calls their members.
package com.cytavel.advertbundle.ads.homepage

import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogService

class ActivityAppUsageSceneAd : HomeDialogService

class MarketAdHomeDialog : HomeDialogService
