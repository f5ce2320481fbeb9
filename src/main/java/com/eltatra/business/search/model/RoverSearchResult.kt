/*
 * Declares an empty class; it carries no fields or behaviour.
 */
package com.eltatra.business.search.model

class RoverSearchResult
