/*
 * An image with a link, as listed by recruitment data and by map cards.
 */
package com.eltatra.business.repo.model.entity

class Detail {
    var image: String? = null
    var link: String? = null
}
