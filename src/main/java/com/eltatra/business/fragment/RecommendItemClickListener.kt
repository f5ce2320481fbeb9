/*
 * Handles a tap on a recommended item. It reports the action when the item has a map id, then
 * opens the map detail screen for object type 6 or the point detail screen for type 1. Other types
 * only get the report.
 */
package com.eltatra.business.fragment

import com.cytavel.magiccube.utils.StringUtils
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.UserMapItemData

internal class RecommendItemClickListener(private val fragment: RoverTabMapFragment) : Function1<UserMapItemData, Unit> {
        override fun invoke(item: UserMapItemData) {
            if (StringUtils.isNotEmpty(item.mapId)) {
                // The report uses the no-op callback, so its outcome has no effect on navigation.
                fragment.dataService.reportMapAction(1, 5, item.mapId!!, NoopBooleanCallback)
            }
            if (item.objectType == 6) {
                RoverMapDetailActivity.open(fragment.requireContext(), item.mapId ?: "", from = "topic")
            } else {
                if (item.objectType == 1) {
                    // A minimal PointItem carrying only guid and title is built for the point
                    // detail screen.
                    val pointItem = PointItem()
                    pointItem.guid = item.guid
                    pointItem.title = item.operationPoint?.title
                    RoverPointDetailActivity.launch(fragment.requireContext(), pointItem)
                }
            }
        }
    }
