/*
 * Declares no properties; it stands only as the element type of TrackResultData's list.
 */
package com.eltatra.business.repo.model.entity

class TrackItemData
