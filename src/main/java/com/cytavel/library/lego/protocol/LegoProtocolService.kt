package com.cytavel.library.lego.protocol

/** A home-page block provider, registered by key. */
interface LegoProtocolService
