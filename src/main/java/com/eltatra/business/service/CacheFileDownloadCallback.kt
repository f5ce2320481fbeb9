/*
 * Runs once a cached file has been fetched: it stores the file through the service, then asks the
 * service to refresh province groups and report them through ProvinceGroupsDispatch.
 */
package com.eltatra.business.service

import com.eltatra.support.scope.model.ProvinceGroup
import java.io.File

internal class CacheFileDownloadCallback(
    private val service: RoverService,
    private val callback: (Boolean, List<ProvinceGroup>?) -> Unit,
) : (String, File) -> Unit {
    override fun invoke(url: String, file: File) {
        service.storeProvinceFile(file)

        service.updateProvinceGroups(null, ProvinceGroupsDispatch(callback, service))
    }
}
