/*
 * Lists the names of the items in the signed-in user's wish-list map in a plain ListView and
 * reports how many there are. refresh looks up the map's guid from the user info and fetches that
 * map's contents. It passes the names to show, which updates the adapter and calls the count
 * callback. names keeps the last result, so a view created later starts with it.
 */
package com.eltatra.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.locator.ServiceLocator

/**
 * Page "我的收藏" of the me tab: the points and maps the user collected into the wish-list map,
 * and their count.
 */
class RoverUserCollectFragment : Fragment() {
    private val dataService: UserRelationService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE")
    private var onCountChange: ((Int) -> Unit)? = null
    private var names: List<String> = emptyList()
    private var adapter: ArrayAdapter<String>? = null

    fun setOnCountChange(callback: (Int) -> Unit) {
        onCountChange = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        list.isNestedScrollingEnabled = true
        // A copy of names is passed because ArrayAdapter's clear and addAll change the list it was
        // given.
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList(names))
        list.adapter = adapter
        return list
    }

    /** Reloads the wish-list map's contents; without one (signed out) the page is empty. */
    fun refresh() {
        val guid = dataService.getUserInfo()?.xinYuanData?.guid
        if (guid == null) {
            show(emptyList())
            return
        }
        // A failed fetch changes nothing, so the previous rows and count stay; an item with a null
        // name shows as an empty row.
        dataService.fetchMapContent(guid) { ok, data ->
            if (ok) show(data?.data.orEmpty().map { it.name ?: "" })
        }
    }

    private fun show(items: List<String>) {
        names = items
        // Before onCreateView the adapter is null, so only names and the count are updated.
        adapter?.run {
            clear()
            addAll(items)
        }
        onCountChange?.invoke(items.size)
    }
}
