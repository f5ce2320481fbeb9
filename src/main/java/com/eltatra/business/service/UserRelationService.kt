/*
 * Wraps every rover gateway call in one place: each public method builds a request body, launches
 * a coroutine on the IO dispatcher, awaits the Retrofit call and passes the response to handle,
 * which logs a failure and posts the given callback to the main thread. The callback runs whether
 * the request succeeded or not; most methods wrap it in a dispatch object that receives the raw
 * response. The service also keeps state between calls: the signed-in user's info, the province
 * configuration file, and the province groups parsed by updateProvinceGroups.
 */
package com.eltatra.business.service

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.fastjson.JSON
import com.cytavel.dbbundle.core.DBAccessorManager
import com.cytavel.gateway.GatewayManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.repo.model.entity.MapContentResultData
import com.eltatra.business.repo.model.entity.MapStyleItem
import com.eltatra.business.repo.model.entity.RecruitmentData
import com.eltatra.business.repo.model.entity.RoverDingResult
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.support.scope.cache.CacheStore
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The rover data service: every call goes to the gateway off the main thread, and its callback
 * runs on the main thread with the success flag and the data (null on failure).
 */
open class UserRelationService {
    /**
     * SupervisorJob keeps one failed request from cancelling the scope and every other request in
     * flight.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val main = Handler(Looper.getMainLooper())
    /**
     * Built on first use from the platform gateway's Retrofit, so nothing touches the gateway
     * until the first request.
     */
    private val roverApi: RoverApi by lazy {
        GatewayManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(RoverApi::class.java)
    }
    private var userInfo: RoverUserInfo? = null
    private var provinceFile: File? = null
    /**
     * Written only by updateProvinceGroups; readers see null until that has run, and again after a
     * run that finds neither JSON nor file.
     */
    var provinceGroups: List<ProvinceGroup>? = null
        private set

    fun api(): RoverApi = roverApi

    /** Hands the result on to the main thread. */
    fun handle(res: HiResponse<*>, block: () -> Unit) {
        // Failure is only logged; the block is posted regardless, so each callback must check the
        // success flag itself.
        if (!res.isSuccess) Log.w("rover", "request failed: ${res.code} ${res.msg}")
        main.post(block)
    }

    /**
     * Read fresh on every call, so each request carries whoever is signed in at that moment.
     */
    private fun userId(): String? = DBAccessorManager.getInstance().userDBAccessor.userGuid

    fun isLoggedIn(): Boolean = !userId().isNullOrEmpty()

    fun getUserInfo(): RoverUserInfo? = userInfo

    fun saveUserInfo(info: RoverUserInfo?) {
        userInfo = info
    }

    /** Fetches the signed-in user's info (the stored one is kept on failure); null when signed out. */
    fun observeUserInfo(callback: (RoverUserInfo?) -> Unit) {
        // Signed out: the stored info is cleared and the callback is posted with null without any
        // request.
        if (!isLoggedIn()) {
            saveUserInfo(null)
            main.post(UserInfoCallback(callback, null))
            return
        }
        scope.launch {
            val res = api().userInfo(UserInfoAction(userId())).await()
            // The info stored at the time of the reply is handed over together with the response
            // and the service itself.
            handle(res, LoginUserCallback(res, this@UserRelationService, callback, getUserInfo()))
        }
    }

    fun searchPoiKeyWords(request: PoiKeyWordsSearchRequest, callback: (Boolean, PoiKeywordsResult?) -> Unit) {
        scope.launch { poiKeywordsSearchCoroutine(this@UserRelationService, request, callback) }
    }

    fun queryTabTopics(tabGuid: String?, mapId: String?, pageNum: Int, pageSize: Int, callback: (Boolean, PoiKeywordsResult?) -> Unit) {
        scope.launch {
            val res = api().queryTabTopics(TabTopicsAction(tabGuid, mapId, pageNum, pageSize)).await()
            handle(res, PoiKeywordsResultCallback(res, callback))
        }
    }

    /** Collects the item into the user's wish-list map. */
    fun ding(item: PointItem, callback: (Boolean, RoverDingResult?) -> Unit) {
        scope.launch { roverDingCoroutine(this@UserRelationService, item, callback) }
    }

    fun cancelDing(item: PointItem, callback: (Boolean, Any?) -> Unit) {
        scope.launch {
            // originGuid wins whenever it is non-empty; for example originGuid null and guid "p1"
            // sends "p1".
            val objectId = if (item.originGuid.isNullOrEmpty()) item.guid else item.originGuid
            val res = api().cancelDing(CancelDingAction(userId(), getUserInfo()?.xinYuanData?.guid, objectId)).await()
            handle(res, ObjectResultCallback(res, callback))
        }
    }

    fun reportMapAction(objectType: Int, actionType: Int, objectId: String, callback: (Boolean) -> Unit) {
        scope.launch {
            val res = api().reportAction(ReportAction(objectType, actionType, objectId)).await()
            handle(res, BoolResultCallback(res, callback))
        }
    }

    /** Banner/recruitment content of a position ("homeFallFlow", "userHomeBanner"). */
    fun observeBanner(position: String, callback: (Boolean, RecruitmentData?) -> Unit) {
        scope.launch {
            val res = api().queryRecruitment(RecruitmentAction(position)).await()
            handle(res, RecruitmentDispatch(res, callback))
        }
    }

    fun requestPointDetail(selectedIdentifier: String, rawIdentifier: String?, callback: (Boolean, OperationPoint?) -> Unit) {
        scope.launch {
            val res = api().queryOperationPoint(OperationPointAction(selectedIdentifier, rawIdentifier)).await()
            handle(res, OperationPointDispatch(res, callback))
        }
    }

    fun queryLabels(request: RoverQueryOptionByGuids, callback: (Boolean, List<LabelItem>?) -> Unit) {
        scope.launch {
            val res = api().queryOptionByGuids(request).await()
            handle(res, LabelItemDispatch(res, callback))
        }
    }

    fun searchMap(request: RoverMapSearchRequest, callback: (Boolean, MapSearchResult?) -> Unit) {
        scope.launch {
            val res = api().searchMap(request).await()
            // Inline callback: the data is handed on only when the response reports success,
            // otherwise null.
            handle(res) { callback(res.isSuccess, if (res.isSuccess) res.data else null) }
        }
    }

    /**
     * The province groups come from the configuration file (fetched once into the file cache; a failure
     * when it can't be fetched); the default city is the one last chosen, else the configuration's.
     */
    fun loadMapConfig(callback: (Boolean, ProvinceItem?, List<ProvinceGroup>?) -> Unit) {
        scope.launch {
            // A failed config request ends here with (false, null, null) on the main thread and no
            // cache lookup.
            val res = api().mapConfig(MapConfigAction()).await()
            if (!res.isSuccess) {
                handle(res) { callback(false, null, null) }
                return@launch
            }
            ProvinceCacheLoader(this@UserRelationService) { _, groups ->
                val saved = CacheStore.getString("rover-default-city", "")
                // Flattens groups, then each group's data, then each entry's children into one
                // city list; null groups or data lists count as empty.
                val cities = groups.orEmpty().flatMap { it.data.orEmpty() }.flatMap { it.children }
                // Example: nothing saved, defaultCityGuid "g2" and cities g1, g2 picks g2; if no
                // city matches, the fallback below picks g1.
                val default = if (saved.isNullOrEmpty()) cities.firstOrNull { it.guid == res.data?.defaultCityGuid }
                    else JSON.parseObject(saved, ProvinceItem::class.java)
                // Success is judged only by whether groups were loaded; a null default is replaced
                // by the first city, and stays null when there are no cities.
                callback(groups != null, default ?: cities.firstOrNull(), groups)
            }.invoke(true, res.data?.configUrl)
        }
    }

    fun storeProvinceFile(file: File) {
        provinceFile = file
    }

    /** Reads the groups from [json], or from the stored file when null (none when it is missing), then runs [done] on the main thread. */
    fun updateProvinceGroups(json: String?, done: () -> Unit) {
        // An explicit json takes priority; otherwise the stored file is read only if it still
        // exists, and with neither the groups become null.
        val text = json ?: provinceFile?.takeIf { it.exists() }?.readText()
        // Parsing runs on the calling thread; only done is moved to the main thread.
        provinceGroups = text?.let { JSON.parseArray(it, ProvinceGroup::class.java) }
        main.post(done)
    }

    /** The map's detail; the callback gets the channel it was asked for. */
    fun fetchMapDetail(mapId: String, channel: String, callback: (Boolean, String, MapDetailData?) -> Unit) {
        scope.launch {
            val res = api().mapDetail(MapDetailAction(userId(), mapId, channel)).await()
            // The channel reaching the callback is the one asked for, held by the relay, not taken
            // from the reply.
            handle(res, MapDetailDispatch(res, ChannelMapDetailRelay(callback, channel)))
        }
    }

    fun fetchMapContent(mapId: String, callback: (Boolean, MapContentResultData?) -> Unit) {
        scope.launch {
            // Both page fields null ask for the whole content; fetchMapContentPage below sends
            // them set and uses a different dispatch.
            val res = api().mapContent(MapContentAction(userId(), mapId, null, null)).await()
            handle(res, MapContentDispatch(res, callback))
        }
    }

    fun fetchMapContentPage(mapId: String, pageNum: Int, pageSize: Int, callback: (Boolean, MapContentResultData?) -> Unit) {
        scope.launch {
            val res = api().mapContent(MapContentAction(userId(), mapId, pageNum, pageSize)).await()
            handle(res, MapContentRefreshDispatch(res, callback))
        }
    }

    fun loadMarkerStyleMap(mapId: String, callback: (Boolean, HashMap<String, MapStyleItem>?) -> Unit) {
        scope.launch {
            val res = api().markerStyle(MarkerStyleAction(mapId)).await()
            handle(res, MapStyleConfigDispatch(res, callback))
        }
    }

    /** The map's tracks; the middle flag tells whether the map is the user's own wish-list. */
    fun loadTrackList(mapId: String, callback: (Boolean, Boolean, RoverTrackResult?) -> Unit) {
        // Decided on the calling thread before the request, from the user info stored at that
        // moment; with no stored info the comparison is against null, so the flag is false.
        val my = Ref.BooleanRef()
        my.element = mapId == getUserInfo()?.xinYuanData?.guid
        scope.launch {
            val res = api().trackList(TrackListAction(mapId)).await()
            handle(res, TrackResultDispatch(res, callback, my))
        }
    }

    fun updateLocation(lat: Double, lon: Double) {
        scope.launch {
            val res = api().updateLocation(LocationAction(userId(), lat, lon)).await()
            // No caller callback: the outcome is only logged.
            handle(res, BoolResultCallback(res) { Log.d("rover", "location reported: $it") })
        }
    }

    fun send(request: ASAReportRequest, callback: (Boolean, Any?) -> Unit) {
        scope.launch {
            val res = api().asaReport(request).await()
            handle(res, ObjectResultCallback(res, callback))
        }
    }
}
