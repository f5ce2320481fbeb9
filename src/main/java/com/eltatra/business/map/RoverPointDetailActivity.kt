package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.PropertyFilter
import com.eltatra.business.map.fragment.RoverPositionDetailFragment
import com.eltatra.business.map.model.PointItem

/** Hosts the detail of one point (extra "point": the PointItem as JSON). */
class RoverPointDetailActivity : AppCompatActivity() {

    companion object Launcher {
        fun launch(context: Context, item: PointItem) {
            // Gallery layout and track lines stay out: they belong to the card, not the point.
            val json = JSON.toJSONString(item, PropertyFilter { _, name, _ -> name != "layoutInfo" && name != "trackItem" })
            context.startActivity(Intent(context, RoverPointDetailActivity::class.java).putExtra("point", json))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val item = JSON.parseObject(intent.getStringExtra("point"), PointItem::class.java) ?: PointItem()
        // The fragment takes its point in the constructor: the factory also builds it when
        // Android restores the activity.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == RoverPositionDetailFragment::class.java.name) RoverPositionDetailFragment(item)
                else super.instantiate(classLoader, className)
        }
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, RoverPositionDetailFragment(item)).commit()
        }
    }
}
