package com.eltatra.business.model

import com.eltatra.business.repo.model.entity.RoverXinYuanData

/** The signed-in user as the rover pages know it: its wish-list map. */
class RoverUserInfo {
    var userId: String? = null
    var xinYuanData: RoverXinYuanData? = null
}
