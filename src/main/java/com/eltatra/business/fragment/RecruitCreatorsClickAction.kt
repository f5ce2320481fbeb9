package com.eltatra.business.fragment

import android.view.View
import com.eltatra.support.scope.activity.RoverWebActivity

/** Click on the loaded recruit banner: opens the first detail's link in the web page. */
class RecruitCreatorsClickAction(private val fragment: RoverUserFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val link = fragment.detailList?.firstOrNull()?.link ?: return
        RoverWebActivity.launch(fragment.requireActivity(), link)
    }
}
