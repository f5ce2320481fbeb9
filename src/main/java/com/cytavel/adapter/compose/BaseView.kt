package com.cytavel.adapter.compose

/** A home-page view adapter, registered by key. */
interface BaseView
