package com.cytavel.bifrost.jsbridge

import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService

class BiFrostJSBridgeServiceImpl : IBifrostJSBridgeService
