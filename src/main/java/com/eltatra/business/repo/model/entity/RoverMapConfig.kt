package com.eltatra.business.repo.model.entity

/** Where the city configuration file is, and the city shown first. */
class RoverMapConfig {
    var configUrl: String? = null
    var defaultCityGuid: String? = null
}
