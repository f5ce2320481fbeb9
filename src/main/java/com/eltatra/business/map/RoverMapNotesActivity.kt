/*
 * Shows a map's cover, name and description. The caller passes them as a MapDetailData serialized
 * to a JSON string extra.
 */
package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.PropertyFilter
import com.bumptech.glide.Glide
import com.eltatra.business.map.model.MapDetailData
import com.hello.rover.R

/** The map's notes: its cover, name and description. */
class RoverMapNotesActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, detail: MapDetailData) {
            // The point list is filtered out of the JSON; onCreate reads only the name, the
            // description and the cover.
            val json = JSON.toJSONString(detail, PropertyFilter { _, name, _ -> name != "pointList" })
            context.startActivity(Intent(context, RoverMapNotesActivity::class.java).putExtra("detail", json))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rover_map_notes_activity)
        // A null parse result falls back to an empty detail, so the views show empty text.
        val detail = JSON.parseObject(intent.getStringExtra("detail"), MapDetailData::class.java) ?: MapDetailData()
        findViewById<TextView>(R.id.rover_map_notes_name).text = detail.name
        findViewById<TextView>(R.id.rover_map_notes_desc).text = detail.description
        // With no cover URL, the image keeps whatever the layout gives it.
        detail.coverUrl?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.rover_map_notes_cover)) }
        findViewById<ImageView>(R.id.rover_map_notes_back).setOnClickListener { finish() }
    }
}
