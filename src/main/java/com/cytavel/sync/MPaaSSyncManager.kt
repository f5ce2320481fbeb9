/*
 * An empty class implementing SyncService, which declares no members.
 */
package com.cytavel.sync

import com.cytavel.sync.service.SyncService

class MPaaSSyncManager : SyncService
