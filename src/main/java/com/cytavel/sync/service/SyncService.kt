package com.cytavel.sync.service

/** The message sync service, looked up under the key "MPaaSSyncManagerImpl". */
interface SyncService
