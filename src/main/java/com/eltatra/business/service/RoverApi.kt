/*
 * Declares the Retrofit endpoints the rover data service calls. Every method posts its body to the
 * same relative path, "gateway", so the endpoints differ only in the body type sent and the
 * HiResponse payload type expected. The small classes below are the bodies for most of them, each
 * tagged with an @ActionValue string. UserRelationService builds the interface from the platform
 * gateway's Retrofit and awaits each Call off the main thread.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.repo.model.api.RoverDingRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.repo.model.entity.MapContentResultData
import com.eltatra.business.repo.model.entity.MapStyleConfigResult
import com.eltatra.business.repo.model.entity.QueryOptionByGuidsResult
import com.eltatra.business.repo.model.entity.RecruitmentData
import com.eltatra.business.repo.model.entity.RoverDingResult
import com.eltatra.business.repo.model.entity.RoverMapConfig
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import com.eltatra.business.search.model.PoiKeywordsResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The rover gateway actions.
 */
interface RoverApi {
    @POST("gateway") fun searchKeyWords(@Body req: PoiKeyWordsSearchRequest): Call<HiResponse<PoiKeywordsResult>>
    @POST("gateway") fun roverDing(@Body req: RoverDingRequest): Call<HiResponse<RoverDingResult>>
    /**
     * Typed Any, as are reportAction, updateLocation and asaReport, so no payload shape is
     * declared for these calls.
     */
    @POST("gateway") fun cancelDing(@Body req: CancelDingAction): Call<HiResponse<Any>>
    @POST("gateway") fun reportAction(@Body req: ReportAction): Call<HiResponse<Any>>
    /**
     * Answers with the same PoiKeywordsResult shape as the keyword search, paged by
     * TabTopicsAction.
     */
    @POST("gateway") fun queryTabTopics(@Body req: TabTopicsAction): Call<HiResponse<PoiKeywordsResult>>
    @POST("gateway") fun queryRecruitment(@Body req: RecruitmentAction): Call<HiResponse<RecruitmentData>>
    @POST("gateway") fun queryOperationPoint(@Body req: OperationPointAction): Call<HiResponse<OperationPoint>>
    @POST("gateway") fun queryOptionByGuids(@Body req: RoverQueryOptionByGuids): Call<HiResponse<QueryOptionByGuidsResult>>
    @POST("gateway") fun searchMap(@Body req: RoverMapSearchRequest): Call<HiResponse<MapSearchResult>>
    @POST("gateway") fun mapConfig(@Body req: MapConfigAction): Call<HiResponse<RoverMapConfig>>
    @POST("gateway") fun userInfo(@Body req: UserInfoAction): Call<HiResponse<RoverUserInfo>>
    @POST("gateway") fun mapDetail(@Body req: MapDetailAction): Call<HiResponse<MapDetailData>>
    /**
     * One endpoint serves both full and paged content; the service leaves the page fields null for
     * the full fetch.
     */
    @POST("gateway") fun mapContent(@Body req: MapContentAction): Call<HiResponse<MapContentResultData>>
    @POST("gateway") fun markerStyle(@Body req: MarkerStyleAction): Call<HiResponse<MapStyleConfigResult>>
    @POST("gateway") fun trackList(@Body req: TrackListAction): Call<HiResponse<RoverTrackResult>>
    @POST("gateway") fun updateLocation(@Body req: LocationAction): Call<HiResponse<Any>>
    @POST("gateway") fun asaReport(@Body req: ASAReportRequest): Call<HiResponse<Any>>
}

@ActionValue("rover.cancelDing")
class CancelDingAction(val userId: String?, val mapId: String?, val objectId: String?)

@ActionValue("rover.reportAction")
class ReportAction(val objectType: Int, val actionType: Int, val objectId: String)

@ActionValue("rover.queryTabTopics")
class TabTopicsAction(val tabGuid: String?, val mapId: String?, val pageNum: Int, val pageSize: Int)

@ActionValue("rover.queryRecruitment")
class RecruitmentAction(val position: String)

@ActionValue("rover.queryOperationPoint")
class OperationPointAction(val guid: String, val mapId: String?)

@ActionValue("rover.mapConfig")
class MapConfigAction

@ActionValue("rover.userInfo")
class UserInfoAction(val userId: String?)

@ActionValue("rover.mapDetail")
class MapDetailAction(val userId: String?, val mapId: String, val channel: String)

/** Without paging, the whole content. */
@ActionValue("rover.mapContent")
class MapContentAction(val userId: String?, val mapId: String, val pageNum: Int?, val pageSize: Int?)

@ActionValue("rover.markerStyle")
class MarkerStyleAction(val mapId: String)

@ActionValue("rover.trackList")
class TrackListAction(val mapId: String)

@ActionValue("rover.updateLocation")
class LocationAction(val userId: String?, val lat: Double, val lon: Double)
