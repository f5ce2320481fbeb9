package com.cytavel.homepage.preload.task

/** A home-page preload task, registered by key. */
interface PreloadTask
