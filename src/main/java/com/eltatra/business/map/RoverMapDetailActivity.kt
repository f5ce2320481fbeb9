package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltatra.business.map.fragment.RoverMapDetailFragment

/**
 * Hosts the map detail of one map (extra "mapId"), opened from a channel (extra "from": topic,
 * my, collect, city_map).
 */
class RoverMapDetailActivity : AppCompatActivity() {

    companion object MapDetailCompanion {
        @JvmOverloads
        fun open(context: Context, mapId: String, globalViewAtFirst: Boolean = false, from: String = "my") {
            val intent = Intent(context, RoverMapDetailActivity::class.java)
                .putExtra("mapId", mapId).putExtra("from", from).putExtra("globalViewAtFirst", globalViewAtFirst)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun start(context: Context, mapId: String, from: String) = open(context, mapId, false, from)

        fun launch(context: Context, mapId: String, from: String) = open(context, mapId, false, from)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = RoverMapDetailFragment(intent.getBooleanExtra("globalViewAtFirst", false))
            fragment.setInitData(intent.getStringExtra("mapId") ?: "", intent.getStringExtra("from") ?: "")
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
