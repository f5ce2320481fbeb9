package com.eltatra.business.service

/** The data service as the rover module registers it and its helpers take it. */
typealias RoverService = UserRelationService
