/*
 * Binds a fixed list of recommended places to rows with a picture and a name, using one plain view
 * holder type. Each field falls back from the operation point to the topic. The text uses name,
 * then title, then topic name. The image uses main picture, then icon, then topic cover. A tap
 * reports the row's position and its place.
 */
package com.eltatra.business.album.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltatra.business.search.model.PoiKeywordsData
import com.hello.rover.R

/** The recommended places of the local-recommendation dialog: picture and name; a tap gives (position, place). */
class RoverRECAdapter(
    private val poiList: List<PoiKeywordsData>,
    private val onItemClick: (Int, PoiKeywordsData) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = poiList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rover_rec_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val poi = poiList[position]
        val point = poi.operationPoint
        val view: View = holder.itemView
        view.findViewById<TextView>(R.id.rover_rec_item_name).text = point?.name ?: point?.title ?: poi.topic?.topicName
        val pic = point?.mainPic ?: point?.iconPic ?: poi.topic?.coverUrl
        val image = view.findViewById<ImageView>(R.id.rover_rec_item_pic)
        // Clearing the drawable stops a recycled row from keeping the previous place's picture;
        // Glide gets the application context, so loads are not tied to an activity's lifecycle.
        if (pic.isNullOrEmpty()) image.setImageDrawable(null) else Glide.with(view.context.applicationContext).load(pic).into(image)
        // The position is the one captured at this bind, not looked up at click time.
        view.setOnClickListener { onItemClick(position, poi) }
    }
}
