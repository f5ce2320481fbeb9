/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.eltatra.business.search.model

class RoverPointSearchResult
