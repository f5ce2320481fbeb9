package com.eltatra.business.map.model

class OperationPointQaItem {
    var questionType: Int? = null
    var question: String? = null
    var answer: String? = null

    companion object {
        /** The first entry of the given question type (2 = opening hours), or null. */
        fun getQuestionType(type: Int, list: List<OperationPointQaItem>): OperationPointQaItem? =
            list.firstOrNull { it.questionType == type }
    }
}
