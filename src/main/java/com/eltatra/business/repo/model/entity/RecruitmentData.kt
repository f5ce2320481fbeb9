/*
 * Recruitment content: a list of images with links, which may be null.
 */
package com.eltatra.business.repo.model.entity

class RecruitmentData {
    var detailList: List<Detail>? = null
}
