/*
 * A plain latitude and longitude pair, both 0.0 until set, used here for the corners of a map
 * search area.
 */
package com.eltatra.business.model

class RoverLatLon {
    var lat: Double = 0.0
    var lon: Double = 0.0
}
