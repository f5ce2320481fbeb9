// Plain stand-in for the maker's ad services (not part of this program): registered by AdsRegistry;
// nothing in this program calls their members.
package com.cytavel.advertbundle.ads.homepage.giftcard

import com.cytavel.adapter.compose.BaseView

class NewHomeGiftPositionImp : BaseView
