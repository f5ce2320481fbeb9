package com.cytavel.bifrost.jsbridge.services

interface IBifrostJSBridgeService
