/*
 * Declares an empty class with no members or behaviour.
 */
package com.eltatra.business.map.fragment

class MapDetailPlaceholder
