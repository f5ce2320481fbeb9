/*
 * Builds a ding request from a map point, sends it, and passes the response through the service to
 * a RoverDingResultCallback. The request holds one content item wrapping one point. Both copy the
 * point's id, name and type, and later viewType checks override those defaults.
 */
package com.eltatra.business.service

import com.cytavel.dbbundle.core.DBAccessorManager
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.networking.http.core.await
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.DingContentItem
import com.eltatra.business.repo.model.api.DingPoint
import com.eltatra.business.repo.model.api.RoverDingRequest
import com.eltatra.business.repo.model.entity.RoverDingResult

/** function: Rover计算并发起请求*/
internal suspend fun roverDingCoroutine(
    service: RoverService,
    data: PointItem,
    callback: (Boolean, RoverDingResult?) -> Unit
) {
    val req = RoverDingRequest()
    data.run {
        req.userId = DBAccessorManager.getInstance().userDBAccessor.userGuid
        val contents = DingContentItem()
        val points = DingPoint()
        req.contents.add(contents)
        contents.points = arrayListOf()
        contents.points?.add(points)

        // Uses originGuid as the object id when it is not empty, and otherwise falls back to guid.
        if (StringUtils.isNotEmpty(originGuid)) {
            contents.objectId = originGuid
            points.objectId = originGuid
        } else {
            contents.objectId = guid
            points.objectId = guid
        }

        contents.name = name
        points.name = name

        points.address = name
        points.lat = lat
        points.lon = lon
        // The detected type is applied only when it is non-null; otherwise objectType keeps its
        // default.
        autoDetectDataType()?.run {
            contents.objectType = this
            points.objectType = this
        }

        req.mapId = service.getUserInfo()?.xinYuanData?.guid

        // viewType 1 sets type 11 on both the content and the point, then drops the points list,
        // so the content is sent without points.
        if (viewType == 1) {
            contents.objectType = 11
            points.objectType = 11
            contents.points = null
        }

        // viewType 2 changes only the content's type, to 7, and also drops the points list.
        if (viewType == 2) {
            contents.objectType = 7
            contents.points = null
        }

        mapType?.run {
            req.mapType = this
        }
    }

    val res = service.api().roverDing(req).await()

    service.handle(res, RoverDingResultCallback(res, callback))
}
