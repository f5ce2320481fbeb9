/*
 * Opens the detail screen for one map and puts a RoverMapDetailFragment over the whole content
 * area. The intent carries the map id, the channel and whether the global view comes first.
 * newFragment reads these back, using empty strings and false when they are missing.
 */
package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.eltatra.business.map.fragment.RoverMapDetailFragment

/**
 * Hosts the map detail of one map (extra "mapId"), opened from a channel (extra "from": topic,
 * my, collect, city_map).
 */
class RoverMapDetailActivity : AppCompatActivity() {

    companion object MapDetailCompanion {
        fun open(context: Context, mapId: String, globalViewAtFirst: Boolean = false, from: String = "my") {
            val intent = Intent(context, RoverMapDetailActivity::class.java)
                .putExtra("mapId", mapId).putExtra("from", from).putExtra("globalViewAtFirst", globalViewAtFirst)
            // Starting from a context that is not an Activity, such as the application context,
            // needs a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Built here also when Android restores the activity, so the fragment keeps its map.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == RoverMapDetailFragment::class.java.name) newFragment() else super.instantiate(classLoader, className)
        }
        // The factory is set before super.onCreate, which is where the fragment manager rebuilds
        // saved fragments.
        super.onCreate(savedInstanceState)
        // Only a fresh start adds the fragment; after a restore the manager has already rebuilt it
        // through the factory.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, newFragment()).commit()
        }
    }

    private fun newFragment() = RoverMapDetailFragment(intent.getBooleanExtra("globalViewAtFirst", false)).apply {
        setInitData(intent.getStringExtra("mapId") ?: "", intent.getStringExtra("from") ?: "")
    }
}
