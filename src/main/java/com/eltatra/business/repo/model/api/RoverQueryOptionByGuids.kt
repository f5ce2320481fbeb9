package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue

/** The options (labels) of the given guids (cities). */
@ActionValue("rover.queryOptionByGuids")
class RoverQueryOptionByGuids {
    var guidList: ArrayList<String>? = null
    var options: ArrayList<Int>? = null
}
