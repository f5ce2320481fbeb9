// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.entity): an item that names its view type.
// Kotlin, because the project's items override it as a property (override var itemType).
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
