/*
 * Shows a track as a plain vertical list of text lines: its name, a length-and-time summary, then
 * one line per day segment. start serializes the track to JSON into the intent, and onCreate
 * parses it back and builds the views.
 */
package com.eltatra.business.track

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.PropertyFilter
import com.eltatra.business.repo.model.entity.track.RoverTrackItem

/** A track's name, length and time, and its days. */
class RoverTrackActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, item: RoverTrackItem?) {
            // The filter drops roverPosList, so the item rebuilt in onCreate always has it null.
            context.startActivity(Intent(context, RoverTrackActivity::class.java).putExtra("track", JSON.toJSONString(item, PropertyFilter { _, name, _ -> name != "roverPosList" })))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = JSON.parseObject(intent.getStringExtra("track"), RoverTrackItem::class.java)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Length is divided by 1000 and time by 3600, one decimal each: overallLength 12500 and
        // totalTime 5400 give "12.5km  | 1.5h"; missing values count as 0.
        val lines = listOf(item?.name, String.format("%.1fkm  | %.1fh", (item?.overallLength ?: 0L) / 1000f, (item?.totalTime ?: 0L) / 3600.0)) +
            item?.trackSegmentList.orEmpty().map { it.segmentDesc }
        lines.forEach { root.addView(TextView(this).apply { text = it }) }
        setContentView(root)
    }
}
